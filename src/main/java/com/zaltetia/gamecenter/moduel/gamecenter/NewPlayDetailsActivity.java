/*
 * Shows the detail screen of a game event and lets the user download, install or open that game.
 * The event model comes from the intent and fills the header; the game's full info and a friend
 * list are then fetched. A single OkDownload task, keyed by the game id, backs the download
 * button: clicks go through startDownload, and ListDownloadListener feeds progress back through
 * updateDownloadButton. refreshDownloadState re-attaches to an existing task and sets the button
 * state; it runs once game info arrives and on every resume. Download logic needs gameModel, which
 * stays null until the info request succeeds.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameFriendsModel;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.NewPlayModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameFriendAdapter;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.NewPlayDetailsAdapter;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewPlayDetailsActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Read from the intent; loadIntentData replaces a missing extra with an empty model, so this
     * field is non-null after onCreate, though its fields may be empty.
     */
    private NewPlayModel newPlayModel;
    /**
     * Null until a getGameInfo request succeeds; refreshDownloadState returns early while it is
     * null, and a button click fetches it first.
     */
    private GameModel gameModel;
    private YxCommonTitleBar titleBar;
    private ImageView gameIcon;
    private TextView description;
    private TextView gameName;
    private DownloadButton downloadButton;
    private RecyclerView recyclerView;
    private RelativeLayout gameItem;
    private RecyclerView friendList;
    private TextView joinNum;
    private TextView timeText;
    /**
     * Task registered in OkDownload under the string form of gameModel's id; reassigned by
     * startDownload and refreshDownloadState.
     */
    private DownloadTask downloadTask;
    /**
     * Each call to startDownload or refreshDownloadState that registers a listener replaces this
     * reference; onDestroy unregisters only the one held here.
     */
    private ListDownloadListener downloadListener;
    private ImageView kefuIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play_details);

        setMainStatusBar();

        // Must run before initViews, which reads newPlayModel's fields to fill the header views.
        loadIntentData();

        initViews();

        // Runs after initViews because its callbacks write into joinNum and friendList.
        loadGameData();

    }

    /**
     * Starts two independent requests: game info, which sets gameModel and the player count, and
     * the friend list. Only the first shows the loading dialog.
     */
    private void loadGameData() {
        ApiGame.getGameInfo(String.valueOf(newPlayModel.getGameId()), new HttpCommonCallback<GameInfoModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(GameInfoModel result) {
                // On an empty answer gameModel stays null, so the next button click repeats the
                // fetch instead of downloading.
                if (result==null||result.getGameInfo()==null){
                    ToastUtils.show("网络异常，请稍后重试");
                    return;
                }
                gameModel = result.getGameInfo();

                // Now that the game id and version are known, attach to any existing task and set
                // the button state.
                refreshDownloadState();

                //更新游戏人数
                joinNum.setText(gameModel.getTotalDownloadNum() + " 人在玩");
                // Hands the count string, the label and a colour resource to LinkUtils, so the
                // number within "N 人在玩" can be styled apart from the rest.
                LinkUtils.applyLink(context, String.valueOf(gameModel.getTotalDownloadNum()), joinNum,
                        R.color.yxColorTextYello, null);
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });

        // Only onListResult is used; a single result or an error leaves the friend list without an
        // adapter.
        ApiCommon.getNoticeQq(new HttpCommonCallback<GameFriendsModel>() {
            @Override
            public void onResult(GameFriendsModel result) {

            }

            @Override
            public void onListResult(List<GameFriendsModel> list) {
                if (list!=null&&list.size()>0){
                    // The cast requires the delivered list to be an ArrayList instance, since
                    // GameFriendAdapter is built from one.
                    ArrayList<GameFriendsModel> friends = (ArrayList) list;
                    //更新玩友列表
                    GameFriendAdapter friendAdapter = new GameFriendAdapter(context,friends);
                    friendList.setAdapter(friendAdapter);
                }


            }

            @Override
            public void onError(String code, String msg) {

            }
        });
    }

    private void loadIntentData() {
        // Same extra key that start() writes.
        newPlayModel = (NewPlayModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        if (newPlayModel == null) newPlayModel = new NewPlayModel();
    }

    /**
     * Fetches the event by id and opens this screen only when a non-null model comes back; errors
     * just show the server message.
     */
    public static void openDetailsById(final Context context, String id) {
        ApiGame.getActivityInfo(id, new HttpCommonCallback<NewPlayModel>() {

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(NewPlayModel result) {
                if (result==null) return;
                NewPlayDetailsActivity.start(context,result);
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    public static void start(Context context, NewPlayModel model) {
        Intent intent = new Intent(context, NewPlayDetailsActivity.class);
        intent.putExtra("IntentKeyBaseModel", model);
        context.startActivity(intent);
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gameIcon = findViewById(R.id.iv_icon);
        downloadButton = findViewById(R.id.btn_download);
        gameName = findViewById(R.id.tv_game_name);
        description = findViewById(R.id.tv_des);
        recyclerView = findViewById(R.id.recyclerView);
        gameItem = findViewById(R.id.rl_game_item);
        gameItem.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        timeText = findViewById(R.id.tv_time);

        // Decides between launching and downloading. If gameModel is missing it is fetched first
        // and the same decision follows. Example: installed version "1.2" with server version
        // "1.3" goes to startDownload; matching versions launch the app.
        downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {

            @Override
            public void onButtonClick() {

                if (gameModel==null){
                    ApiGame.getGameInfo(String.valueOf(newPlayModel.getGameId()), new HttpCommonCallback<GameInfoModel>() {
                        @Override
                        public void onError(String code, String msg) {
                            ToastUtils.show(msg);
                        }

                        @Override
                        public void onResult(GameInfoModel result) {
                            if (result==null||result.getGameInfo()==null){
                                ToastUtils.show("网络异常，请稍后重试");
                                return;
                            }
                            gameModel = result.getGameInfo();

                            refreshDownloadState();

                            // 已安装且版本一致时直接打开，否则走下载流程
                            if (AppUtils.isAppInstalled(gameModel.getPackageName())
                                    && TextUtils.equals(AppUtils.getAppVersionName(gameModel.getPackageName()), gameModel.getVersion())) {
                                AppUtils.launchApp(gameModel.getPackageName());
                            } else {
                                startDownload();
                            }
                        }

                        @Override
                        public void onStart() {
                            LoadingDialog.show(context);
                        }

                        @Override
                        public void onFinish() {
                            LoadingDialog.dismiss();
                        }
                    });
                }else {

                    if (AppUtils.isAppInstalled(gameModel.getPackageName())
                            && TextUtils.equals(AppUtils.getAppVersionName(gameModel.getPackageName()), gameModel.getVersion())) {
                        AppUtils.launchApp(gameModel.getPackageName());
                    } else {
                        startDownload();
                    }
                }

            }
        });

        friendList = findViewById(R.id.recyclerViewFriend);
        friendList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

        joinNum = findViewById(R.id.tv_join_num);

        gameName.setText(newPlayModel.getGameName());

        Glide.with(context)
                .load(newPlayModel.getGameImg())
                .apply(GlideUtils.roundedCornerOptions(8))
                .into(gameIcon);

        description.setText(newPlayModel.getServerDetail());

        String time = newPlayModel.getWlkTime();
        String serverName = newPlayModel.getServerName();

        // An empty time stays empty; otherwise it is parsed with the pattern "yyyy-MM-dd
        // HH:mm:ss:SSS" and shown as month and day.
        time = TextUtils.isEmpty(time)?"":TimeUtils.format
                (TimeUtils.parse(time,"yyyy-MM-dd HH:mm:ss:SSS"),"MM月dd日");

        serverName = TextUtils.isEmpty(serverName)?"":serverName;

        // If either part is empty, the label keeps a leading or trailing space.
        timeText.setText(time+" "+serverName);

        ArrayList<NewPlayModel.ListEntity> list = newPlayModel.getList();
        // With no entries, no adapter is set and the list stays blank.
        if (list!=null&&list.size()>0){
            NewPlayDetailsAdapter adapter = new NewPlayDetailsAdapter(context,list);
            recyclerView.setAdapter(adapter);
        }

        kefuIcon = (ImageView) findViewById(R.id.iv_kefu);
        kefuIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Handles the two views registered with this listener: the game row opens the game's own
        // details, and the service icon opens QQ contact.
        switch (v.getId()) {
            case R.id.rl_game_item:
                IntentUtils.startGameDetailsById(context, String.valueOf(newPlayModel.getGameId()));
                break;
            case R.id.iv_kefu:
                IntentUtils.contactQqService(context);
                break;
        }
    }

    /**
     * Mirrors task events onto one DownloadButton. The tag is the game id string used as the task
     * key.
     */
    private class ListDownloadListener extends DownloadListener {
        DownloadButton button;

        public ListDownloadListener(Object tag, DownloadButton button) {
            super(tag);
            this.button = button;
        }

        @Override
        public void onStart(Progress progress) {
            button.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
            button.setDownloadingText("下载中");
        }

        @Override
        public void onProgress(Progress progress) {
            button.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
            // A total size of zero or less means it is unknown, so the bar shows 0 instead of
            // dividing by zero.
            if (progress.totalSize <= 0) {

                button.setProgress(0);
            } else {
                // The multiplication happens in long before dividing. For example, 512 of 2048
                // bytes gives 25.
                button.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
            }
            // Re-applies the state from progress.status, which can replace the downloading state
            // set just above.
            updateDownloadButton(progress);
        }

        @Override
        public void onError(Progress progress) {
            LogUtils.e("onErroer:" + progress.toString());
            button.setButtonState(DownloadButton.State.STATE_NORMAL);

        }

        @Override
        public void onFinish(File file, Progress progress) {
            button.setButtonState(DownloadButton.State.STATE_FINISH);
            // extra1 holds the GameModel attached in startDownload through extra1(gameModel).
            GameModel gameModel = (GameModel) progress.extra1;
            ToastUtils.show(gameModel.getGameName() + "下载完成");
            // Broadcasts completion on the default EventBus so subscribers elsewhere can react.
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Requires gameModel to be non-null. With no task yet, it checks the URL, then creates, saves,
     * registers and starts a task keyed by the game id, and reports the game. Otherwise it acts on
     * the existing task's status.
     */
    private void startDownload() {
        if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }
        if (downloadTask == null) {
            GetRequest<File> request = OkGo.get(gameModel.getGameUrl());
            downloadListener = new ListDownloadListener(String.valueOf(gameModel.getId()), downloadButton);
            downloadTask = OkDownload.request(String.valueOf(gameModel.getId()), request)
                    .extra1(gameModel)
                    .save()
                    .register(downloadListener);
            downloadTask.start();
            MDownloadUtils.reportDownloadedGame(gameModel);
            return;
        }
        // Reloads saved tasks into OkDownload before the existing task's progress is read.
        MDownloadUtils.restoreDownloadTasks();

        Progress progress = downloadTask.progress;
        GameModel downloadGame = (GameModel) progress.extra1;
        // 版本变化时删除旧任务重新下载
        if (!TextUtils.equals(gameModel.getVersion(), downloadGame.getVersion())) {
            downloadTask.remove(true);
            downloadTask = null;
            startDownload();
            return;
        }

        if (!MDownloadUtils.isApkUrl(downloadGame.getGameUrl())) {
            downloadTask.remove(true);
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }
        // NONE, PAUSE and ERROR start the task when the network is up; otherwise they save and
        // pause it with a toast. FINISH installs or launches, WAITING is left alone, and LOADING
        // pauses and shows "继续".
        switch (progress.status) {
            case Progress.NONE:
                if (NetworkUtils.isConnected()) {
                    downloadTask.save();
                    downloadTask.start();
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                } else {
                    ToastUtils.show("网络连接异常，请检查网络设置");
                    downloadTask.save();
                    downloadTask.pause();
                }

                break;
            case Progress.PAUSE:
            case Progress.ERROR:
                if (NetworkUtils.isConnected()) {
                    downloadTask.save();
                    downloadTask.start();
                    downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                } else {
                    ToastUtils.show("网络连接异常，请检查网络设置");
                    downloadTask.save();
                    downloadTask.pause();
                }
                break;
            case Progress.FINISH:
                // Launches only when the package is installed with the same version name as the
                // downloaded game. A missing or different version installs the APK at
                // progress.filePath.
                if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                    if (!TextUtils.equals(AppUtils.getAppVersionName(downloadGame.getPackageName()), downloadGame.getVersion())) {
                        InstallUtils.installAPK(activity, progress.filePath, null);

                    } else {
                        AppUtils.launchApp(downloadGame.getPackageName());
                    }
                } else {
                    InstallUtils.installAPK(activity, progress.filePath, null);
                }
                break;
            case Progress.WAITING:
                break;
            case Progress.LOADING:
                downloadTask.save();
                downloadTask.pause();
                downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                downloadButton.setDownloadingText("继续");
                break;
        }

    }

    /**
     * Maps a task's status onto the button's state, progress and label.
     */
    private void updateDownloadButton(Progress progress) {
        // A task with bytes written but status NONE is treated as paused. This mutates the shared
        // progress object, so the button shows "继续" with its percentage.
        if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
            progress.status = Progress.PAUSE;
        }
        switch (progress.status) {
            case Progress.NONE:
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);

                break;
            case Progress.PAUSE:
            case Progress.ERROR:
                downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                downloadButton.setProgress(progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize));
                downloadButton.setDownloadingText("继续");
                break;
            // STATE_OPEN only when the installed version matches the downloaded game; otherwise
            // the finished file still needs installing.
            case Progress.FINISH:
                GameModel downloadGame = (GameModel) progress.extra1;
                if (AppUtils.isAppInstalled(downloadGame.getPackageName())) {
                    if (!TextUtils.equals(AppUtils.getAppVersionName(downloadGame.getPackageName()), downloadGame.getVersion())) {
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
            case Progress.LOADING:
                downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                downloadButton.setProgress(progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize));
                downloadButton.setDownloadingText("下载中");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so installs or downloads that changed while it was
        // hidden are reflected.
        refreshDownloadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the listener from touching this activity's button after it is destroyed; the task
        // itself keeps running.
        if (downloadTask != null) {
            downloadTask.unRegister(downloadListener);
        }
    }

    /**
     * Looks up the task by game id. If one exists, it registers a fresh listener and shows the
     * state from its progress. Without a task, the button reflects the installed app: open, update
     * or normal.
     */
    private void refreshDownloadState() {
        if (gameModel == null) return;
        MDownloadUtils.restoreDownloadTasks();
        downloadTask = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));
        if (downloadTask != null) {
            downloadListener = new ListDownloadListener(String.valueOf(gameModel.getId()), downloadButton);
            downloadTask.register(downloadListener);
            Progress progress = downloadTask.progress;

            updateDownloadButton(progress);

            GameModel downloadGame = (GameModel) downloadTask.progress.extra1;
            // A stored task for another version overrides the status-based state with
            // STATE_UPDATE.
            if (!TextUtils.equals(gameModel.getVersion(), downloadGame.getVersion())) {
                downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
            }
        }
        if (downloadTask == null) {
            downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
            // An installed app whose version name differs from the server's shows update, and a
            // matching one shows open.
            if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                if (!TextUtils.equals(AppUtils.getAppVersionName(gameModel.getPackageName()), gameModel.getVersion())) {
                    downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                } else {
                    downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                }
            }
        }
    }
}
