/*
 * Shows upcoming games as RecyclerView rows, each with a name, a reservation count, cover images,
 * a launch time, and a reserve button or a download button chosen by the game's status. Download
 * state comes from OkDownload tasks keyed by the game id. Binding looks up the task, registers a
 * ListDownloadListener for the holder and draws the task's current Progress. Clicks in the holder
 * then create, resume, pause, install or launch that task. A listener pushes progress into a
 * holder only while the holder still carries the task's tag, and a finished download or a
 * successful reservation rebinds every row through notifyDataSetChanged.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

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
import com.zaltetia.gamecenter.bean.event.NewPlaySubsEvent;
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
import java.util.Collection;
import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the shared context, inflater and game list; the list reference is read again on every
 * bind, so setGameModels can swap it.
 */
public class HomeNewGameSubsAdapter extends RecyclerView.Adapter<HomeNewGameSubsAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private ArrayList<GameModel> gameModels;

    public HomeNewGameSubsAdapter(Context context, ArrayList<GameModel> gameModels) {
        this.context = context;
        this.gameModels = gameModels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and rebinds all rows; ListDownloadListener.onFinish passes in
     * the current list just to force that rebind.
     */
    public void setGameModels(ArrayList<GameModel> gameModels) {
        this.gameModels = gameModels;
        notifyDataSetChanged();
    }

    /**
     * The tag is the key OkDownload keeps in the task's Progress; tasks here are created with the
     * game id as that key, and the same value is reused as the listener tag.
     */
    private String getTaskTag(DownloadTask task) {
        return task.progress.tag;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View itemView = inflater.inflate(R.layout.layout_item_home_new_game_sub,parent,false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder,int position) {
        // A null model is skipped, so the recycled views keep whatever they last showed.
        final GameModel gameModel = gameModels.get(position);
        if (gameModel == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, gameModel);
            }
        });
        // The model must be set before updateProgress, which reads its package name and version.
        holder.setGameModel(gameModel);
        // Looks the task up by the same key startDownload creates it with (the game id as a
        // string), so a download started earlier for this game is found on every rebind.
        DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));
        String tag = "";
        if (task != null) {
            tag = getTaskTag(task);
            // Ties a listener for this holder to the task under the task's own tag, then draws the
            // task's current state at once.
            task.register(new ListDownloadListener(tag, holder));
            holder.updateProgress(task.progress);
        } else {
            // Without a task, the button state depends only on the installed app.
            holder.updateProgress(null);
        }

        // This is the value ListDownloadListener.onProgress compares against; it is the empty
        // string when there is no task.
        holder.setTag(tag);
        holder.setDownloadTask(task);
        // The holder keeps a reference to itself so startDownload can register a listener for a
        // task it creates later.
        holder.setHolder(holder);
        holder.bindView();

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return gameModels == null || gameModels.size() == 0 ? 0 : gameModels.size();
    }


    /**
     * For every task OkDownload holds, detaches the listener registered under that task's own tag,
     * which is the tag this adapter's listeners use. Tasks then stop pushing progress into these
     * holders until rows are bound again.
     */
    public void refreshDownloadTags() {
        Collection<DownloadTask> downloadTaskList = OkDownload.getInstance().getTaskMap().values();
        for (DownloadTask task : downloadTaskList) {
            task.unRegister(getTaskTag(task));
        }
    }





    /**
     * Carries one row's game, its download task and that task's tag; onBindViewHolder sets these
     * before calling bindView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MyViewHolder selfHolder;
        private GameModel gameModel;
        private DownloadTask downloadTask;
        private String tag;


        public MyViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            iconBgView = (ImageView) itemView.findViewById(R.id.iv_icon_bg);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            subscribeButton = (Button) itemView.findViewById(R.id.btn_game_subscribe_status);
            downloadButton = (DownloadButton) itemView.findViewById(R.id.btn_download);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

        }

        public void setHolder(MyViewHolder holder) {
            selfHolder = holder;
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
         * Picks the download button state from a task's Progress, or from the installed app when
         * progress is null.
         */
        public void updateProgress(Progress progress) {
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);

                // Installed at a version name other than the model's shows update, and the same
                // version shows open. For example, installed 1.2 against model 1.3 gives
                // STATE_UPDATE. When the app is not installed, STATE_NORMAL stays.
                if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                    String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                    if (!TextUtils.equals(installedVersion, gameModel.getVersion())) {
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
                return;
            }
            // A task with bytes already written but status 0 is moved to status 3 before the
            // switch below, so it is drawn by the case that matches 3. The change is written into
            // the task's own Progress object.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == 0) {
                progress.status = 3;
            }
            // extra1 holds the GameModel stored when the task was created. If its version differs
            // from the row's current model, the task is for another build and the button offers an
            // update.
            GameModel versionGame = (GameModel) progress.extra1;
            if (!TextUtils.equals(gameModel.getVersion(), versionGame.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
            } else {

                long totalLength = progress.totalSize;
                long currentLength = progress.currentSize;
                // Percent done is computed in long before the cast, so large byte counts don't
                // overflow; 30 MB of 120 MB gives 25, and a total of zero or less gives 0.
                int process = totalLength <= 0 ? 0 : (int) (currentLength * 100 / totalLength);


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
                        downloadButton.setProgress(process);
                        break;
                    // Error and pause share the paused look and the continue label, and keep the
                    // bar at the percent reached.
                    case Progress.ERROR:
                    case Progress.PAUSE:
                        downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                        downloadButton.setDownloadingText("继续");

                        downloadButton.setProgress(process);
                        break;
                    case Progress.FINISH:
                        GameModel finishGame = (GameModel) progress.extra1;
                        // A finished file shows open only when the same version is already
                        // installed. Installed at another version or not installed at all, it
                        // shows finish, so the next click installs.
                        if (AppUtils.isAppInstalled(finishGame.getPackageName())) {
                            String installedVersion = AppUtils.getAppVersionName(finishGame.getPackageName());
                            if (!TextUtils.equals(installedVersion, finishGame.getVersion())) {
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

        }

        public void bindView() {

            // Names longer than 10 characters are cut to their first 10 plus two dots, so a
            // 12-character name loses its last two characters.
            if (gameModel.getGameName().length() > 10) {
                nameView.setText(gameModel.getGameName().substring(0, 10) + "..");
            } else {
                nameView.setText(gameModel.getGameName());
            }

            countView.setText("已预约 " + gameModel.getReseverNumber() + " 人");
            // Hands the count as text, with the yellow color resource, to LinkUtils.applyLink for
            // the number inside the text just set.
            LinkUtils.applyLink(context, String.valueOf(gameModel.getReseverNumber()), countView, R.color.yxColorTextYello, null);
            // Logo corners are rounded by 15 and background corners by 8, top corners only.
            Glide.with(context).load(gameModel.getLogoUrl()).apply(GlideUtils.cornerOptions(15, RoundedCornersTransformation.CornerType.TOP)).into(iconView);
            Glide.with(context).load(gameModel.getBackgroundImg()).apply(GlideUtils.cornerOptions(8, RoundedCornersTransformation.CornerType.TOP)).into(iconBgView);
            String onlineTime = gameModel.getOnlineTime();
            if (!TextUtils.isEmpty(onlineTime)) {
                timeView.setVisibility(View.VISIBLE);
                // The online time is read as yyyy-MM-dd HH:mm:ss and shown as month, day, hour and
                // minute followed by the first-server label; an empty value hides the line.
                Date onlineDate = TimeUtils.parse(onlineTime, "yyyy-MM-dd HH:mm:ss");
                String newTime = TimeUtils.format(onlineDate, "MM月dd日 HH:mm");
                timeView.setText(newTime + " 首服");
            } else {
                timeView.setVisibility(View.GONE);
            }

            // Both buttons are hidden and the reserve style restored first, because a recycled
            // holder may still show another row's status. A status other than 0, 1 or 2 leaves
            // both buttons hidden.
            subscribeButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            subscribeButton.setBackgroundResource(R.drawable.btn_newgame_subs);
            subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));

            int status = gameModel.getStatus();
            if (status == 0) {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setText("预约");
                subscribeButton.setBackgroundResource(R.drawable.btn_newgame_subs);
                subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in is sent to phone login, and nothing is
                        // reserved.
                        if (!UserUtils.isLoggedIn()) {
                            IntentUtils.startPhoneLoginDefault(context);
                            return;
                        }
                        // reserve
                        ApiHome.reserveGame(gameModel.getReservationId(), String.valueOf(gameModel.getId()), gameModel.getGameName(), new HttpCommonCallback<Object>() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ToastUtils.show(errorMsg);
                            }

                            @Override
                            public void onResult(Object obj) {
                                ToastUtils.show("预约成功");
                                // On success the local model is marked reserved and the whole list
                                // rebinds, so this row switches to the reserved look; the event
                                // carries the same model object.
                                gameModel.setStatus(1);
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new NewPlaySubsEvent(gameModel));
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onStart() {
                                // The loading dialog spans the request: shown on start, dismissed
                                // on finish whatever the outcome.
                                LoadingDialog.show(context);
                            }
                        });
                    }
                });
            } else if (status == 1) {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setText("已预约");
                subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorCCC));
                subscribeButton.setBackgroundResource(R.drawable.bg_corner_gray_ebebeb);
                // An empty listener replaces any reserve click that a recycled holder may still
                // carry.
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (status == 2) {
                downloadButton.setVisibility(View.VISIBLE);
            }


            // This listener is set for every status, even while the button is hidden. A click
            // launches the game only when it is installed at the model's version; every other case
            // goes to startDownload.
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (TextUtils.equals(installedVersion, gameModel.getVersion())) {
                            AppUtils.launchApp(gameModel.getPackageName());
                            return;
                        }
                    }

                    startDownload();
                }
            });

        }

        /**
         * Acts on the holder's task: creates one when there is none, restarts when the stored
         * version is stale, and otherwise acts on the task's status.
         */
        private void startDownload() {

            if (downloadTask == null) {
                // The game URL must pass MDownloadUtils.isApkUrl before a task is created.
                if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                GetRequest<File> request = OkGo.get(gameModel.getGameUrl());
                // Keyed by the game id, which onBindViewHolder looks up; the model goes into
                // extra1 for later version checks, and the task is saved before it starts.
                downloadTask = OkDownload.request(String.valueOf(gameModel.getId()), request)
                        .extra1(gameModel)
                        .save();
                tag = getTaskTag(downloadTask);
                // The new tag is copied to the holder before registering, so the listener's tag
                // check passes from the first progress callback.
                downloadTask.register(new ListDownloadListener(tag, selfHolder));
                downloadTask.start();
                MDownloadUtils.reportDownloadedGame(gameModel);
                return;
            }
            // From here on downloadTask is a task found at bind time, because the branch above
            // returns after creating one.
            Progress progress = downloadTask.progress;

            GameModel versionModel = (GameModel) progress.extra1;
            // A task for another version is removed together with its file, and the method runs
            // again with no task, which takes the create branch above.
            if (!TextUtils.equals(gameModel.getVersion(), versionModel.getVersion())) {
                downloadTask.remove(true);
                downloadTask = null;
                startDownload();
            } else {
                // The stored model's URL is checked again; if it fails, the task is removed and
                // the click stops there.
                if (!MDownloadUtils.isApkUrl(versionModel.getGameUrl())) {
                    downloadTask.remove(true);
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                switch (progress.status) {
                    case Progress.FINISH:
                        // Installed at a different, non-empty version installs the downloaded
                        // file; installed at the same version, or with an empty stored version, it
                        // launches; not installed, it installs. Installing casts the context to
                        // FragmentActivity, so the adapter must be given one.
                        if (AppUtils.isAppInstalled(versionModel.getPackageName())) {
                            String installedVersion = AppUtils.getAppVersionName(versionModel.getPackageName());
                            if (!TextUtils.isEmpty(versionModel.getVersion()) && !TextUtils.equals(installedVersion, versionModel.getVersion())) {
                                InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                                return;
                            }
                            AppUtils.launchApp(versionModel.getPackageName());
                        } else {
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        }
                        break;
                    case Progress.PAUSE:
                    case Progress.NONE:
                    case Progress.ERROR:
                        // Paused, unstarted and failed tasks resume only with a network; without
                        // one, the task is saved and kept paused. The button turns to downloading
                        // at once rather than waiting for the first callback.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.show("网络连接异常，请检查网络设置");
                            downloadTask.save();
                            downloadTask.pause();
                        } else {
                            downloadTask.save();
                            downloadTask.start();
                            downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                        }
                        break;
                    case Progress.LOADING:
                        // A running task is paused and the button is drawn paused right away.
                        // Progress.WAITING has no case, so a click in that state does nothing.
                        downloadTask.save();
                        downloadTask.pause();
                        downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                        downloadButton.setDownloadingText("继续");
                        break;
                }
            }

        }

        /**
         * Row views are looked up once in the constructor and reused on every bind.
         */
        ImageView iconView;
        ImageView iconBgView;
        TextView nameView;
        TextView countView;
        TextView timeView;
        DownloadButton downloadButton;
        Button subscribeButton;

    }


    /**
     * Forwards one task's OkDownload callbacks to the holder it was registered with.
     */
    private class ListDownloadListener extends DownloadListener {

        private MyViewHolder viewHolder;

        ListDownloadListener(Object tag, MyViewHolder viewHolder) {
            super(tag);
            this.viewHolder = viewHolder;
        }

        @Override
        public void onProgress(Progress progress) {
            // Redraws only while the holder still carries this listener's tag object, compared by
            // reference. A holder rebound to another game, or to no task, carries a different tag
            // and is left alone.
            if (tag == viewHolder.getTag()) {
                viewHolder.updateProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed; this callback does not touch the button.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Shows the finished game's name from extra1, posts the progress in a
            // DownloadFinishEvent, and rebinds the whole list so every row reads its task again.
            GameModel finishGame = (GameModel) progress.extra1;
            ToastUtils.show(finishGame.getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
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
