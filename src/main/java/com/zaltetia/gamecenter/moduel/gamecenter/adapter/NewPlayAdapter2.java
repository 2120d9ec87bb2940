/*
 * Fills the new-play list with game rows and drives each row's download button from OkDownload
 * tasks and the installed-app state. Saved tasks are restored in the constructor so that
 * onBindViewHolder can find each game's task by its id and hand it, with its tag, to the holder.
 * The holder's updateProgress turns a Progress (or none) into a button state, and
 * handleDownloadClick creates, starts, pauses, restarts, installs or launches depending on that
 * task. A ListDownloadListener per task pushes progress back into the holder, and on finish it
 * posts an event and rebinds the whole list.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zaltetia.gamecenter.moduel.gamecenter.NewPlayDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 开测界面RecyclerView的适配器
 */
public class NewPlayAdapter2 extends RecyclerView.Adapter<NewPlayAdapter2.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared with the listeners: onFinish passes this same list back to setGames to refresh every
     * row.
     */
    private ArrayList<GameModel> games;

    private ArrayList<DownloadTask> downloadTasks;

    //设置数据
    public void setGames(ArrayList<GameModel> games) {
        this.games = games;
        // Replaces the whole list, so every visible row is rebound and re-registers its download
        // listener.
        notifyDataSetChanged();
    }

    public NewPlayAdapter2(Context context, ArrayList<GameModel> games) {
        this.context = context;
        this.games = games;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before any bind: it puts the saved tasks back into OkDownload so getTask in
        // onBindViewHolder can find downloads from earlier sessions.
        loadDownloadTasks();
    }


    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_new_play, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 创建完成给ViewHolder加载数据
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final GameModel game = games.get(position);    //当前item对象
        // A null entry leaves the row with whatever a recycled holder last showed.
        if (game == null) {
            return;
        }
        //设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the details page by the game's activity id, not by the game id used for
                // downloads.
                NewPlayDetailsActivity.openDetailsById(context,game.getActivityId());//跳转详情页面
            }
        });
        holder.setGame(game);   //设置当前游戏对象
        // The key is the game id as a string, the same key handleDownloadClick uses when it
        // creates the task, so a task created there is found here on the next bind.
        DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getId()));   //获取该ID下载任务对象
        // Stays empty when the game has no task yet; handleDownloadClick then sets the real tag on
        // the first click.
        String tag = "";        //定义tag
        if (task != null) {     //获取当前任务
            tag= getTaskTag(task);      //将获取tag
            task.register(new ListDownloadListener(tag, holder));      //进行下载任务的监听
            holder.updateProgress(task.progress);              //更新ViewHolder下载状态
        } else {
            // With no task, the button falls back to normal, update or open depending only on the
            // installed app.
            holder.updateProgress(null);
        }
        holder.setTag(tag);         //设置ViewHolder的tag
        holder.setTask(task);
        // The holder points at itself, so a listener created later inside handleDownloadClick
        // updates this same holder.
        holder.setLinkedHolder(holder);     //设置持有
        holder.bindData();          //加载对应数据
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return games == null ? 0 : games.size();
    }

    /**
     * 内部类ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;         //游戏图标
        DownloadButton downloadButton;
        TextView nameView;          //游戏名称
        TextView joinNumView;       //参与人数
        TextView descView;          //游戏描述
        TextView timeView;          //游戏开服时间
        RelativeLayout itemLayout;   //布局

        /**
         * The tag of the task currently bound here; a listener only updates the holder while this
         * still matches its own tag.
         */
        private String tag;
        private DownloadTask task;
        private GameModel game;
        /**
         * Set by the adapter after binding; the holder passes it to listeners it creates on the
         * first download click.
         */
        private MyViewHolder linkedHolder;

        public MyViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            downloadButton = view.findViewById(R.id.btn_download);
            nameView = view.findViewById(R.id.tv_game_name);
            joinNumView = view.findViewById(R.id.tv_join_num);
            descView = view.findViewById(R.id.tv_des);
            timeView = view.findViewById(R.id.tv_time);
            itemLayout = view.findViewById(R.id.rl_item_view);
        }

        public void setLinkedHolder(MyViewHolder holder) {
            linkedHolder = holder;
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
            return this.tag;
        }

        //根据给定的下载进度数据更新UI
        public void updateProgress(Progress progress) {
            // Requires setGame to have run first, since both branches read the current game.
            if(progress == null) {
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                // An installed app with a different version name shows update, for example 1.0
                // installed against 1.1 listed; the same name shows open.
                if (AppUtils.isAppInstalled(game.getPackageName())) {
                    if (!TextUtils.equals(AppUtils.getAppVersionName(game.getPackageName()), game.getVersion())) {
                        //有更新
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        //不更新，直接打开
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
            }else {
                // A task that has bytes on disk but still reports status NONE is treated as
                // paused, so the button shows "继续" with its progress rather than a fresh download.
                if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == 0) {
                    progress.status = Progress.PAUSE;
                }
                GameModel eGame = (GameModel) progress.extra1;
                // The task was saved with an older game record; a version mismatch shows update
                // and skips the progress display.
                if(!TextUtils.equals(game.getVersion(), eGame.getVersion())){
                    downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    return ;
                }
                // Integer percent of bytes received, for example 30 of 120 gives 25; an unknown or
                // zero total gives 0 instead of dividing by zero.
                int currentProgress = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
                switch (progress.status) {
                    case Progress.NONE://正常状态
                        downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                        break;
                    case Progress.WAITING://等待下载
                        downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                        break;
                    case Progress.LOADING://正在下载
                        downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                        downloadButton.setDownloadingText("下载中");
                        downloadButton.setProgress(currentProgress);
                        break;
                    case Progress.PAUSE://暂停状态
                    // An error is shown the same as a pause, so clicking resumes the download.
                    case Progress.ERROR://下载错误
                        downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                        downloadButton.setDownloadingText("继续");
                        downloadButton.setProgress(currentProgress);
                        break;
                    case Progress.FINISH://下载完成
                        GameModel downloadGame = (GameModel) progress.extra1;
                        // A finished file still shows open when that exact version is already
                        // installed; otherwise it offers to install.
                        if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {      //该游戏同包名的客户端已经安装
                            String version = AppUtils.getAppVersionName(downloadGame.getPackageName());  //获取当前游戏的版本号
                            if (TextUtils.equals(version, downloadGame.getVersion())) {     //已安装版本与下载版本一致，直接打开
                                downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                            } else {        //版本不一致，可以安装下载文件
                                downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                            }
                        } else {         //不存在
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        }
                        break;
                }
            }
        }

        public void bindData() {
            // Names over 10 characters are cut to their first 10 plus "..", so a 12-character name
            // loses its last 2 characters.
            if (game.getGameName().length() > 10) {
                nameView.setText(game.getGameName().substring(0, 10) + "..");    //游戏名称
            } else {
                nameView.setText(game.getGameName());
            }
            descView.setText(game.getServerDetail());
            joinNumView.setText(game.getTotalDownloadNum() + " 人在玩");           //参与人数
            // Colors the count's digits inside the "人在玩" text.
            LinkUtils.applyLink(context,String.valueOf(game.getTotalDownloadNum()),joinNumView, R.color.yxColorTextYello,null);

            // The server time is parsed with the millisecond pattern and reformatted to month and
            // day; if it or the server name is empty, that part of the text is left blank.
            String wlkTime = game.getWlkTime();         //网络开服时间
            String serverName = game.getServerName();   //游戏服务器名字
            String time = "";
            String serverNameStr = "";
            //拼接时间的文本
            if (!TextUtils.isEmpty(wlkTime)) {
                String pattern = "MM月dd日";
                long timestamp = TimeUtils.string2Millis(wlkTime, "yyyy-MM-dd HH:mm:ss:SSS");         //获取时间戳
                String dateString = TimeUtils.millis2String(timestamp, pattern);                               //获取格式化时间
                time = dateString;
            }
            //拼接服务区的文本
            if (!TextUtils.isEmpty(serverName)) {
                serverNameStr = serverName;
            }
            timeView.setText(time + " " + serverNameStr);
            //加载图标
            Glide.with(context).
                    load(game.getLogoUrl()).
                    apply(GlideUtils.getRoundOptions(15)).
                    into(iconView);
            //下载按钮点击事件处理
            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // An installed app with the same version name is launched at once, whatever
                    // the task state; any other case goes through the download state machine.
                    if(AppUtils.isAppInstalled(game.getPackageName())&&
                            TextUtils.equals(AppUtils.getAppVersionName(game.getPackageName()), game.getVersion())){
                        AppUtils.launchApp(game.getPackageName());
                    }else {
                        handleDownloadClick();
                    }
                }
            });
        }

        //在下载按钮中的不同状态下执行的处理事件
        private void handleDownloadClick() {
            // First click: the task is keyed by the game id and stores the current game as extra1
            // for later version checks. The holder and the listener take the task's tag.
            if (this.task == null) {        //尚未创建下载任务
                // The URL is checked before a task is created, so a bad address leaves no saved
                // task behind.
                if (!MDownloadUtils.isApkUrl(game.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                GetRequest<File> request = OkGo.get(game.getGameUrl());    //创建下载请求
                this.task = OkDownload.request(String.valueOf(game.getId()), request)           //获取当前下载任务
                        .extra1(game)
                        .save();
                this.tag = getTaskTag(this.task);
                this.task.register(new ListDownloadListener(this.tag, this.linkedHolder));
                this.task.start();
                // Reported only when a new task is created, not on resume or restart.
                MDownloadUtils.reportDownloadedGame(game);
                return;
            }
            Progress progress = task.progress;              //获取当前下载任务进度
            GameModel eGame = (GameModel) progress.extra1;       //获取任务中存储的游戏数据
            // A task saved for another version of this game is removed together with its file.
            // With the task cleared, the recursive call takes the first-click branch and downloads
            // the new version, so it recurses only once.
            if(!TextUtils.equals(game.getVersion(), eGame.getVersion())){       //存在的游戏版本和新游戏版本不对应
                this.task.remove(true);            //移除该游戏进度
                this.task = null;           //任务请空
                handleDownloadClick();      //用新的游戏数据重新创建下载任务
                return ;
            }

            // Checks the URL stored with the task, not the current game's URL; a bad one removes
            // the task and leaves this.task set.
            if (!MDownloadUtils.isApkUrl(eGame.getGameUrl())) {           //判断链接是否有效
                this.task.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }
            //存在多种状态，根据下载任务的不同状态进行对应的处理。
            switch (progress.status) {
                case Progress.NONE:
                case Progress.PAUSE:
                case Progress.ERROR:
                    // When offline, the task is saved and paused, so its state survives instead of
                    // failing mid-start.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show("网络连接异常，请检查网络设置");
                        this.task.save();
                        this.task.pause();
                        return;
                    }
                    // Saving before each start or pause keeps the stored status in step with the
                    // button.
                    this.task.save();
                    this.task.start();
                    this.downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    break;
                case Progress.LOADING:
                    this.task.save();
                    this.task.pause();
                    this.downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    this.downloadButton.setDownloadingText("继续");
                    break;
                // A task already queued is left as it is.
                case Progress.WAITING:
                    break;
                case Progress.FINISH:
                    // Installs when the installed version differs from a non-empty downloaded
                    // version; an empty downloaded version just launches the app. Installing needs
                    // the context to be a FragmentActivity.
                    GameModel downloadGame = (GameModel) progress.extra1;
                    if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                        String version = AppUtils.getAppVersionName(downloadGame.getPackageName());
                        if (!TextUtils.isEmpty(downloadGame.getVersion()) && !TextUtils.equals(version, downloadGame.getVersion())) {
                            InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                        } else {
                            AppUtils.launchApp(downloadGame.getPackageName());
                        }
                    } else {
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    }
                    break;
            }
        }
    }

    //获取下载任务的tag
    private String getTaskTag(DownloadTask task) {
        // The task's progress tag, which is the key it was created with, that is the game id
        // string.
        return task.progress.tag;
    }

    /**
     * Forwards one task's events to one holder. Only onProgress touches that holder directly;
     * onFinish refreshes the whole adapter.
     */
    private class ListDownloadListener extends DownloadListener {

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
            // Compares by reference. The holder must still hold the same tag string this listener
            // was built with, so a recycled holder now bound to another game is not updated.
            if (holder.getTag() == this.tag) {
                holder.updateProgress(progress);        //更新ViewHolder状态
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            // Other screens can react to the finished download through the posted event, which
            // carries the final progress.
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Rebinds every row so the finished state and installed-app checks show up everywhere.
            setGames(games);
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed; the button shows the error through the status that
            // updateProgress reads.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    public void loadDownloadTasks() {
        // Restores every download record in the database into OkDownload's task set; the returned
        // list is kept in downloadTasks.
        downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getAll());
    }

}
