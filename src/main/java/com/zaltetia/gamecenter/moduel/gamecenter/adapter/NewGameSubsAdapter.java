/*
 * Shows upcoming games with their reservation state and, for released games, a download button
 * backed by OkDownload tasks keyed by game id. onBindViewHolder stores the game on the holder,
 * looks up any existing task, registers a ListDownloadListener and sets the initial button state
 * before bindGameInfo fills texts, labels and buttons by status. A click on the download button
 * either launches the matching installed app or goes through handleDownloadClick, which creates,
 * resumes, pauses or installs. The listener pushes progress back into the holder, and on finish it
 * posts an event and redraws the list. The game must be set on the holder before updateProgress or
 * bindGameInfo runs, because both read it.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.updatelibrary.InstallUtils;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewGameSubsAdapter extends RecyclerView.Adapter<NewGameSubsAdapter.MyViewHolder> {

    /**
     * Held by reference; setGames and finished downloads reassign it and redraw all rows.
     */
    private ArrayList<GameModel> games;
    private Context context;
    private LayoutInflater inflater;

    public NewGameSubsAdapter(Context context, ArrayList<GameModel> games) {
        this.context = context;
        this.games = games;
        // One inflater, taken from the constructor's context, serves every row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setGames(ArrayList<GameModel> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //这里创建的View是每个Item显示你的View
        View view = inflater.inflate(R.layout.layout_item_new_game_sub, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GameModel game = games.get(position);
        // The name, the major-label row and the whole item each get their own listener, and all
        // three open the same details screen.
        holder.gameName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startGameDetails(context, game);
            }
        });
        holder.majorLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startGameDetails(context, game);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startGameDetails(context, game);
            }
        });
        // This must come before updateProgress, which reads the game's package name and version.
        holder.setGame(game);
        // The key is the game id as a string, the same tag handleDownloadClick gives new tasks, so
        // a rebound row finds the download it started earlier.
        DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getId()));
        String tag = "";
        if (task != null) {
            tag = getTaskTag(task);
            // The listener carries the task's tag, and reattachDownloadListeners later unregisters
            // it by that same tag.
            task.register(new ListDownloadListener(tag, holder));
            // The task's live progress sets the button right away instead of waiting for the next
            // callback.
            holder.updateProgress(task.progress);
        } else {
            // With no task, the button shows normal, update or open depending on the installed
            // package.
            holder.updateProgress(null);
        }
        // With no task the holder's tag stays empty, so no listener's tag can match it.
        holder.setTag(tag);
        holder.setTask(task);
        // Kept so handleDownloadClick can hand this holder to a newly created listener.
        holder.setSelfHolder(holder);
        holder.bindGameInfo();
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, otherwise the list size.
        return (games == null || games.size() == 0) ? 0 : games.size();
    }


    /**
     * 注销本列表在各下载任务上注册的监听器
     */
    public void reattachDownloadListeners() {
        // Goes over every task OkDownload holds, not only this list's, and drops the listener
        // registered under each task's own tag.
        Map<String, DownloadTask> taskList = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : taskList.values()) {
            task.unRegister(getTaskTag(task));
        }
    }

    private String getTaskTag(DownloadTask task) {
        // For tasks this adapter creates, the tag is the game id string.
        return task.progress.tag;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView gameName;
        TextView gameDes;

        DownloadButton downloadButton;

        LinearLayout majorLabelLayout;
        LinearLayout labelLayout;

        Button subscribeButton;
        TextView joinNum;
        TextView onlineTime;

        /**
         * Null until a download exists for the bound game.
         */
        private DownloadTask task;
        private GameModel game;
        /**
         * The tag of the task this holder listens to, or empty when there is none.
         */
        private String tag;
        private MyViewHolder selfHolder;


        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            joinNum = itemView.findViewById(R.id.tv_join_num);
            gameName = itemView.findViewById(R.id.tv_game_name);
            gameDes = itemView.findViewById(R.id.tv_game_des);
            onlineTime = itemView.findViewById(R.id.tv_game_online_time);
            labelLayout = itemView.findViewById(R.id.ll_lable);
            majorLabelLayout = itemView.findViewById(R.id.ll_important_lable);
            subscribeButton = itemView.findViewById(R.id.btn_game_subscribe_status);
            subscribeButton = itemView.findViewById(R.id.btn_game_subscribe_status);
            downloadButton = itemView.findViewById(R.id.btn_download);
        }

        public void setSelfHolder(MyViewHolder selfHolder) {
            this.selfHolder = selfHolder;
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
         * 根据下载进度更新下载按钮的状态
         */
        public void updateProgress(Progress progress) {


            // Without progress the state comes from the installed package alone: normal if absent,
            // update if its version name differs from the game's, open if equal. For example,
            // installed 1.0 against a listed 1.1 gives STATE_UPDATE.
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                if (AppUtils.isAppInstalled(game.getPackageName())) {
                    String versionName = AppUtils.getAppVersionName(game.getPackageName());
                    if (!TextUtils.equals(versionName, game.getVersion())) {
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
                return;
            }

            // A task that received bytes but still reports NONE is treated as paused, so the
            // button offers to continue rather than start. The shared progress object itself is
            // changed.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
                progress.status = Progress.PAUSE;
            }

            // extra1 holds the GameModel stored when the task was created. If the listed version
            // differs from the downloaded one, the button offers an update and the progress is
            // ignored.
            GameModel downloadGame = (GameModel) progress.extra1;
            if (!TextUtils.equals(game.getVersion(), downloadGame.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                return;
            }

            // Multiplying before dividing keeps integer division from truncating early: 30 MB of
            // 120 MB gives 100*30/120 = 25. A total of zero or less, which means unknown, gives 0.
            int progressInt = progress.totalSize <= 0 ? 0 : (int) (100 * progress.currentSize / progress.totalSize);

            switch (progress.status) {
                case Progress.NONE:
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;
                case Progress.WAITING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;
                case Progress.LOADING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(progressInt);
                    break;
                case Progress.PAUSE:
                case Progress.ERROR:
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(progressInt);
                    break;
                // A finished download offers install when the app is absent or its installed
                // version differs, and open when the versions match.
                case Progress.FINISH:

                    GameModel model = (GameModel) progress.extra1;
                    if (AppUtils.isAppInstalled(model.getPackageName())) {
                        String versionName = AppUtils.getAppVersionName(model.getPackageName());
                        if (!TextUtils.equals(versionName, model.getVersion())) {
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        } else {
                            downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                        }
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    }
                    break;
            }
        }

        public void bindGameInfo() {

            // Names longer than 10 characters are cut to their first 10 plus two dots; substring
            // counts UTF-16 units.
            if (game.getGameName().length() > 10) {
                gameName.setText(game.getGameName().substring(0, 10) + "..");
            } else {
                gameName.setText(game.getGameName());
            }

            gameDes.setText(game.getGameSlogan());

            String onlineTimeStr = game.getOnlineTime();

            if (!TextUtils.isEmpty(onlineTimeStr)) {
                onlineTime.setVisibility(View.VISIBLE);
                // The server timestamp is parsed as yyyy-MM-dd HH:mm:ss, reformatted to month,
                // day, hour and minute, and followed by the first-server suffix, which is then
                // passed to LinkUtils with the yellow color.
                onlineTimeStr = TimeUtils.format(TimeUtils.parse(onlineTimeStr, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
                onlineTime.setText(onlineTimeStr + " 首服");
                LinkUtils.applyLink(context, "首服", onlineTime, R.color.yxColorTextYello, null);

            } else {
                onlineTime.setVisibility(View.GONE);
            }

            Glide.with(context).load(game.getLogoUrl()).apply(GlideUtils.getDefaultOptions()).into(icon);

            // The holder is recycled, so the old chips are removed first; without this the
            // previous game's labels would pile up.
            labelLayout.removeAllViews();
            labelLayout.setVisibility(View.GONE);
            String label = game.getLabel();
            if (!TextUtils.isEmpty(label)) {
                labelLayout.setVisibility(View.VISIBLE);
                // Comma-separated, one chip per piece: "a,b" gives two chips. split drops trailing
                // empty pieces, but "a,,b" still yields an empty middle chip.
                String[] split = label.split(",");
                for (int i = 0; i < split.length; i++) {
                    View labelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable, null);
                    ((TextView) labelView.findViewById(R.id.tv_lable)).setText(split[i]);

                    labelLayout.addView(labelView);
                }
            }

            // Major labels are rebuilt each bind. The two known values show an icon, and any other
            // value shows as text.
            majorLabelLayout.removeAllViews();
            String majorName = game.getMajorName();
            if (!TextUtils.isEmpty(majorName)) {
                String[] split = majorName.split(",");
                for (int i = 0; i < split.length; i++) {
                    String majorLabel = split[i];
                    View majorLabelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                    TextView tv_lable = majorLabelView.findViewById(R.id.tv_lable);
                    ImageView iv_lable = majorLabelView.findViewById(R.id.iv_lable);
                    // Both children start hidden so each inflated view shows exactly one of them.
                    tv_lable.setVisibility(View.GONE);
                    iv_lable.setVisibility(View.GONE);
                    if ("热游".equals(majorLabel)) {
                        iv_lable.setVisibility(View.VISIBLE);
                        iv_lable.setImageResource(R.drawable.game_icon_flag_hot);
                    } else if ("新游".equals(majorLabel)) {
                        iv_lable.setVisibility(View.VISIBLE);
                        iv_lable.setImageResource(R.drawable.game_icon_flag_new);
                    } else {
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setText(majorLabel);
                    }

                    majorLabelLayout.addView(majorLabelView);
                }
            }

            // The reservation count is followed by a suffix, and the number itself is then passed
            // to LinkUtils with the yellow color.
            joinNum.setText(game.getReseverNumber() + "人已预约");

            LinkUtils.applyLink(context, String.valueOf(game.getReseverNumber()), joinNum, R.color.yxColorTextYello, null);

            // Both buttons start hidden. Status 0 shows reserve, 1 shows reserved, 2 shows
            // download, and any other status leaves both hidden.
            subscribeButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);

            // Resets the reserve style so a recycled row that showed the gray reserved look does
            // not keep it.
            subscribeButton.setBackgroundResource(R.drawable.btn_newgame_subs);
            subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));

            int status = game.getStatus();


            if (status == 0) {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setText("预约");
                subscribeButton.setBackgroundResource(R.drawable.btn_newgame_subs);
                subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Users who are not logged in are sent to phone login, and no request is
                        // made.
                        if (!UserUtils.isLoggedIn()) {
                            IntentUtils.startPhoneLoginDefault(context);
                            return;
                        }

                        ApiHome.reserveGame(game.getReservationId(), String.valueOf(game.getId()), game.getGameName(), new HttpCommonCallback<Object>() {
                            @Override
                            public void onFinish() {
                                //dismiss
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onStart() {
                                // The loading dialog spans the request, shown on start and
                                // dismissed on finish.
                                LoadingDialog.show(context);
                            }

                            @Override
                            public void onResult(Object result) {
                                ToastUtils.show("预约成功");
                                // On success only the local model is set to reserved, and the full
                                // redraw rebinds this row with status 1 without refetching.
                                if (game != null) {
                                    game.setStatus(1);
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                                ToastUtils.show(message);
                            }
                        });
                    }
                });
            } else if (status == 1) {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setText("已预约");
                subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorCCC));
                subscribeButton.setBackgroundResource(R.drawable.bg_corner_gray_ebebeb);
                // An empty listener replaces any reserve action a recycled button still carried.
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else if (status == 2) {

                downloadButton.setVisibility(View.VISIBLE);

            }

            // This is set for every status, but the button is visible only for status 2. The click
            // reads the holder's game at that moment, so it follows rebinding.
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {

                    // The app is launched directly only when it is installed with exactly the
                    // listed version; every other case goes through the download flow.
                    if (AppUtils.isAppInstalled(MyViewHolder.this.game.getPackageName()) && TextUtils.equals(AppUtils.getAppVersionName(MyViewHolder.this.game.getPackageName()), MyViewHolder.this.game.getVersion())) {
                        AppUtils.launchApp(game.getPackageName());
                    } else {
                        handleDownloadClick();
                    }
                }
            });
        }

        // 下载按钮点击：开始、暂停、安装或打开；版本不一致时删除旧任务重新下载
        private void handleDownloadClick() {

            // With no task, the URL is checked first, then a task tagged with the game id is
            // created, given the game as extra1, saved, bound to this holder's listener, started,
            // and the game is reported.
            if (task == null) {
                if (!MDownloadUtils.isApkUrl(game.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                GetRequest<File> request = OkGo.get(game.getGameUrl());
                tag = String.valueOf(game.getId());
                // extra1 is what updateProgress, the listener toast and later clicks read back as
                // the downloaded game.
                task = OkDownload.request(tag, request)
                        .extra1(game)
                        .save()
                        .register(new ListDownloadListener(tag, selfHolder));
                task.start();

                MDownloadUtils.reportDownloadedGame(game);

                return;
            }

            Progress progress = task.progress;

            GameModel downloadGame = (GameModel) progress.extra1;

            // A version change removes the old task together with its file, clears the field, and
            // recurses. The recursion ends because task is now null, so the new-download branch
            // runs once.
            if (!TextUtils.equals(game.getVersion(), downloadGame.getVersion())) {
                task.remove(true);
                task = null;
                handleDownloadClick();
                return;
            }


            // The URL stored on the downloaded game is checked too; if it fails, the task is
            // removed and the user is asked to refresh.
            if (!MDownloadUtils.isApkUrl(downloadGame.getGameUrl())) {
                task.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }
            // NONE, PAUSE and ERROR resume when online; LOADING pauses; FINISH launches or
            // installs.
            switch (progress.status) {
                case Progress.NONE:
                case Progress.PAUSE:
                case Progress.ERROR:
                    // Offline, the task is saved and paused so it keeps its place instead of
                    // starting.
                    if (NetworkUtils.isConnected()) {
                        task.save();
                        task.start();
                        downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    } else {
                        ToastUtils.show("网络连接异常，请检查网络设置");
                        task.save();
                        task.pause();
                    }
                    break;
                // Pausing also sets the button at once, without waiting for a progress callback.
                case Progress.LOADING:
                    task.save();
                    task.pause();
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    break;
                case Progress.FINISH:
                    downloadGame = (GameModel) progress.extra1;
                    if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                        String versionName = AppUtils.getAppVersionName(downloadGame.getPackageName());
                        // An empty expected version counts as a match, so the installed app is
                        // launched instead of reinstalled.
                        if (TextUtils.isEmpty(downloadGame.getVersion()) || TextUtils.equals(versionName, downloadGame.getVersion())) {
                            AppUtils.launchApp(downloadGame.getPackageName());
                        } else {
                            // The cast requires the adapter to be built with a FragmentActivity
                            // context; the APK comes from the task's saved file path.
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        }
                    } else {
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    }
                    break;
            }
        }
    }

    private class ListDownloadListener extends DownloadListener {

        /**
         * The holder may be recycled for another game, so progress is applied only while its tag
         * still matches.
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
            // Once a holder is rebound to a different game, it stops taking updates from the old
            // task.
            if (tag == holder.getTag()) {
                //注意，刷新之前判断，只有相同的tag的才进行更新
                holder.updateProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed, and the button state is not changed here.
            if (progress.exception != null) progress.exception.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // The game name is read from the task's extra1, not from the holder.
            ToastUtils.show((((GameModel) progress.extra1).getGameName() + "下载完成"));

            // Other screens learn of the finished download through EventBus.
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Re-setting the same list redraws every row, so this row rebinds and shows its
            // finished state.
            setGames(games);
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

}
