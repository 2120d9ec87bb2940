/*
 * Shows each game of a combined list as a card with a wide top image, a title and subtitle matched
 * by game id, the name, labels, server time or friend avatars, and a download button driven by
 * that game's OkDownload task. bindHolder looks up the task by the game id string, registers a
 * ListDownloadListener holding the task's tag and the holder, and paints the button through
 * updateProgress. A button click runs startDownload, which creates, pauses, resumes, installs or
 * replaces the task. When a download finishes, the listener calls setGames, which reloads stored
 * tasks and rebinds every row.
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
import com.zaltetia.gamecenter.bean.home.GameCombineDetailsModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.ViewUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The row count comes from titleModels while each row reads games at its position, so games needs
 * at least as many entries as titleModels.
 */
public class GameCombineImgAndTextAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GameModel> games;
    private ArrayList<GameCombineDetailsModel.CombineDetailsTitleModel> titleModels;

    private ArrayList<DownloadTask> downloadTasks;//下载信息

    public GameCombineImgAndTextAdapter(Context context, ArrayList<GameModel> games, ArrayList<GameCombineDetailsModel.CombineDetailsTitleModel> titleModels) {
        this.context = context;
        this.games = games;
        this.titleModels = titleModels;
        // createHolder uses this inflater for every row; the constructor also restores stored
        // tasks straight away.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshDownloadTasks();
    }


    public void refreshDownloadTasks() {
        // Restores task objects from every download record held by OkDownload's DownloadManager
        // and keeps them in downloadTasks; the cast expects restore to return an ArrayList.
        downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    /**
     * The list is replaced and stored tasks are re-read before notifyDataSetChanged, so rebound
     * rows see the current task for each game. onFinish calls this with the same list to refresh
     * every button.
     */
    public void setGames(ArrayList<GameModel> games) {
        this.games = games;
        refreshDownloadTasks();
        notifyDataSetChanged();
    }

    /**
     * For every task in OkDownload's task map, removes the listener registered under that task's
     * own tag. bindHolder and startDownload both use that tag when they register.
     */
    public void updateTaskTags() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(taskTag(task));
        }
    }

    /**
     * A task's tag is the tag of its Progress. Tasks created here are keyed by the game id string,
     * so the tag equals the key bindHolder passes to getTask.
     */
    private String taskTag(DownloadTask task) {
        return task.progress.tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty titleModels gives zero rows.
        return titleModels != null && titleModels.size() != 0 ? titleModels.size() : 0;
    }

    /**
     * Each row's listener keeps the holder it was registered for. It updates that holder only
     * while the holder's tag still matches, because RecyclerView reuses holders for other games.
     */
    private class ListDownloadListener extends DownloadListener {

        private MyViewHolder holder;

        ListDownloadListener(Object tag, MyViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(Progress progress) {
            // This compares references, so it passes only when the holder holds the very tag
            // object this listener got. That holds when both came from taskTag of the same task; a
            // holder rebound to another game fails the check.
            if (tag == holder.getTag()) {
                holder.updateProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            if (progress.exception != null)
                progress.exception.printStackTrace();
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // extra1 is the GameModel attached in startDownload, so its name appears in the toast.
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Passing the current list makes setGames reload stored tasks and redraw every row, so
            // the finished row shows its install or open state.
            setGames(games);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * 子条目Holder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        DownloadButton downloadButton;
        ImageView icon;
        TextView nameText;
        LinearLayout labelLayout;
        LinearLayout majorLayout;
        TextView joinCountText;
        TextView serverTimeText;
        TextView serverNameText;
        LinearLayout serverTimeLayout;
        LinearLayout friendsRootLayout;
        LinearLayout friendsLayout;

        RelativeLayout topLayout;
        ImageView topImage;
        TextView titleText;
        TextView subtitleText;

        /**
         * bindHolder points this at the holder itself, so startDownload can hand the holder to a
         * new listener.
         */
        private MyViewHolder selfHolder;
        /**
         * The task bound to this row, or null. startDownload creates one when null and drops it
         * when the stored version differs.
         */
        private DownloadTask downloadTask;
        private GameModel gameModel;
        /**
         * The tag of the task found at bind time or created by a click, or "" while the game has no task.
         */
        private String tag;

        public void setSelfHolder(MyViewHolder selfHolder) {
            this.selfHolder = selfHolder;
        }

        public void setDownloadTask(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        public void setGameModel(GameModel gameModel) {
            this.gameModel = gameModel;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        /**
         * 通知进度条更新进度
         */
        public void updateProgress(Progress progress) {
            // With no task, the button starts in normal state. If the package is installed, it
            // switches to update when the installed version name differs from gameModel's version,
            // and to open otherwise.
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                //本地查找是否已经有安装了
                if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                    String version = AppUtils.getAppVersionName(gameModel.getPackageName());
                    if (!TextUtils.equals(version, gameModel.getVersion())) {
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
                return;
            }
            //已有下载进度但状态仍为0的任务按暂停处理
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == 0) {
                progress.status = 3;
            }
            // This is the model saved with the task. If its version differs from the row's model,
            // the row shows update with no progress, which matches startDownload removing such a
            // task on click.
            GameModel downloadModel = (GameModel) progress.extra1;
            if (!TextUtils.equals(gameModel.getVersion(), downloadModel.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                return;
            }
            // Percent of bytes received, or 0 when the total is zero or unknown so nothing is
            // divided by zero; for example, 250 of 1000 bytes gives 25.
            int percent = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
            // Status 0 shows normal, 1 waiting, 2 downloading with percent, 3 and 4 paused with
            // "继续" and percent, and 5 finish or open. Other values leave the button unchanged.
            switch (progress.status) {
                case 0:
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;

                case 1:
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;

                case 2://加载中
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(percent);
                    break;

                case 3:
                case 4:
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(percent);
                    break;

                case 5:
                    // Reads the downloaded model again, shadowing the row's field; its version has
                    // already matched the row's version above.
                    GameModel gameModel = (GameModel) progress.extra1;
                    // A finished file stays in finish state, which installs on click, unless the
                    // installed app already has this version; in that case the button opens it.
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String version = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (!TextUtils.equals(version, gameModel.getVersion())) {
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        } else {
                            downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                        }
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    }
                    return;
            }
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_game_item);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.btn_download);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_game_name);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.ll_lable);
            majorLayout = (LinearLayout) itemView.findViewById(R.id.ll_important_lable);
            joinCountText = (TextView) itemView.findViewById(R.id.tv_game_join_count);
            serverTimeText = (TextView) itemView.findViewById(R.id.tv_game_server_time);
            serverNameText = (TextView) itemView.findViewById(R.id.tv_game_server_name);
            serverTimeLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_server_time);
            friendsRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_friends_root);
            friendsLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_friends);
            // Clears any children the layout file contains, so bindInfo can add labels and avatars
            // from scratch.
            labelLayout.removeAllViews();
            friendsLayout.removeAllViews();


            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_iv_game_combine_top);
            topImage = (ImageView) itemView.findViewById(R.id.iv_game_combine_top);
            titleText = (TextView) itemView.findViewById(R.id.tv_game_combine_title);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_game_combine_game_details);
        }

        /**
         * Fills the row's text, labels, icon and avatars from gameModel and sets the button's
         * click handler. gameModel must be set first, as bindHolder does.
         */
        public void bindInfo() {
            //判断游戏长度
            if (gameModel.getGameName().length() > 10) {
                // Names longer than 10 characters are cut: a 12-character name shows its first 10
                // characters followed by "..".
                nameText.setText(gameModel.getGameName().substring(0, 10) + "..");
            } else {
                nameText.setText(gameModel.getGameName());
            }
            // The avatars are reset on every bind because the holder may have shown another game.
            friendsRootLayout.setVisibility(View.GONE);
            friendsLayout.removeAllViews();
            // A non-empty wlkTime puts the row in server mode: time and server name are shown,
            // while the player count, labels and friend avatars stay hidden.
            if (!TextUtils.isEmpty(gameModel.getWlkTime())) {
                serverTimeLayout.setVisibility(View.VISIBLE);
                serverNameText.setVisibility(View.VISIBLE);
                joinCountText.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                // wlkTime must match the pattern with colon-separated milliseconds; the shown text
                // keeps month, day, hour and minute.
                String timeStamp = TimeUtils.format(TimeUtils.parse(gameModel.getWlkTime(), "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm");
                serverTimeText.setText(timeStamp);
                serverNameText.setText(gameModel.getServerName());
            } else {
                serverTimeLayout.setVisibility(View.GONE);
                serverNameText.setVisibility(View.INVISIBLE);
                joinCountText.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                joinCountText.setText(gameModel.getTotalDownloadNum() + "人在玩");
                List<String> imgUrls = gameModel.getImgUrls();
                if (imgUrls != null && imgUrls.size() > 0) {
                    friendsRootLayout.setVisibility(View.VISIBLE);
                    View imgsLayoutView = null;
                    CircleImageView headImg = null;
                    for (int i = 0; i < imgUrls.size(); i++) {
                        imgsLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, friendsLayout, false);
                        headImg = (CircleImageView) imgsLayoutView.findViewById(R.id.iv_icon);
                        if (i > 0) {
                            // Every avatar after the first gets a negative 4dp left margin so the
                            // circles overlap.
                            ViewUtils.setMargins(imgsLayoutView, -SizeUtils.dp2px(4), 0, 0, 0);
                        }
                        friendsLayout.addView(imgsLayoutView);
                        Glide.with(context).asBitmap().load(imgUrls.get(i)).apply(GlideUtils.getCircleOptions()).into(headImg);
                    }
                } else {
                    friendsRootLayout.setVisibility(View.GONE);
                    friendsLayout.removeAllViews();
                }
            }
            Glide.with(context).load(this.gameModel.getLogoUrl()).apply(GlideUtils.getRoundedOptions(15)).into(icon);
            // This repeats the visibility chosen above, so labels show only when wlkTime is empty.
            labelLayout.setVisibility(TextUtils.isEmpty(gameModel.getWlkTime()) ? View.VISIBLE : View.GONE);
            // Labels are rebuilt on each bind. The label text is split on commas with one view per
            // part, so "A,B" gives two labels.
            labelLayout.removeAllViews();
            String label = gameModel.getLabel();
            if (!TextUtils.isEmpty(label)) {
                String[] split = label.split(",");
                View labelLayout = null;
                TextView labelText = null;
                for (int i = 0; i < split.length; i++) {
                    labelLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_lable, null);
                    labelText = (TextView) labelLayout.findViewById(R.id.tv_lable);
                    labelText.setText(split[i]);
                    this.labelLayout.addView(labelLayout);
                }
            }

            majorLayout.removeAllViews();
            String major = gameModel.getMajorName();
            if (!TextUtils.isEmpty(major)) {
                // Each comma-separated major name gets one view: "热游" and "新游" show their icon
                // images, and any other name shows as text.
                String[] split = major.split(",");
                View labelLayout = null;
                TextView labelText = null;
                ImageView iconImg = null;
                for (int i = 0; i < split.length; i++) {
                    major = split[i];
                    labelLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                    labelText = (TextView) labelLayout.findViewById(R.id.tv_lable);
                    iconImg = (ImageView) labelLayout.findViewById(R.id.iv_lable);
                    labelText.setVisibility(View.GONE);
                    iconImg.setVisibility(View.GONE);
                    if ("热游".equals(major)) {
                        iconImg.setVisibility(View.VISIBLE);
                        iconImg.setImageResource(R.drawable.game_icon_flag_hot);
                    } else if ("新游".equals(major)) {
                        iconImg.setVisibility(View.VISIBLE);
                        iconImg.setImageResource(R.drawable.game_icon_flag_new);
                    } else {
                        labelText.setVisibility(View.VISIBLE);
                        labelText.setText(major);
                    }
                    majorLayout.addView(labelLayout);
                }
            }
            // The listener is replaced on each bind. A click opens the installed app when its
            // version name equals the row's version; otherwise it calls startDownload, which
            // covers both a fresh download and an update.
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String version = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (TextUtils.equals(version, gameModel.getVersion())) {
                            AppUtils.launchApp(gameModel.getPackageName());
                        } else {
                            startDownload();
                        }
                    } else {
                        startDownload();
                    }
                }
            });
        }


        /**
         * 开始下载或者继续
         */
        private void startDownload() {
            // With no task, the URL must pass isApkUrl first. The new task is keyed by the game id
            // string, carries the GameModel in extra1 (read by the listener and updateProgress),
            // and is saved, registered to this holder and started.
            if (downloadTask == null) {
                if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                GetRequest<File> request = OkGo.get(gameModel.getGameUrl());
                downloadTask = OkDownload.request(String.valueOf(gameModel.getId()), request)
                        .extra1(gameModel)
                        .save();
                // The tag is stored on the holder before registering, so the listener's tag check
                // passes from the first progress callback.
                tag = taskTag(downloadTask);
                downloadTask.register(new ListDownloadListener(tag, selfHolder));
                downloadTask.start();

                //上报下载数据
                MDownloadUtils.reportDownloadedGame(gameModel);
                return;
            }
            Progress progress = downloadTask.progress;
            // Compares the model stored with the task against the row's model; this local shadows
            // the field.
            GameModel gameModel = (GameModel) progress.extra1;
            if (!TextUtils.equals(this.gameModel.getVersion(), gameModel.getVersion())) {
                //如果任务一致但是 版本不一致 则需要移除当前任务重新下载
                downloadTask.remove(true);
                // Clearing the field makes the recursive call take the create branch, so the
                // recursion runs once and downloads the new version from scratch.
                downloadTask = null;
                startDownload();
                return;
            }
            // The stored model's URL is checked again; if it fails, the task is removed with
            // remove(true).
            if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
                downloadTask.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }
            // Status 2 pauses; 0, 3 and 4 resume when the network is up; 5 installs or opens.
            // Status 1 has no case, so a click does nothing.
            switch (progress.status) {
                case 2:
                    // Saving before pause or start keeps the stored record in step with the task's
                    // progress.
                    downloadTask.save();
                    downloadTask.pause();
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    break;

                case 3:
                case 4:
                case 0:
                    // With no connection, the task is saved and paused rather than started, and
                    // the button is left as it was.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show("网络连接异常，请检查网络设置");
                        downloadTask.save();
                        downloadTask.pause();
                        return;
                    }
                    downloadTask.save();
                    downloadTask.start();
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    break;

                case 5://安装
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String version = AppUtils.getAppVersionName(gameModel.getPackageName());
                        // An installed app is launched unless the stored version is non-empty and
                        // differs from the installed version name; in that case the downloaded
                        // file is installed. An empty stored version therefore opens the app.
                        if (!TextUtils.isEmpty(gameModel.getVersion()) && !TextUtils.equals(version, gameModel.getVersion())) {
                            // Because context is cast to FragmentActivity, the adapter must be
                            // built with a FragmentActivity for the install paths.
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        } else {
                            //打开
                            AppUtils.launchApp(gameModel.getPackageName());
                        }
                    } else {
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    }
                    break;
            }
        }

    }

    /**
     * Every row uses the same layout; viewType is not used.
     */
    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.layout_item_gamecombine_img_text, parent, false);
        return new MyViewHolder(rootView);
    }

    public void bindHolder(final MyViewHolder holder, int position) {

        holder.itemLayout.setVisibility(View.VISIBLE);

        // The row position indexes games, while the row count comes from titleModels.
        final GameModel gameModel = games.get(position);
        // Tapping the name, the major labels or the whole row opens the details for this row's
        // model.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, gameModel);
            }
        });

        holder.majorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, gameModel);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, gameModel);
            }
        });
        // The model is set before updateProgress below, which reads it when the game has no task.
        holder.setGameModel(gameModel);
        //绑定进度监听
        String tag = "";
        // Looks up the task by the game id string, the same tag startDownload uses when it creates
        // one.
        DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));
        if (downloadTask != null) {
            tag = taskTag(downloadTask);
            downloadTask.register(new ListDownloadListener(tag, holder));
            // Paints the button from the task's current progress straight away, without waiting
            // for a callback.
            holder.updateProgress(downloadTask.progress);
        } else {
            holder.updateProgress(null);
        }
        // The tag is "" when there is no task, so no listener matches this holder until
        // startDownload sets a new tag.
        holder.setTag(tag);
        holder.setDownloadTask(downloadTask);
        // The holder refers to itself, so startDownload, which runs inside the holder, can
        // register a listener for it.
        holder.setSelfHolder(holder);
        holder.bindInfo();

        //图片和文字的样式列表
        GameCombineDetailsModel.CombineDetailsTitleModel combineDetailsTitleModel = null;
        // Scans all title models for the one with this game's id. When several match, the last one
        // wins; when none match, the texts keep whatever the reused holder showed.
        for (int i = 0; i < titleModels.size(); i++) {
            GameCombineDetailsModel.CombineDetailsTitleModel c = titleModels.get(i);
            if (c != null) {
                if (c.getGameId() == gameModel.getId())
                    combineDetailsTitleModel = c;
            }
        }
        if (combineDetailsTitleModel != null) {
            holder.titleText.setText(combineDetailsTitleModel.getTitle());
            holder.subtitleText.setText(combineDetailsTitleModel.getSubtitle());
        }
        // The top image uses gamebgUrl with a 0.2 thumbnail, else the first comma-separated entry
        // of productImg. If neither is set, the view is cleared so a reused holder shows no old
        // image.
        if (!TextUtils.isEmpty(gameModel.getGamebgUrl())) {
            Glide.with(context).load(gameModel.getGamebgUrl()).thumbnail(0.2f).apply(GlideUtils.getDefaultOptions()).into(holder.topImage);
        } else {
            String productImg = gameModel.getProductImg();
            if (!TextUtils.isEmpty(productImg)) {
                String url = "";
                if (productImg.contains(",")) {
                    url = productImg.split(",")[0];
                } else {
                    url = productImg;
                }
                Glide.with(context).load(url).apply(GlideUtils.getDefaultOptions()).into(holder.topImage);
            } else {
                Glide.with(context).clear(holder.topImage);
            }
        }

        ViewGroup.LayoutParams topLayoutParam = holder.topLayout.getLayoutParams();
        // The top area is full screen width with a 194:347 height ratio; a 1080 px screen gives
        // 1080 * 194 / 347 = 603 px after truncation.
        topLayoutParam.height = (int) (ScreenUtils.getScreenWidth() * 194F / 347F);
        topLayoutParam.width = ScreenUtils.getScreenWidth();
        holder.topLayout.setLayoutParams(topLayoutParam);

    }

}
