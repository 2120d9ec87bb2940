/*
 * Shows a list of recommended games, each row with an icon, a name, up to three overlapping friend
 * avatars, a new-server time and a download button whose state follows an OkDownload task and the
 * installed app's version name. onBindViewHolder looks up the task keyed by the game id, registers
 * a ListDownloadListener under the task's tag and stores the tag, task and holder on the row
 * before bindGameInfo fills the views and wires the button. A button click either launches the
 * installed game or goes through startDownload, which creates, resumes, pauses, restarts or
 * installs the download. Listener progress reaches a row only while that row's tag is still the
 * listener's tag. A finished download posts a DownloadFinishEvent and rebinds every row.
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

import org.greenrobot.eventbus.EventBus;

public class AllGameRecommendAdapter03 extends RecyclerView.Adapter<AllGameRecommendAdapter03.MyViewHolder> {
    /**
     * Used for inflating rows and friend avatars, for Glide, and cast to FragmentActivity when an
     * APK is installed, so it must be such an activity for installs to work.
     */
    private Context context;
    private ArrayList<GameModel> gameModels;
    private LayoutInflater inflater;

    public AllGameRecommendAdapter03(Context context, ArrayList<GameModel> gameModels) {
        this.context = context;
        this.gameModels = gameModels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged so every visible row rebinds and
     * re-reads its task state; onFinish calls it with the current list for just that refresh.
     */
    public void setGameModels(ArrayList<GameModel> gameModels) {
        this.gameModels = gameModels;
        notifyDataSetChanged();
    }

    /**
     * The tag is the id string passed to OkDownload.request in startDownload, so it equals
     * String.valueOf(gameId) for tasks this adapter creates.
     */
    private String getTaskTag(DownloadTask task) {
        return task.progress.tag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * 创建 ViewHolder
         */
        View itemView = inflater.inflate(R.layout.layout_item_all_game_recommend03, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        /**
         * 绑定ViewHolder进行数据加载。
         */
        final GameModel gameModel = gameModels.get(position);
        // A null entry returns early, so a recycled holder keeps whatever the previous row bound
        // into it.
        if (gameModel == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, gameModel);
            }
        });
        // setGameModel must come first because updateButtonState and bindGameInfo both read the
        // holder's gameModel.
        holder.setGameModel(gameModel);
        // Tasks are keyed by the game id as a string, the same key startDownload uses, so a
        // download begun earlier is found again here.
        DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));

        // With no task the holder's tag becomes the empty string, which never matches a listener's
        // tag, so a recycled row stops taking progress from the task it showed before.
        String tag = "";
        if (task != null) {
            tag = getTaskTag(task);
            task.register(new ListDownloadListener(tag, holder));
            holder.updateButtonState(task.progress);
        } else {
            // 重置默认状态
            holder.updateButtonState(null);
        }
        // 关联HOLDER
        holder.setTag(tag);
        holder.setDownloadTask(task);
        // startDownload runs inside the holder and passes this reference to the new listener it
        // registers.
        holder.setSelfHolder(holder);
        holder.bindGameInfo();
    }

    @Override
    public int getItemCount() {
        /**
         * 数据集合的长度
         */
        return (gameModels == null || gameModels.size() == 0) ? 0 : gameModels.size();
    }

    /**
     * Calls unRegister with each known task's tag, detaching the listeners this adapter registered
     * under those tags, for example when the list is leaving the screen.
     */
    public void updateAllTags() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(getTaskTag(task));
        }
    }

    /**
     * ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView gameName;
        DownloadButton downloadButton;
        LinearLayout importantLabels;
        LinearLayout friendsRoot;
        LinearLayout friends;
        TextView serverTime;
        TextView serverName;
        RelativeLayout itemLayout;

        private String tag;
        private GameModel gameModel;
        private DownloadTask downloadTask;
        private MyViewHolder selfHolder;

        public void setSelfHolder(MyViewHolder selfHolder) {
            this.selfHolder = selfHolder;
        }

        public void setDownloadTask(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        public void setGameModel(GameModel gameModel) {
            this.gameModel = gameModel;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.btn_download);
            importantLabels = (LinearLayout) itemView.findViewById(R.id.ll_important_lable);
            friendsRoot = (LinearLayout) itemView.findViewById(R.id.ll_game_friends_root);
            friends = (LinearLayout) itemView.findViewById(R.id.ll_game_friends);
            serverTime = (TextView) itemView.findViewById(R.id.tv_game_server_time);
            serverName = (TextView) itemView.findViewById(R.id.tv_game_server_name);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_game_item);

            // Clears any children the layout brings along and hides the friends block until
            // bindGameInfo decides to show it.
            importantLabels.removeAllViews();
            friends.removeAllViews();
            friendsRoot.setVisibility(View.INVISIBLE);
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void updateButtonState(Progress progress) {
            // With no task, the button depends only on the installed app: not installed leaves
            // NORMAL, an installed version name differing from the model's gives UPDATE, and an
            // equal one gives OPEN.
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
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

            // Progress状态同步修改
            if(progress.currentSize > 0 && progress.fraction > 0 && progress.status == 0)
                progress.status = 3;

            // extra1 holds the GameModel saved when the download began; if the list now carries a
            // different version, the row shows UPDATE whatever the download status is.
            GameModel localGameModel = (GameModel) progress.extra1;
            if (!TextUtils.equals(gameModel.getVersion(), localGameModel.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                return;
            }

            // Percent done for the button, for example 2,500,000 of 10,000,000 bytes gives
            // 250,000,000 / 10,000,000 = 25; an unknown or zero total gives 0 rather than dividing
            // by zero.
            int progressInt = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);

            switch (progress.status) {
                case Progress.NONE:
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;
                case Progress.LOADING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(progressInt);
                    break;
                // A failed download is shown the same as a paused one, with a "继续" (continue)
                // label, because clicking either restarts it in startDownload.
                case Progress.PAUSE:
                case Progress.ERROR:
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(progressInt);
                    break;
                // Uses the downloaded model from extra1: an installed app with a different version
                // name shows FINISH so the user can install the new APK, an equal one shows OPEN,
                // and an app not installed shows FINISH.
                case Progress.FINISH:
                    GameModel gameModel = (GameModel) progress.extra1;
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
                    break;
                case Progress.WAITING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;
            }
        }

        public void bindGameInfo() {
            // Holders are recycled, so labels, avatars and server fields from the previous game
            // are cleared before the new values are set.
            importantLabels.removeAllViews();
            friends.removeAllViews();
            friendsRoot.setVisibility(View.INVISIBLE);
            serverTime.setVisibility(View.INVISIBLE);
            serverName.setVisibility(View.INVISIBLE);
            serverTime.setText("");
            serverName.setText("");
            // 设置游戏名称
            gameName.setText(gameModel.getGameName());
            // 设置图标
            Glide.with(context)
                    .load(gameModel.getLogoUrl())
                    .apply(GlideUtils.getRoundedOptions(15))
                    .into(icon);
            // 设置小伙伴头像
            List<String> friendUrls = gameModel.getImgUrls();
            if (friendUrls != null && friendUrls.size() > 0) {
                friendsRoot.setVisibility(View.VISIBLE);
                for (int i = 0; i < friendUrls.size(); i++) {
                    // Only the first three URLs (indexes 0 to 2) get an avatar view; every one
                    // after the first gets a -4dp left margin so the avatars overlap.
                    if (i <= 2) {
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, friends, false);
                        CircleImageView iconIV = (CircleImageView) view.findViewById(R.id.iv_icon);
                        if (i > 0) {
                            ViewUtils.setMargins(view, -SizeUtils.dp2px(4), 0, 0, 0);
                        }
                        friends.addView(view);
                        Glide.with(context)
                                .asBitmap()
                                .load(friendUrls.get(i))
                                .apply(GlideUtils.getAvatarOptions())
                                .into(iconIV);
                    }
                }
            }
            // 开服时间
            if (!TextUtils.isEmpty(gameModel.getWlkTime())
                    && !TextUtils.isEmpty(gameModel.getServerName())) {
                serverTime.setVisibility(View.VISIBLE);
                serverName.setVisibility(View.VISIBLE);
                String timeStart = gameModel.getWlkTime();
                // The server time is parsed with the millisecond pattern and shown as month, day,
                // hour and minute; both fields show only when the time and the server name are
                // non-empty.
                long time = TimeUtils.string2Millis(timeStart, "yyyy-MM-dd HH:mm:ss:SSS");
                String timeString = TimeUtils.millis2String(time, "MM月dd日 HH:mm");
                serverTime.setText(timeString);
                serverName.setText("新服:" + gameModel.getServerName());
            }
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // A click launches the game only when the installed version name equals the
                    // listed version; otherwise it goes through startDownload to download, pause,
                    // resume or install.
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String version = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (TextUtils.equals(version, gameModel.getVersion())) {
                            AppUtils.launchApp(gameModel.getPackageName());
                            return;
                        }
                    }
                    startDownload();
                }
            });
        }

        //============================================操作============================================

        private void startDownload() {
            // First download: the URL must pass isApkUrl, then a task keyed by the game id is
            // saved with the model in extra1, gets a listener under its tag, starts and is
            // reported.
            if (downloadTask == null) {
                if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                GetRequest<File> request = OkGo.get(gameModel.getGameUrl());
                downloadTask = OkDownload.request(String.valueOf(gameModel.getId()), request)
                        .extra1(gameModel)
                        .save();
                tag = getTaskTag(downloadTask);
                downloadTask.register(new ListDownloadListener(tag, selfHolder));
                downloadTask.start();
                MDownloadUtils.reportDownloadedGame(gameModel);
                return;
            }
            Progress progress = downloadTask.progress;
            GameModel localGameModel = (GameModel) progress.extra1;
            // The listed version differs from the one being downloaded, so the old task and its
            // file are removed and the method calls itself with no task; that second call takes
            // the first-download branch and returns, so it recurses only once.
            if (!TextUtils.equals(gameModel.getVersion(), localGameModel.getVersion())) {
                downloadTask.remove(true);
                downloadTask = null;
                startDownload();
                return;
            }
            // The stored download URL no longer passes isApkUrl, so the task is removed and the
            // user is asked to refresh.
            if (!MDownloadUtils.isApkUrl(localGameModel.getGameUrl())) {
                downloadTask.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }
            switch (progress.status) {
                case Progress.NONE:
                case Progress.PAUSE:
                case Progress.ERROR:
                    // Offline, the task is saved and left paused instead of started, and the user
                    // is told to check the network.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show("网络连接异常，请检查网络设置");
                        downloadTask.save();
                        downloadTask.pause();
                        break;
                    }
                    downloadTask.save();
                    downloadTask.start();
                    // The button changes at once instead of waiting for the first progress
                    // callback.
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    break;
                case Progress.LOADING:
                    downloadTask.save();
                    downloadTask.pause();
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    break;
                // An installed app whose version name differs from a non-empty stored version gets
                // the downloaded APK installed; an installed app with an empty stored version or a
                // matching version name is launched; an app not installed gets the APK installed.
                case Progress.FINISH:
                    if (AppUtils.isAppInstalled(localGameModel.getPackageName())) {
                        String version = AppUtils.getAppVersionName(localGameModel.getPackageName());
                        if (!TextUtils.isEmpty(localGameModel.getVersion())
                                && !TextUtils.equals(version, localGameModel.getVersion())) {
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        } else {
                            AppUtils.launchApp(localGameModel.getPackageName());
                        }
                    } else {
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    }
                    break;
                // A queued task ignores clicks until it starts loading.
                case Progress.WAITING:
                    break;
            }
        }
    }

    /**
     * Ties one download task's callbacks to the row holder that registered it; the tag given to
     * super is the task tag, which unRegister uses to detach it.
     */
    private class ListDownloadListener extends DownloadListener {
        private MyViewHolder holder;

        ListDownloadListener(Object tag, MyViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(Progress progress) {
            // 只更新当前仍绑定该任务的 holder
            if (tag == holder.getTag()) {
                holder.updateButtonState(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed; the row shows the ERROR status through the next progress
            // update as a "继续" (continue) button.
            if (progress.exception != null) progress.exception.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Rebinds all rows so the finished row re-reads its task and installed-app state.
            setGameModels(gameModels);
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onRemove(Progress progress) {

        }
    }
}
