/*
 * Shows a list of games in a RecyclerView, each row with its name, labels, open-server info or
 * friends' avatars, and a download button that follows an OkDownload task. Binding a row looks up
 * the task keyed by the game id, registers a ListDownloadListener tied to that holder and sets the
 * button from the task's Progress. Button clicks either launch the installed app or go through
 * startDownload, which creates, resumes, pauses or installs the download. Progress callbacks reach
 * a holder only while its tag still matches the listener's tag. On finish the listener posts a
 * DownloadFinishEvent and calls setGames, which restores tasks and redraws every row.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.updatelibrary.InstallUtils;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.ViewUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every holder is a MyViewHolder made by createItemHolder, and onBindViewHolder casts to it, so
 * the two must stay in step.
 */
public class AllGamesAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GameModel> games;
    /**
     * Tasks restored from OkGo's download database; row binding looks tasks up through
     * OkDownload.getInstance() by game id rather than through this list.
     */
    private ArrayList<DownloadTask> downloadTasks;
    /**
     * Set only by the three-argument constructor; otherwise it stays 0.
     */
    private int mode = 0;

    /**
     * Restores saved downloads before any row is bound, so downloads from earlier sessions exist
     * as DownloadTask objects when rows look them up.
     */
    public AllGamesAdapter(Context context, ArrayList<GameModel> games, int mode) {

        this.context = context;
        this.games = games;
        this.mode = mode;

        //LayoutInflater 可以把一个布局文件 实例化成一个 view对象
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        reloadTasks();

    }

    public AllGamesAdapter(Context context, ArrayList<GameModel> games) {

        this.context = context;
        this.games = games;

        //LayoutInflater 可以把一个布局文件 实例化成一个 view对象
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        reloadTasks();

    }

    /**
     * 重新加载一次数据，从okgo中获取任务
     */
    public void reloadTasks() {
        // Rebuilds a DownloadTask for each Progress record saved in OkGo's download database.
        downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    /**
     * 设置 要显示在界面的数据集合
     */
    public void setGames(ArrayList<GameModel> items) {
        // Keeps the caller's list reference without copying it, restores tasks again and redraws
        // all rows; ListDownloadListener.onFinish calls this with the current list.
        this.games = items;
        reloadTasks();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only creates MyViewHolder instances.
        bindItemHolder((MyViewHolder) holder, position);
    }

    /**
     * Holds one row's views plus the game, task and tag bound to it; the tag decides which
     * download callbacks may update this row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRoot;

        DownloadButton downloadButton;
        ImageView icon;
        TextView gameName;
        LinearLayout labelLayout;
        LinearLayout importantLabelLayout;
        TextView joinCount;
        LinearLayout serverTimeLayout;
        TextView serverTime;
        TextView serverName;
        LinearLayout friendsRoot;
        LinearLayout friendsLayout;
        private GameModel game;
        private DownloadTask task;
        private String tag;
        /**
         * Set to this same holder by bindItemHolder; startDownload hands it to the listener it
         * registers on a new task.
         */
        private MyViewHolder selfHolder;

        public void setSelfHolder(MyViewHolder selfHolder) {
            this.selfHolder = selfHolder;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.rl_game_item);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.btn_download);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            labelLayout = itemView.findViewById(R.id.ll_lable);
            importantLabelLayout = itemView.findViewById(R.id.ll_important_lable);
            joinCount = itemView.findViewById(R.id.tv_game_join_count);
            serverTimeLayout = itemView.findViewById(R.id.ll_game_server_time);
            serverTime = itemView.findViewById(R.id.tv_game_server_time);
            serverName = itemView.findViewById(R.id.tv_game_server_name);
            friendsRoot = itemView.findViewById(R.id.ll_game_friends_root);
            friendsLayout = itemView.findViewById(R.id.ll_game_friends);

            // Clears the label and friends containers when the holder is created; bindView clears
            // them again on each bind.
            labelLayout.removeAllViews();
            friendsLayout.removeAllViews();

        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        public void setGame(GameModel game) {
            this.game = game;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        /**
         * 更新下载状态
         */
        public void updateState(Progress progress) {
            // With no task the button starts as a plain download; if the app is installed, a
            // different installed version name gives UPDATE and an equal one gives OPEN.
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                if (AppUtils.isAppInstalled(game.getPackageName())) {
                    String appVersion = AppUtils.getAppVersionName(game.getPackageName());
                    String serverVersion = game.getVersion();
                    if (!TextUtils.equals(appVersion, serverVersion)) {
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }

                return;
            }
            // A restored task that already has bytes on disk but status NONE is changed to PAUSE
            // on the shared Progress object, so the button offers to continue instead of a fresh
            // start.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
                progress.status = Progress.PAUSE;
            }
            GameModel extra1 = (GameModel) progress.extra1;
            // extra1 is the GameModel saved when the task was created; if the list's version
            // differs, the download is stale, and startDownload will discard it on the next click.
            if (!TextUtils.equals(game.getVersion(), extra1.getVersion())) {
                //版本不一致，显示更新
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                return;
            }


            /**
             * 游戏下载和暂停
             */
            int percent = progress.totalSize <= 0 ? 0 : (int) (100 * progress.currentSize / progress.totalSize);
            // percent is 100 * currentSize / totalSize, e.g. 30 MB of 120 MB gives 25; a total of
            // 0 or less (not yet known) gives 0.
            switch (progress.status) {
                //下载暂停或出错
                case Progress.PAUSE:
                case Progress.ERROR: {
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(percent);
                    break;
                }
                //等待下载
                case Progress.WAITING: {
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;
                }
                //正在下载
                case Progress.LOADING: {
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(percent);
                    break;
                }
                //完成状态
                case Progress.FINISH: {
                    // Judged by the version that was downloaded: installed with the same version
                    // gives OPEN, otherwise FINISH, which offers to install the saved file.
                    GameModel gameModel = (GameModel) progress.extra1;
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String appVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                        String serverVersion = gameModel.getVersion();
                        if (!TextUtils.equals(appVersion, serverVersion)) {
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        } else {
                            downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                        }
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    }

                    break;
                }
                // A task with no bytes yet keeps the plain download state.
                case Progress.NONE: {
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;
                }
            }
        }

        public void bindView() {
            // Names longer than 10 characters keep their first 10 characters plus "..", e.g. a
            // 12-character name shows 10 characters and "..".
            if (game.getGameName().length() > 10) {
                gameName.setText(game.getGameName().substring(0, 10) + "..");
            } else {
                gameName.setText(game.getGameName());
            }


            /**
             * 重置好友头像
             */
            friendsRoot.setVisibility(View.GONE);
            friendsLayout.removeAllViews();

            // A game with both an open-server time and a server name shows that info in place of
            // the play count and labels; otherwise the play count, labels and friends' avatars are
            // shown.
            if (!TextUtils.isEmpty(game.getWlkTime()) && !TextUtils.isEmpty(game.getServerName())) {
                serverTimeLayout.setVisibility(View.VISIBLE);
                serverName.setVisibility(View.VISIBLE);
                joinCount.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                // The server time is parsed with a millisecond pattern and shown as month, day,
                // hour and minute.
                String st = TimeUtils.format(TimeUtils.parse(game.getWlkTime(), "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm");

                serverTime.setText(st);
                serverName.setText("新服:" + game.getServerName());
            } else {
                serverTimeLayout.setVisibility(View.GONE);
                serverName.setVisibility(View.INVISIBLE);
                joinCount.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                joinCount.setText(game.getTotalDownloadNum() + "人在玩");

                //好友头像
                List<String> friendsIconUrls = game.getImgUrls();
                // When friends' avatars exist they replace the play count.
                if (friendsIconUrls != null && friendsIconUrls.size() > 0) {
                    friendsRoot.setVisibility(View.VISIBLE);
                    joinCount.setVisibility(View.GONE);
                    for (int i = 0; i < friendsIconUrls.size(); i++) {
                        View root = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, friendsLayout, false);
                        CircleImageView icon = root.findViewById(R.id.iv_icon);
                        //非第一位的时候，设置负 margin
                        if (i > 0) {
                            ViewUtils.setMargins(root, -SizeUtils.dp2px(4.0F), 0, 0, 0);
                        }
                        friendsLayout.addView(root);
                        Glide.with(context).asBitmap().load(friendsIconUrls.get(i)).apply(GlideUtils.getDefaultOptions()).into(icon);
                    }

                } else {
                    friendsRoot.setVisibility(View.GONE);
                    friendsLayout.removeAllViews();
                }
            }

            // Game logo with rounded-corner options of radius 15.
            Glide.with(context).load(game.getLogoUrl()).apply(GlideUtils.getRoundedOptions(15)).into(icon);


            // Cleared before adding, so a recycled row does not pile up labels; a label string
            // "a,b" yields two label views.
            labelLayout.removeAllViews();
            String label = game.getLabel();
            if (!TextUtils.isEmpty(label)) {
                String[] labels = label.split(",");
                for (int i = 0; i < labels.length; i++) {
                    View root = LayoutInflater.from(context).inflate(R.layout.layout_item_lable, null);
                    TextView textView = root.findViewById(R.id.tv_lable);
                    textView.setText(labels[i]);
                    labelLayout.addView(root);
                }
            }


            /**
             * 重要标签
             */
            importantLabelLayout.removeAllViews();
            // Important tags are also comma-separated; two specific tag values show an image flag
            // and any other value is shown as text.
            String majorName = game.getMajorName();
            if (!TextUtils.isEmpty(majorName)) {
                String[] majors = majorName.split(",");
                for (int i = 0; i < majors.length; i++) {
                    String major = majors[i];
                    View root = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                    TextView majorText = root.findViewById(R.id.tv_lable);
                    ImageView majorImg = root.findViewById(R.id.iv_lable);
                    majorText.setVisibility(View.GONE);
                    majorImg.setVisibility(View.GONE);
                    if ("热游".equals(major)) {
                        majorImg.setVisibility(View.VISIBLE);
                        majorImg.setImageResource(R.drawable.game_icon_flag_hot);
                    } else if ("新游".equals(major)) {
                        majorImg.setVisibility(View.VISIBLE);
                        majorImg.setImageResource(R.drawable.game_icon_flag_new);
                    } else {
                        majorText.setVisibility(View.VISIBLE);
                        majorText.setText(major);
                    }
                    importantLabelLayout.addView(root);
                }
            }

            // The listener is replaced on every bind: an installed app whose version name equals
            // the server's is launched, anything else goes to startDownload.
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {

                    if (AppUtils.isAppInstalled(game.getPackageName()) && TextUtils.equals(AppUtils.getAppVersionName(game.getPackageName()), game.getVersion())) {
                        AppUtils.launchApp(game.getPackageName());
                    } else {
                        startDownload();
                    }

                }
            });

        }

        /**
         * 下载逻辑
         */
        private void startDownload() {
            try {
                //需要判断task是否是空的
                if (task == null) {
                    if (!MDownloadUtils.isApkUrl(game.getGameUrl())) {
                        ToastUtils.show("下载地址异常，请重新刷新");
                        return;
                    }
                    GetRequest<File> request = OkGo.get(game.getGameUrl());
                    // Setting the holder's tag to the game id lets the new listener's callbacks
                    // pass the tag check in onProgress.
                    tag = String.valueOf(game.getId());
                    task = OkDownload.request(tag, request)
                            .extra1(game)
                            .save()
                            .register(new ListDownloadListener(tag, selfHolder));
                    task.start();
                    MDownloadUtils.reportDownloadedGame(game);
                    return;
                }
                final Progress progress = task.progress;
                final GameModel extra1 = (GameModel) progress.extra1;
                // The downloaded version no longer matches, so the task and its file are removed
                // and the method calls itself with task null; that call takes the new-task branch,
                // so it recurses once.
                if (!TextUtils.equals(game.getVersion(), extra1.getVersion())) {
                    task.remove(true);
                    task = null;
                    startDownload();
                    return;
                }
                // The URL checked is the one saved with the task; the task and its file are
                // removed and the user is asked to refresh.
                if (!MDownloadUtils.isApkUrl(extra1.getGameUrl())) {
                    task.remove(true);
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                // PAUSE, NONE and ERROR are handled alike: without network the task is saved and
                // kept paused with a message; with network it is saved, started and the button set
                // to downloading before any callback arrives.
                switch (progress.status) {
                    case Progress.PAUSE: {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.show("网络连接异常，请检查网络设置");
                            task.save();
                            task.pause();
                        } else {
                            task.save();
                            task.start();
                            downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                        }
                        break;
                    }
                    case Progress.NONE: {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.show("网络连接异常，请检查网络设置");
                            task.save();
                            task.pause();
                        } else {
                            task.save();
                            task.start();
                            downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                        }
                        break;
                    }
                    case Progress.ERROR: {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.show("网络连接异常，请检查网络设置");
                            task.save();
                            task.pause();
                        } else {
                            task.save();
                            task.start();
                            downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                        }
                        break;
                    }
                    // A click while downloading pauses the task and shows the continue text at
                    // once.
                    case Progress.LOADING: {
                        task.save();
                        task.pause();
                        downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                        downloadButton.setDownloadingText("继续");
                        break;
                    }
                    // A click while waiting in the queue does nothing.
                    case Progress.WAITING: {
                        break;
                    }
                    // Launch when the installed version matches or no version was recorded;
                    // otherwise install from the saved file path, which needs the adapter's
                    // context to be a FragmentActivity.
                    case Progress.FINISH: {
                        if (AppUtils.isAppInstalled(extra1.getPackageName())) {
                            String appVersion = AppUtils.getAppVersionName(extra1.getPackageName());
                            if (TextUtils.isEmpty(extra1.getVersion())
                                    || TextUtils.equals(appVersion, extra1.getVersion())) {
                                AppUtils.launchApp(extra1.getPackageName());
                            } else {
                                InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                            }
                        } else {
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        }
                        break;
                    }
                    default: {
                    }
                }
            } catch (Exception e) {
                // Any failure, including a context that is not a FragmentActivity, is only
                // printed, so the button keeps its state.
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return ((games != null) && (games.size() != 0) ? games.size() : 0);
    }

    /**
     * 创建ItemViewHolder
     */
    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Inflating with the parent but not attaching lets the row take the RecyclerView's layout
        // params.
        view = inflater.inflate(R.layout.layout_item_all_game, parent, false);
        return new MyViewHolder(view);
    }



    public void bindItemHolder(final MyViewHolder viewHolder, int position) {
        if ((games != null) && (games.size() > 0)) {
            viewHolder.itemRoot.setVisibility(View.VISIBLE);
            final GameModel game = games.get(position);
            // A null entry still takes a position but its row is hidden.
            if (game == null) {
                viewHolder.itemRoot.setVisibility(View.GONE);
            } else {
                viewHolder.itemRoot.setVisibility(View.VISIBLE);
                // The name, the important labels and the whole row each open the game's details.
                viewHolder.gameName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, game);
                    }
                });

                viewHolder.importantLabelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, game);
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startGameDetails(context, game);
                    }
                });

                viewHolder.setGame(game);
                // Looks up by the game id as a string, the same key startDownload uses when it
                // creates a task.
                DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getId()));
                String tag = "";
                if (task != null) {
                    // For tasks created here the task's tag is the game id.
                    tag = getTaskTag(task);
                    //重新绑定监听
                    task.register(new ListDownloadListener(tag, viewHolder));
                    viewHolder.updateState(task.progress);
                } else {
                    viewHolder.updateState(null);
                }
                // With no task the tag is "", so listeners registered under a game id never match
                // this row.
                viewHolder.setTag(tag);
                viewHolder.setTask(task);

                // Stores the holder on itself so startDownload can pass it to a new listener.
                viewHolder.setSelfHolder(viewHolder);
                viewHolder.bindView();
            }

        }
    }

    //================================================Download================================================

    /**
     * 下载监听，用于监听下载事件，事后处理
     */
    private class ListDownloadListener extends DownloadListener {
        /**
         * The row this listener updates; RecyclerView may rebind it to another game later, so
         * onProgress checks the tag first.
         */
        private MyViewHolder holder;

        ListDownloadListener(Object tag, MyViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // tag is the listener's own tag from DownloadListener; a mismatch means the holder now
            // shows another game and the update is dropped.
            if (tag.equals(holder.getTag())) {
                holder.updateState(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only logged here.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onRemove(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Announces the finished game, posts a DownloadFinishEvent for other screens, then
            // restores tasks and redraws every row so buttons show the finished state.
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            setGames(games);
        }

    }

    /**
     * 获取Tag
     */
    private String getTaskTag(DownloadTask task) {
        // Reads the tag stored in the task's Progress.
        return task.progress.tag;
    }

    /**
     * Unregisters, from each task in OkDownload's task map, the listener registered under that
     * task's own tag.
     */
    public void rebindListeners() {
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : taskMap.values()) {
            task.unRegister(getTaskTag(task));
        }
    }
}
