/*
 * Lists games with their server name, opening time, player count, labels and a download button
 * whose state mirrors an OkDownload task. Each bind looks the task up with the game id as its tag,
 * registers a listener that repaints the holder while its tag still matches, and wires the button
 * to startDownload. startDownload creates, pauses, resumes, restarts or installs the download, or
 * launches the installed app. Finished downloads show a toast, post a DownloadFinishEvent on
 * EventBus and rebuild every row. Tasks saved in the DownloadManager database are restored into
 * OkDownload on construction and on each setGames.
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
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomeKaifuContentAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GameModel> games;
    private LayoutInflater inflater;
    private ArrayList<DownloadTask> downloadTasks;

    public HomeKaifuContentAdapter(Context context, ArrayList<GameModel> games) {
        this.context = context;
        this.games = games;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before any bind so that tasks saved earlier can be found by getTask.
        reloadDownloadTasks();
    }

    public void setGames(ArrayList<GameModel> games) {
        this.games = games;
        // Restores again before the redraw so that downloads recorded since the last reload are
        // bound too.
        reloadDownloadTasks();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createGameViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindGameItem((MyViewHolder) viewHolder, i);
    }

    @NonNull
    public MyViewHolder createGameViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View inflate = inflater.inflate(R.layout.layout_item_all_game_kaifu, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(inflate);
        return holder;
    }

    public void bindGameItem(@NonNull final MyViewHolder holder, final int position) {
        // An empty or null list binds nothing; getItemCount already returns 0 in that case.
        if (games == null || games.size() <= 0) {
            return;
        }

        // Holders are recycled, so a row hidden earlier for a null game must be made visible again
        // here.
        holder.itemLayout.setVisibility(View.VISIBLE);
        final GameModel game = games.get(position);
        if (game == null) {
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        // The name, the major labels and the whole row all open the same details screen.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, game);
            }
        });
        holder.importantLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, game);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetails(context, game);
            }
        });
        // The game must be set before updateProgress and bindData, because both of them read it.
        holder.setGame(game);

        // Tasks are keyed by the game id as a string, the same tag startDownload uses when it
        // creates one. A download started from any row of this game is therefore found here.
        DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getId()));
        String tag = "";
        if (downloadTask != null) {
            tag = getTaskTag(downloadTask);
            // A new listener is added on every bind. The tag check in onProgress keeps a listener
            // from repainting a holder that has since been rebound to another task.
            downloadTask.register(new ListDownloadListener(tag, holder));
            holder.updateProgress(downloadTask.progress);
        } else {
            // With no task, updateProgress chooses between normal, update and open from the
            // installed app alone.
            holder.updateProgress(null);
        }
        // An empty tag marks a holder with no task. This is the value onProgress compares against
        // by reference.
        holder.setTag(tag);
        holder.setTask(downloadTask);
        // The holder keeps a reference to itself so startDownload can register a listener on it
        // from inside the holder.
        holder.setBoundHolder(holder);
        holder.bindData();
    }


    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }


    private String getTaskTag(DownloadTask task) {
        // The task tag is the one given to OkDownload.request, which in this adapter is the game
        // id.
        return task.progress.tag;
    }


    public void reloadDownloadTasks() {
        // OkDownload.restore builds a task for each stored Progress record and registers it under
        // its tag. The returned list is kept in downloadTasks.
        downloadTasks = (ArrayList<DownloadTask>) OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    /**
     * One instance is created per bind or per newly created task. The tag goes to the
     * DownloadListener base and is read back in onProgress.
     */
    private class ListDownloadListener extends DownloadListener {

        private MyViewHolder viewHolder;

        ListDownloadListener(Object tag, MyViewHolder viewHolder) {
            super(tag);
            this.viewHolder = viewHolder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Compares the listener's tag with the holder's current tag by identity. Once the
            // holder is bound elsewhere its tag is another object, and the update is dropped.
            if (tag == viewHolder.getTag()) {
                viewHolder.updateProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // extra1 holds the GameModel attached when the task was created, so the name comes
            // from the downloaded game even if the row now shows another.
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            // Re-restoring the tasks and redrawing every row lets each button move to its finished
            // or open state.
            setGames(games);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * Holds the views of one row plus the game, task and tag of its current binding. bindGameItem
     * sets these, in order, before calling bindData.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        DownloadButton downloadButton;
        ImageView icon;
        TextView nameText;
        LinearLayout labelLayout;
        LinearLayout importantLabelLayout;
        TextView joinCountText;
        LinearLayout serverTimeLayout;
        TextView serverTimeText;
        TextView serverNameText;

        private DownloadTask task;
        private GameModel game;
        private String tag;
        private MyViewHolder boundHolder;

        public void setBoundHolder(MyViewHolder boundHolder) {
            this.boundHolder = boundHolder;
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


        public MyViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_game_item);
            downloadButton = itemView.findViewById(R.id.btn_download);
            icon = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_game_name);
            labelLayout = itemView.findViewById(R.id.ll_lable);
            importantLabelLayout = itemView.findViewById(R.id.ll_important_lable);
            joinCountText = itemView.findViewById(R.id.tv_game_join_count);
            serverTimeLayout = itemView.findViewById(R.id.ll_game_server_time);
            serverTimeText = itemView.findViewById(R.id.tv_game_server_time);
            serverNameText = itemView.findViewById(R.id.tv_game_server_name);

            // Starts with no dynamic labels; bindData clears them again on each bind.
            labelLayout.removeAllViews();
        }


        /**
         * Turns a task's Progress into a DownloadButton state. It compares three versions: the
         * row's game, the downloaded game in extra1 and the installed app.
         */
        public void updateProgress(Progress progress) {
            if (progress == null) {
                //这个可能是没下载，可能是下载完成
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                // If the app is installed with the same version as the row's game, the button
                // shows open. Any other installed version shows update, and an app that is not
                // installed stays normal.
                if (AppUtils.isAppInstalled(game.getPackageName())) {
                    String installedApkVersion = AppUtils.getAppVersionName(game.getPackageName());
                    if (!TextUtils.equals(installedApkVersion, game.getVersion())) {
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
                return;
            }
            // A record that has bytes already fetched but status NONE is shown as paused, so the
            // user can resume from its partial progress.
            if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
                progress.status = Progress.PAUSE;
            }
            GameModel downloadGame = (GameModel) progress.extra1;
            // A task for a different version than the row's game shows update whatever its status.
            // startDownload then removes that task and starts over.
            if (!TextUtils.equals(game.getVersion(), downloadGame.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
            } else {
                // Percent done, guarded against an unknown size. For example, 3,000,000 of
                // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25, and a total of 0 or less
                // gives 0.
                int progressInt = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
                switch (progress.status) {
                    case Progress.FINISH:
                        GameModel tempG = (GameModel) progress.extra1;
                        // If the installed app already has the downloaded version, the button
                        // shows open. Otherwise the file waits to be installed, shown as finish.
                        if (AppUtils.isAppInstalled(tempG.getPackageName())) {
                            String installedApkVersion = AppUtils.getAppVersionName(tempG.getPackageName());
                            if (TextUtils.equals(installedApkVersion, tempG.getVersion())) {
                                downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                            } else {
                                downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                            }
                        } else {
                            downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        }
                        break;
                    case Progress.LOADING:
                        downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                        downloadButton.setDownloadingText("下载中");
                        downloadButton.setProgress(progressInt);
                        break;
                    case Progress.NONE:
                        downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                        break;
                    case Progress.ERROR:
                    // Errors are shown like a pause, so the same button press resumes the
                    // download.
                    case Progress.PAUSE:
                        downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                        downloadButton.setDownloadingText("继续");
                        downloadButton.setProgress(progressInt);
                        break;
                    case Progress.WAITING:
                        downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                        break;
                }
            }
        }


        public void bindData() {
            // Names longer than 10 characters are cut: a 12-character name shows its first 10
            // characters followed by two dots.
            if (game.getGameName().length() > 10) {
                nameText.setText(game.getGameName().substring(0, 10) + "..");
            } else {
                nameText.setText(game.getGameName());
            }
            serverTimeLayout.setVisibility(View.VISIBLE);
            serverNameText.setVisibility(View.VISIBLE);
            joinCountText.setVisibility(View.VISIBLE);
            labelLayout.setVisibility(View.GONE);
            joinCountText.setText(game.getTotalDownloadNum() + "人在玩");
            // The stored opening time is parsed with the millisecond pattern and shown as month,
            // day, hour and minute.
            String reservedTimeStr = TimeUtils.format(TimeUtils.parse(game.getWlkTime(), "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm");
            serverTimeText.setText(reservedTimeStr);
            serverNameText.setText(game.getServerName());
            Glide
                    .with(context)
                    .load(game.getLogoUrl())
                    .apply(GlideUtils.getRoundedOptions(15))
                    .into(icon);

            // 加载标签
            labelLayout.setVisibility(View.GONE);
            // Clearing first matters because holders are reused; without it, labels from the
            // previous game would stay. Each comma-separated entry becomes one label view, so two
            // entries give two views.
            labelLayout.removeAllViews();
            String labelStr = game.getLabel();
            if (!TextUtils.isEmpty(labelStr)) {
                String[] labels = labelStr.split(",");
                for (int i = 0; i < labels.length; i++) {
                    View labelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable, null);
                    TextView labelText = labelView.findViewById(R.id.tv_lable);
                    labelText.setText(labels[i]);
                    labelLayout.addView(labelView);
                }
            }

            // 加载重要标签
            importantLabelLayout.removeAllViews();
            String majorStr = game.getMajorName();
            if (!TextUtils.isEmpty(majorStr)) {
                String[] labels = majorStr.split(",");
                for (int i = 0; i < labels.length; i++) {
                    String label = labels[i];
                    View labelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                    TextView labelText = labelView.findViewById(R.id.tv_lable);
                    ImageView labelIcon = labelView.findViewById(R.id.iv_lable);
                    labelText.setVisibility(View.GONE);
                    labelIcon.setVisibility(View.GONE);

                    // Two known label words map to flag icons; any other word is shown as text.
                    if ("热游".equals(label)) {
                        labelIcon.setVisibility(View.VISIBLE);
                        labelIcon.setImageResource(R.drawable.game_icon_flag_hot);
                    } else if ("新游".equals(label)) {
                        labelIcon.setVisibility(View.VISIBLE);
                        labelIcon.setImageResource(R.drawable.game_icon_flag_new);

                    } else {
                        labelText.setVisibility(View.VISIBLE);
                        labelText.setText(labels[i]);
                    }

                    importantLabelLayout.addView(labelView);
                }
            }


            downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {

                @Override
                public void onButtonClick() {
                    // Only an installed app whose version equals the row's game is launched. Every
                    // other case, including an older installed version, goes to startDownload.
                    if (AppUtils.isAppInstalled(game.getPackageName())) {
                        String installedApkVersion = AppUtils.getAppVersionName(game.getPackageName());
                        if (TextUtils.equals(installedApkVersion, game.getVersion())) {
                            AppUtils.launchApp(game.getPackageName());
                            return;
                        }
                    }
                    startDownload();
                }
            });
        }


        /**
         * Acts on the task state. It creates a task if none exists and restarts it on a version
         * change. Otherwise it resumes, pauses, installs or launches according to progress.status,
         * and a WAITING task is left unchanged.
         */
        private void startDownload() {
            if (task == null) {
                // The URL is checked before any request is made; a rejected URL creates no task.
                if (!MDownloadUtils.isApkUrl(game.getGameUrl())) {
                    ToastUtils.show("下载地址异常，请重新刷新");
                    return;
                }
                GetRequest<File> request = OkGo.get(game.getGameUrl());
                // The tag is the game id, which is the key bindGameItem later passes to getTask.
                // The holder's own tag is updated too, so onProgress accepts updates for this
                // task.
                tag = String.valueOf(game.getId());
                // extra1 stores the game so later binds and clicks can compare the downloaded
                // version. save persists the record before start so it can be restored.
                task = OkDownload.request(tag, request)
                        .extra1(game)                   //自定义参数
                        .save()
                        .register(new ListDownloadListener(tag, boundHolder));
                task.start();

                MDownloadUtils.reportDownloadedGame(game);

                return;
            }

            Progress progress = task.progress;

            //重新检查version和地址
            GameModel downloadGame = (GameModel) progress.extra1;
            if (!TextUtils.equals(game.getVersion(), downloadGame.getVersion())) {
                // remove(true) drops the task along with its file. With task null, the recursive
                // call takes the creation branch once and downloads the current version.
                task.remove(true);
                task = null;
                startDownload();
                return;
            }

            // Checks the URL stored with the task rather than the row's, because that is the one
            // the task downloads.
            if (!MDownloadUtils.isApkUrl(downloadGame.getGameUrl())) {
                task.remove(true);
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }

            switch (progress.status) {
                case Progress.NONE:
                case Progress.PAUSE:
                case Progress.ERROR:
                    // Without a network, the task is saved and kept paused instead of started.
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
                case Progress.LOADING:
                    // Pressing during a download pauses it and shows the resume state at once,
                    // without waiting for a listener callback.
                    task.save();
                    task.pause();
                    downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                    downloadButton.setDownloadingText("继续");
                    break;
                case Progress.FINISH:
                    if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                        String installedApkVersion = AppUtils.getAppVersionName(downloadGame.getPackageName());
                        // Installs when the app is installed with a different version and the
                        // download has a version; an empty download version falls through to
                        // launching. A missing app is installed too. installAPK needs context to
                        // be a FragmentActivity.
                        if (!TextUtils.isEmpty(downloadGame.getVersion()) &&
                                !TextUtils.equals(installedApkVersion, downloadGame.getVersion())) {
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


}
