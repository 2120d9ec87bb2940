/*
 * Binds each recommendation-wall row: a reviewer's icon, shortened name and comment, plus the
 * reviewed game's icon and name. Rows that carry a GameModel also get a reserve button and a
 * download button driven by OkDownload. onBindViewHolder looks up the download task keyed by the
 * game id string, registers a ListDownloadListener under the task's progress tag, and hands task,
 * tag and holder to MyViewHolder. The holder draws button state from Progress in updateButtonState
 * and turns clicks into reserve, create, resume, pause, install or launch actions. A finished
 * download posts an EventBus event and rebinds the whole list.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.zaltetia.gamecenter.bean.home.HomeAnliModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.AnliwallDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomeAnliwallAdapter extends RecyclerView.Adapter<HomeAnliwallAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, replaced wholesale by setModels; a null list counts as empty in getItemCount.
     */
    private ArrayList<HomeAnliModel> models;

    public HomeAnliwallAdapter(Context context, ArrayList<HomeAnliModel> models) {
        this.context = context;
        this.models = models;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list reference and rebinds every row; ListDownloadListener.onFinish also calls it
     * with the same list to refresh all button states.
     */
    public void setModels(ArrayList<HomeAnliModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.layout_item_home_anliwall, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final HomeAnliModel model = models.get(position);
        final GameModel gameModel = model.getGameInfo();
        // The click reads models.get(position) at click time, so it opens details for whatever
        // entry the current list holds at that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnliwallDetailsActivity.launch(context, models.get(position));
            }
        });
        holder.gameName.setText("");
        holder.userName.setText("");
        holder.content.setText("");

        Glide.with(context).load(model.getUserIcon()).apply(GlideUtils.getRoundedOptions(20)).into(holder.userIcon);
        //用户名字
        String name = model.getUserName();
        // Names longer than four characters keep their first four and gain "...", so a
        // seven-character name shows four characters plus the ellipsis; names of four or fewer
        // pass unchanged.
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }

        holder.userName.setText(name);
        //评价内容
        holder.content.setText(model.getCommentContent());

        //游戏图标和名称
        String icon;
        String gameName;
        // Game icon and name come from the attached GameModel when there is one, else from the
        // flat fields on the review model.
        if (gameModel != null) {
            icon = gameModel.getLogoUrl();
            gameName = gameModel.getGameName();
        } else {
            icon = model.getGameIcon();
            gameName = model.getGameName();
        }
        Glide.with(context).load(icon).apply(GlideUtils.getRoundedOptions(15)).into(holder.gameIcon);
        holder.gameName.setText(gameName);

        // Without a GameModel there is nothing to reserve or download, so both buttons are hidden
        // and no task lookup or listener registration happens.
        if (gameModel == null) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.subscribeButton.setVisibility(View.GONE);
            return;
        }

        // The holder's GameModel has to be set before updateButtonState and bindSubscribeState
        // run, because both read it.
        holder.setGameModel(gameModel);
        // The key is the game id as a string, the same key handleDownloadClick uses when it
        // creates a task, so a download started from a row is found again on later binds.
        DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));
        // With no task the tag stays the empty string, so a listener left from an earlier bind of
        // this holder, whose tag is a task tag, fails the reference check in onProgress.
        String tag = "";
        if (task != null) {
            tag = getTaskTag(task);
            task.register(new ListDownloadListener(tag, holder));
            holder.updateButtonState(task.progress);
        } else {
            holder.updateButtonState(null);
        }
        holder.setTag(tag);
        holder.setDownloadTask(task);
        // The holder keeps a reference to itself so handleDownloadClick can register a listener
        // for this holder when it creates a task.
        holder.setSelfHolder(holder);
        //预约状态
        holder.bindSubscribeState();
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * 列表项的下载回调
     */
    private class ListDownloadListener extends DownloadListener {
        /**
         * Holder whose button this listener drives; its views are touched only while its current
         * tag is this listener's tag.
         */
        private MyViewHolder holder;

        ListDownloadListener(Object tag, MyViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(Progress progress) {
            // Reference comparison: the holder's tag is the very progress.tag string set during
            // bind or task creation, so progress only reaches a holder still bound to this task,
            // and one rebound to another game or to no task is left alone.
            if ((this.tag == holder.getTag())) {
                holder.updateButtonState(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed here; this callback does not change the row's button.
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // extra1 holds the GameModel attached when the task was created in
            // handleDownloadClick.
            GameModel model = (GameModel) progress.extra1;
            ToastUtils.show(model.getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Rebinding every row refreshes the finished game's button, which then goes through
            // the FINISH branch of updateButtonState.
            setModels(models);
        }

        @Override
        public void onRemove(Progress progress) {
        }

        @Override
        public void onStart(Progress progress) {
        }
    }

    /**
     * 刷新下载任务的tag
     */
    public void refreshTaskTags() {
        // For every task OkDownload holds, unregisters the listener stored under that task's
        // progress tag, which is the tag this adapter's listeners are registered with.
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(getTaskTag(task));
        }
    }

    private String getTaskTag(DownloadTask task) {
        // A task's listener tag is its progress tag, so onBindViewHolder, handleDownloadClick and
        // refreshTaskTags all use the same key.
        return task.progress.tag;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView content;
        TextView gameName;
        ImageView gameIcon;

        //预约状态按钮
        Button subscribeButton;
        //下载按钮
        DownloadButton downloadButton;

        //当前的model
        private GameModel gameModel;
        //当前的tag
        private String tag;
        //当前的下载任务
        private DownloadTask downloadTask;
        //当前holder
        private MyViewHolder selfHolder;

        /**
         * Set on each bind that has a GameModel; it lets handleDownloadClick pass this holder to a
         * new ListDownloadListener.
         */
        public void setSelfHolder(MyViewHolder selfHolder) {
            this.selfHolder = selfHolder;
        }

        /**
         * Null until a task exists; handleDownloadClick creates one and stores it here, and clears
         * it when the game's version has changed.
         */
        public void setDownloadTask(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }


        public void setGameModel(GameModel model) {
            this.gameModel = model;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }


        /**
         * View lookups happen once per holder; the ids must exist in layout_item_home_anliwall.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            content = itemView.findViewById(R.id.tv_content);
            gameName = itemView.findViewById(R.id.tv_game_name);
            gameIcon = itemView.findViewById(R.id.iv_game_icon);


            subscribeButton = itemView.findViewById(R.id.btn_game_subscribe_status);
            downloadButton = itemView.findViewById(R.id.btn_download);
        }

        /**
         * 更新下载的状态
         */
        public void updateButtonState(Progress progress) {
            // With no task the button starts as normal; an installed app then switches it to
            // update when its version differs from the GameModel's version, or to open when they
            // match, while an app that is not installed stays normal.
            if (progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                //判断是否已安装
                if (AppUtils.isAppInstalled(gameModel.getPackageName())){
                    String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                    if (!TextUtils.equals(installedVersion,gameModel.getVersion())){
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    }else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
                return;
            }
            // A saved task can carry progress while its status is still zero; treating it as
            // paused makes the switch below show the resume label and the percentage.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == 0){
                //已有下载进度却未记录状态时，按暂停显示
                progress.status = Progress.PAUSE;
            }
            // Version the task was created for, read from extra1; a mismatch with the bound
            // GameModel's version shows update and wins over every status.
            GameModel downloadGame = (GameModel) progress.extra1;
            //若版本更新
            if (!TextUtils.equals(gameModel.getVersion(), downloadGame.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                return;
            }
            // Integer percentage in long arithmetic: currentSize 512 and totalSize 2048 give 51200
            // / 2048 = 25, and a non-positive total gives 0 instead of dividing by zero.
            int percent = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
            switch (progress.status) {
                case Progress.NONE:
                    //暂无下载
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;
                case Progress.WAITING:
                    //等待下载
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;
                case Progress.LOADING:
                    //下载中
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(percent);
                    break;
                case Progress.PAUSE:
                case Progress.ERROR:
                    //暂停或出错
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(percent);
                    break;
                case Progress.FINISH:
                    // A finished download shows open only when the package is installed at exactly
                    // the version the task was created for; every other case shows the finish
                    // state.
                    GameModel gameModelInfo = (GameModel) progress.extra1;
                    if (AppUtils.isAppInstalled(gameModelInfo.getPackageName())) {
                        String installedVersion = AppUtils.getAppVersionName(gameModelInfo.getPackageName());
                        if (TextUtils.equals(installedVersion, gameModelInfo.getVersion())) {
                            //下载完成,版本相同
                            downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                            break;
                        }
                    }
                    //下载完成
                    downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    break;
            }
        }

        /**
         * 绑定预约状态信息和下载状态
         */
        public void bindSubscribeState() {
            // Both buttons start hidden and the subscribe button gets its default style, so a
            // recycled holder never keeps the previous game's visibility; only status 0, 1 or 2
            // makes a button visible again.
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
                //预约
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to phone login instead of making a
                        // reservation.
                        if (!UserUtils.isLoggedIn()) {
                            IntentUtils.startPhoneLoginDefault(context);
                            return;
                        }
                        // gameModel is the holder field read at click time, so the request uses
                        // whichever game is bound when the button is tapped.
                        ApiHome.reserveGame(gameModel.getReservationId(),
                                String.valueOf(gameModel.getId()), gameModel.getGameName(),
                                new HttpCommonCallback<Object>() {
                                    @Override
                                    public void onError(String code, String msg) {
                                        ToastUtils.show(msg);
                                    }

                                    @Override
                                    public void onResult(Object result) {
                                        ToastUtils.show("预约成功");
                                        // The status is set to 1 locally and every row is rebound,
                                        // so this row takes the reserved style without a refetch;
                                        // the event passes the reservation on to other
                                        // subscribers.
                                        gameModel.setStatus(1);
                                        notifyDataSetChanged();
                                        EventBus.getDefault().post(new NewPlaySubsEvent(gameModel));
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Pairs with show in onStart, so the dialog closes
                                        // on both success and failure.
                                        LoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onStart() {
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
                // An empty listener replaces any reserve listener left from an earlier bind of
                // this recycled holder, so tapping a reserved game does nothing.
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (status == 2) {
                //可下载
                downloadButton.setVisibility(View.VISIBLE);
            }
            // Set for every status, although the download button is only visible for status 2.
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // An install at the same version launches the app directly; anything else goes
                    // to handleDownloadClick to download, resume, pause or install.
                    if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                        String installedVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
                        if (TextUtils.equals(installedVersion, gameModel.getVersion())) {
                            //已安装且版本相同，点击就是直接打开应用
                            AppUtils.launchApp(gameModel.getPackageName());
                            return;
                        }
                    }
                    handleDownloadClick();
                }
            });
        }

        /**
         * 按钮点击处理
         */
        private void handleDownloadClick() {
            // First click: check the URL, create and persist a task keyed by the game id with the
            // GameModel as extra1, register this holder's listener under the task tag, start it,
            // and report the download.
            if (downloadTask == null) {
                //验证下载地址是否有效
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
                downloadTask.start();//开启下载
                //上报下载接口
                MDownloadUtils.reportDownloadedGame(gameModel);
                return;
            }
            // For an existing task, the GameModel stored with the task drives the URL check and
            // the finish handling; the bound model is used only for the version comparison.
            Progress progress = downloadTask.progress;
            GameModel extraModel = (GameModel) progress.extra1;
            //若版本更新
            if (!TextUtils.equals(gameModel.getVersion(), extraModel.getVersion())) {
                //如果版本不一致，先删除已有的任务，再重新创建
                downloadTask.remove(true);
                // After the outdated task is removed, clearing the field makes the recursive call
                // take the creation branch, so the recursion goes only one level deep.
                downloadTask = null;
                handleDownloadClick();
                return;
            }
            // A stored URL that fails the APK check removes the task and stops without starting
            // anything.
            if (!MDownloadUtils.isApkUrl(extraModel.getGameUrl())) {
                downloadTask.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }
            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.ERROR:        //暂停和出错状态，完成相同的操作--继续下载
                case Progress.NONE:
                    // Offline, the task is saved and kept paused; online, it is saved and started,
                    // and the button switches to downloading at once, before the first progress
                    // callback arrives.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show("网络连接异常，请检查网络设置");
                        downloadTask.save();
                        downloadTask.pause();
                    } else {
                        //网络连接正常，执行继续下载操作
                        downloadTask.save();
                        downloadTask.start();
                        downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    }
                    break;
                case Progress.LOADING:      //正在下载，暂停任务
                    // Saving before pausing stores the current progress so a later click or bind
                    // can resume from it.
                    downloadTask.save();
                    downloadTask.pause();
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    break;
                // Install when the app is missing, or when it is installed and the task's version
                // is non-empty and differs from the installed one; otherwise launch. Installing
                // casts the context to FragmentActivity, so the adapter must be created with one.
                case Progress.FINISH:       //下载完成
                    //判断是否已安装
                    if (AppUtils.isAppInstalled(extraModel.getPackageName())) {
                        String installedVersion = AppUtils.getAppVersionName(extraModel.getPackageName());
                        if (!TextUtils.isEmpty(extraModel.getVersion())
                                && !TextUtils.equals(installedVersion, extraModel.getVersion())) {
                            //下载完成,安装
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        } else {
                            //打开应用
                            AppUtils.launchApp(extraModel.getPackageName());
                        }
                    } else {
                        //下载完成,安装
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    }
                    break;
                // WAITING and any other status take no action.
                default:
                    break;
            }
        }
    }
}
