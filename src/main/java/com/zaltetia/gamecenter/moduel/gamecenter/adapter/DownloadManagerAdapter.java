/*
 * Lists OkDownload tasks in a RecyclerView, either the unfinished ones (mode 0) or the finished
 * ones (any other mode), and lets the user start, pause, install, open or delete each one.
 * loadData restores the task list from the download database, then on the main handler refreshes
 * the adapter and hands the same list to the owning fragment. Each bind registers a
 * ListDownloadListener under a key built from mode and task tag. Progress callbacks repaint the
 * holder that owns that key, and a finished download reloads the list, shows a toast and posts a
 * DownloadFinishEvent. expandedPosition is shared by all holders and decides which row shows its
 * delete panel.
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
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.updatelibrary.InstallUtils;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.DownloadManagerFragment;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.gamecenter.view.ZzHorizontalProgressBar;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.ConvertUtils;
import com.zaltetia.library_base.utils.MainHandler;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class DownloadManagerAdapter extends RecyclerView.Adapter<DownloadManagerAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DownloadTask> downloadTasks;  //下载管理数据源
    private DownloadManagerFragment fragment;
    /**
     * A value of -1 means no row is open. Because bindItem compares each holder's position against
     * it, a rebind after notifyDataSetChanged opens the panel only on that row and closes it
     * everywhere else.
     */
    private int expandedPosition = -1;  //当前展开的 item 位置
    /**
     * Mode also prefixes the listener key in getTaskKey, so the same task gets different keys in
     * the two lists. bindItem uses it too, to choose which of progress bar, size text and state
     * text is visible.
     */
    private int mode; //0：下载中 1：已下载

    public DownloadManagerAdapter(DownloadManagerFragment fragment, Context context, int mode) {
        this.context = context;
        this.fragment = fragment;
        this.mode = mode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The fields are assigned before this call because the runnable posted by loadData uses
        // fragment.
        loadData(mode);
    }


    /**
     * 更新数据
     */
    public void loadData(int type) {
        switch (type) {
            case 0:
                // restore turns the stored Progress records into DownloadTask objects. The cast
                // requires the returned list to be an ArrayList.
                downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getDownloading());                    //所有未下载完成的任务
                break;
            default:
                downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getFinished());                   //所有已下载完成的任务
                if (downloadTasks != null) {
                    Collections.reverse(downloadTasks);         //倒序排列
                }
                break;
        }

        // Posting runs the adapter refresh and the fragment update on the main thread, whichever
        // thread called loadData. It runs after downloadTasks has been replaced.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                fragment.updateList(downloadTasks);
            }
        });
    }

    private String getTaskKey(DownloadTask task) {
        // Example: mode 0 and tag "game1" give "0_game1". This same string is the listener tag,
        // the holder key and the key pauseAllTasks unregisters.
        return mode + "_" + task.progress.tag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_game_manager, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DownloadTask task = downloadTasks.get(position);
        String taskKey = getTaskKey(task);
        // The key string created here is handed both to the listener and to the holder, so
        // onProgress can tell whether the holder still shows this task after being recycled.
        task.register(new ListDownloadListener(taskKey, holder));  //更新 listener 的回调 holder
        holder.setKey(taskKey);
        holder.setPosition(position);
        holder.setTask(task);
        // bindItem sets the fixed fields and the click handlers first, then updateProgress paints
        // the status from the task's current Progress.
        holder.bindItem();
        holder.updateProgress(task.progress);
    }


    @Override
    public int getItemCount() {

        return downloadTasks == null ? 0 : downloadTasks.size();
    }

    /**
     * For every task OkDownload holds, this unregisters the listener keyed for this adapter's
     * mode. task.pause is not called here.
     */
    public void pauseAllTasks() {

        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(getTaskKey(task));
        }
    }

    /**
     * Passes one task's OkDownload callbacks to the holder that bound it. onStart and onRemove do
     * nothing, and onError only logs.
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

            // Tag and key are the same String object when they are set in one bind. Once the
            // holder is rebound to another task, its key is a different object and this listener
            // stops repainting it.
            if (tag == holder.getKey()) holder.updateProgress(progress);
        }

        @Override
        public void onError(Progress progress) {

            Throwable throwable = progress.exception;
            // The error is only logged here. On a later paint, updateProgress shows ERROR the same
            // way as PAUSE.
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {

            // Reloading from the database makes the list reflect the new status. extra1 must hold
            // a GameModel for the cast and getGameName in the toast to work.
            loadData(mode);
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            // Other screens learn of the completed download through this EventBus event, which
            // carries its Progress.
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * key and position are set from onBindViewHolder. ListDownloadListener compares against
         * key, and the row click handler compares position with expandedPosition.
         */
        private String key;
        private DownloadTask task;
        private int position;
        public ImageView icon;
        public LinearLayout deleteLayout;
        public DownloadButton downloadButton;
        public TextView gameName;
        public ZzHorizontalProgressBar progressBar;
        public TextView stateText;
        public TextView sizeText;
        public RelativeLayout rootLayout;

        public MyViewHolder(View view) {

            super(view);

            downloadButton = (DownloadButton) view.findViewById(R.id.btn_download);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            gameName = (TextView) view.findViewById(R.id.tv_game_name);
            progressBar = (ZzHorizontalProgressBar) view.findViewById(R.id.progressbar);
            stateText = (TextView) view.findViewById(R.id.tv_game_state);
            sizeText = (TextView) view.findViewById(R.id.tv_game_size);
            deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_item_root);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTask(DownloadTask task) {

            this.task = task;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void updateProgress(Progress progress) {

            // A NONE task that already has bytes downloaded is relabelled PAUSE, so a restored
            // partial download shows 继续 with its percentage. This writes into the shared Progress,
            // so onButtonClick then treats it as PAUSE too.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) progress.status = Progress.PAUSE;

            // The multiplication is done in long before the int cast: 30 MB of 120 MB gives 25.
            // An unknown or zero totalSize shows 0.
            int percent = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
            // Only the PAUSE/ERROR and LOADING branches fill progressBar and stateText. NONE and
            // WAITING set the button state only.
            switch (progress.status) {
                case Progress.NONE:
                    downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                    break;
                case Progress.PAUSE:
                case Progress.ERROR:
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    downloadButton.setProgress(percent);
                    progressBar.setProgress(percent);
                    stateText.setText("已暂停");
                    break;
                case Progress.WAITING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                    break;
                case Progress.FINISH:
                    // A finished row shows STATE_OPEN only when the package is installed with a
                    // version name equal to the model's. A different version, or no installed app,
                    // shows STATE_FINISH.
                    GameModel downloadGame = (GameModel) progress.extra1;
                    //判断是否已安装
                    if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                        //比较版本
                        String tempVersion = AppUtils.getAppVersionName(downloadGame.getPackageName());
                        if (!TextUtils.equals(tempVersion, downloadGame.getVersion())) {
                            //显示升级提示
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        } else {
                            //显示游戏打开
                            downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                            break;
                        }
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    }
                    break;
                case Progress.LOADING:
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                    downloadButton.setDownloadingText("下载中");
                    downloadButton.setProgress(percent);

                    progressBar.setProgress(percent);
                    String currentSizeStr = ConvertUtils.formatFileSize(progress.currentSize);
                    String totalSizeStr = ConvertUtils.formatFileSize(progress.totalSize);
                    stateText.setText(currentSizeStr + "/" + totalSizeStr);
                    break;
            }
        }

        /**
         * Fills in the name and icon, sets visibility by mode, then installs the button, row and
         * delete listeners. The listeners read the holder's task and position fields at click
         * time, so they follow the latest bind.
         */
        public void bindItem() {
            Progress progress = task.progress;
            final GameModel gameModel = (GameModel) progress.extra1;
            // Name and icon are set only when extra1 holds a GameModel.
            if (gameModel != null) {
                gameName.setText(gameModel.getGameName());
                Glide.with(context).load(gameModel.getLogoUrl()).apply(GlideUtils.getIconOptions()).into(icon);
            }

            if (mode == 0) {
                progressBar.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the text
                // views.
                progressBar.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
            }

            String totalSizeStr = ConvertUtils.formatFileSize(progress.totalSize);
            sizeText.setText(totalSizeStr);

            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Progress progress = task.progress;
                    final GameModel downloadGame = (GameModel) progress.extra1;
                    // The action is chosen from the live status at click time, not from the state
                    // painted at bind. NONE, PAUSE and ERROR start the download, or save and pause
                    // when offline. LOADING pauses. FINISH installs or launches. WAITING does
                    // nothing.
                    switch (progress.status) {
                        case Progress.NONE:
                        case Progress.PAUSE:
                        case Progress.ERROR:

                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.show("网络连接异常，请检查网络设置");
                                // Even without a network the task is saved, so its record is
                                // written to the database that loadData reads.
                                task.save();
                                task.pause();
                                return;
                            }
                            // save comes before start so the task's Progress is stored before the
                            // download begins.
                            task.save();
                            task.start();
                            downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                            break;
                        case Progress.LOADING:
                            task.save();
                            task.pause();
                            downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                            downloadButton.setDownloadingText("继续");
                            break;
                        case Progress.FINISH:

                            //判断是否已安装
                            if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                                //比较版本
                                String tempVersion = AppUtils.getAppVersionName(downloadGame.getPackageName());
                                // This is the same test as in updateProgress. A missing or
                                // different installed version installs the APK at
                                // progress.filePath, and an equal one launches the app. context
                                // must be a FragmentActivity for the cast.
                                if (!TextUtils.equals(tempVersion, downloadGame.getVersion())) {
                                    //安装新版本
                                    InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                                } else {
                                    //打开游戏
                                    AppUtils.launchApp(downloadGame.getPackageName());
                                    break;
                                }
                            } else {
                                InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                            }
                    }
                }
            });

            deleteLayout.setVisibility(View.GONE);
            // Visibility is set from expandedPosition on every bind because row views are
            // recycled.
            if (position == expandedPosition) {

                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The toggle reads the panel's current visibility, not expandedPosition.
                    // Opening a second row just moves expandedPosition, and the
                    // notifyDataSetChanged after the animation rebinds the rows so the earlier one
                    // closes.
                    if (deleteLayout.getVisibility() == View.VISIBLE) {

                        expandedPosition = -1;    //点击同一个 item 关闭状态，并将数值置为 -1;

                        collapseLayout(deleteLayout);
                    } else {

                        expandedPosition = position;    //将要展开的 item 暂时记录为 expandedPosition
                        expandLayout(deleteLayout);
                    }
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonDialog.create().setTitle("删除提示")
                            .setContent("示例平台账号回收可提现，确定删除吗？").setOtherButton("去回收", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    //跳转去回收
                                    RecycleStep01Activity.startByGameId(context, String.valueOf(gameModel.getId()));
                                }
                            }).setLeftButton("取消", null).setRightButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // remove(true) removes the task together with its downloaded
                                    // file. The list is then reloaded from the database, and no
                                    // row stays expanded.
                                    task.remove(true);
                                    loadData(mode);
                                    expandedPosition = -1;
                                }
                            }).build().showDialog((FragmentActivity) context);

                }
            });
        }
    }

    /**
     * 展开动画
     */
    private void expandLayout(LinearLayout deleteLayout) {

        deleteLayout.setVisibility(View.VISIBLE);
        // Grows the panel from 0 to 40dp over 200 ms. It is made visible first so the height
        // change can be seen, and the rebind when the animation stops closes any other open panel.
        ViewAnimator.animate(deleteLayout).height(0, SizeUtils.dp2px(40f)).duration(200l).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {

                notifyDataSetChanged();
            }
        }).start();
    }

    /**
     * 关闭动画
     */
    private void collapseLayout(final LinearLayout deleteLayout) {

        // Shrinks the panel from 40dp to 0, then hides it and rebinds. expandedPosition is already
        // -1 at this point, so the rebind keeps the panel GONE.
        ViewAnimator.animate(deleteLayout).height(SizeUtils.dp2px(40f), 0).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {

                deleteLayout.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        }).duration(200l).start();
    }
}
