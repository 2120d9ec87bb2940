/*
 * Shows one trial-play task and drives its sign-up, screenshot submission and the download of its
 * game. The task arrives serialized in the launching intent (through start, or startById after a
 * server fetch), bindData draws it, and refreshButtonState maps its applyStatus and isComplete
 * codes onto which buttons, flags and masks are visible. Server replies to sign-up and submission
 * update those two fields and redraw. A separate request loads the game record, and only a status
 * of 2 stores it in game and shows the download button, whose clicks run startDownload on an
 * OkDownload task keyed by the game id. refreshDownloadState rebinds that task and a
 * ListDownloadListener on every resume, and onDestroy detaches the listener.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gcssloop.widget.RCRelativeLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.updatelibrary.InstallUtils;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.ApiTask;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.GlideImageEngine;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.gamecenter.view.htmltextview.HtmlHttpImageGetter;
import com.zaltetia.gamecenter.view.htmltextview.HtmlImgClickListener;
import com.zaltetia.gamecenter.view.htmltextview.HtmlTextView;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.permission.PermissionUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for a single task; it is its own click listener for the sign-up, upload, image-picker
 * and game-row views wired in initViews.
 */
public class TaskDetailsActivity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    private ImageView topImage;
    private LinearLayout bottomLayout;
    private ImageView iconImage;
    private TextView gameNameText;
    private TextView awardText;
    private ImageView uploadImage;
    private ImageView flagImage;
    private RCRelativeLayout showPicLayout;
    private Button uploadButton;
    private Button signUpButton;
    private Button uploadAgainButton;
    private Button signUpStopButton;
    private RelativeLayout yellowTypeLayout;
    private RelativeLayout redTypeLayout;
    private TextView endTimeText;
    private TextView finishCountText;
    private LinearLayout chooseImageLayout;
    private HtmlTextView htmlText;
    private EditText taskInput;
    private ImageView uploadMask;
    private LinearLayout taskInputLayout;
    /**
     * Local path of the screenshot picked in the gallery; it is set only in onActivityResult, and
     * while it is empty the upload buttons stay unclickable and submitTask refuses to send.
     */
    private String picturePath;
    private DownloadButton downloadButton;
    /**
     * Game record from loadGameInfo; it stays null unless the server reports status 2, which is
     * also the only case that makes the download button visible, so the button's click handler can
     * read it.
     */
    private GameModel game;
    /**
     * OkDownload task whose tag is the game id; null until startDownload creates one or
     * refreshDownloadState finds an existing one, and set back to null when a version change
     * forces a fresh download.
     */
    private DownloadTask downloadTask;
    private ListDownloadListener downloadListener;
    /**
     * Task being shown; loadTaskFromIntent replaces a missing extra with an empty TaskModel, so
     * code after onCreate reads it without null checks.
     */
    private TaskModel task;
    private RelativeLayout gameItemLayout;

    /**
     * Opens the screen for a task already in hand; the "TaskModel" extra key must match the one
     * loadTaskFromIntent reads.
     */
    public static void start(Context context, TaskModel taskModel) {
        Intent intent = new Intent(context, TaskDetailsActivity.class);
        intent.putExtra("TaskModel", taskModel);
        context.startActivity(intent);
    }

    /**
     * Opens the screen from just a task id: a user who is not logged in is sent to phone login
     * instead, otherwise the task is fetched first, with a loading dialog shown for the length of
     * the request.
     */
    public static void startById(Context context, String taskId) {
        if (!UserUtils.isLoggedIn()) {
            IntentUtils.startPhoneLoginDefault(context);
            return;
        }
        ApiTask.getGameTaskInfo(String.valueOf(taskId), new HttpCommonCallback<TaskModel>() {
            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(TaskModel taskModel) {
                // A successful reply with no body opens nothing and shows no message.
                if (taskModel == null) {
                    return;
                }
                start(context, taskModel);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);

        // Order matters: bindData and loadGameInfo both read task, and bindData writes into the
        // views that initViews finds, so the task is loaded and the views found first.
        loadTaskFromIntent();
        initViews();
        StatusBarUtil.setTranslucentForView(activity, 0, bottomLayout);
        bindData();

        // The game is fetched on its own request; until it answers, the download button stays
        // hidden and game stays null.
        loadGameInfo(String.valueOf(task.getGameId()));

    }

    /**
     * Fills the header, reward, deadline, completion count, any screenshot already on the server
     * and the HTML task description from task, then sets the buttons through refreshButtonState.
     */
    private void bindData() {
        // Both reward styles are hidden first so that exactly one of them is shown by the branch
        // below.
        yellowTypeLayout.setVisibility(View.GONE);
        redTypeLayout.setVisibility(View.GONE);
        //游戏名和图标
        gameNameText.setText(task.getGameName());
        Glide.with(context).load(task.getLogoUrl()).apply(GlideUtils.getIconOptions()).into(iconImage);
        // Reward type "0" gives the yellow layout with an amount; any other value, null included
        // because TextUtils.equals returns false for it, gives the red layout with the coupon
        // name.
        if (TextUtils.equals("0", task.getRewardType())) {
            //0通宝，其他为券
            topImage.setImageResource(R.drawable.task_icon_top_bg_yello);
            yellowTypeLayout.setVisibility(View.VISIBLE);
            awardText.setText("试玩奖励：通宝+" + task.getRewardAmount());
        } else {
            topImage.setImageResource(R.drawable.task_icon_top_bg_red);
            redTypeLayout.setVisibility(View.VISIBLE);
            awardText.setText("试玩奖励：" + task.getCouponName());
        }
        endTimeText.setText("截止时间：" + task.getEndTimeStr());
        finishCountText.setText("完成人数：" + task.getCompletionsNumber());

        refreshButtonState();

        //如果有上传图片，显示出来
        String logo = task.getTaskLogo();
        // Screenshot stored on the server; a picture picked later replaces it in the same view
        // through onActivityResult.
        if (!TextUtils.isEmpty(logo)) {
            Glide.with(context)
                    .load(logo)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.yxColorPlaceholderGray)
                            .error(R.drawable.default_placeholder_gray))
                    .into(uploadImage);
        }

        //任务内容
        String content = task.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Tapping an inline image opens a browser over all images in the content, starting at
            // the tapped index; exceptions from the browser are caught and printed instead of
            // ending the activity.
            htmlText.setHtmlImgClickListener(new HtmlImgClickListener() {
                @Override
                public void onClick(View view, int index, ArrayList<String> list) {

                    try {
                        MNImageBrowser.with(context)
                                .setCurrentPosition(index)
                                .setImageEngine(new GlideImageEngine())
                                .setImageList(list)
                                .show(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            htmlText.setHtml(content, new HtmlHttpImageGetter(htmlText));
        }


    }

    /**
     * Recomputes visibility from applyStatus and isComplete. Everything is reset first so the
     * method can run again after sign-up or submission without views left over from the previous
     * state.
     */
    private void refreshButtonState() {
        uploadButton.setVisibility(View.GONE);
        uploadAgainButton.setVisibility(View.GONE);
        signUpButton.setVisibility(View.GONE);
        signUpStopButton.setVisibility(View.GONE);

        flagImage.setVisibility(View.GONE);
        showPicLayout.setVisibility(View.GONE);
        // The picker area is visible by default; only states 1 and 2 hide it, matching onClick,
        // which ignores picks in those states.
        chooseImageLayout.setVisibility(View.VISIBLE);
        taskInputLayout.setVisibility(View.GONE);
        uploadMask.setVisibility(View.GONE);

        int applyStatus = task.getApplyStatus();

        //报名状态：0未报名，1已报名
        if(applyStatus == 0) {
            //报满了就不能报名了
            if (task.getFull() == 1) {
                signUpStopButton.setVisibility(View.VISIBLE);
            } else {
                signUpButton.setVisibility(View.VISIBLE);
            }
        } else if (applyStatus == 1) {
            //申请状态 0待上传 1上传成功待审核 2完成 3未通过
            int isComplete = task.getIsComplete();
            // Signed up with nothing submitted: the empty screenshot area, the upload button and
            // the role-name/server input are shown.
            if (isComplete == 0) {
                //空的上传截图，正常显示
                showPicLayout.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                taskInputLayout.setVisibility(View.VISIBLE);
            } else if (isComplete == 1) {
                //1上传成功待审核
                chooseImageLayout.setVisibility(View.GONE);
                showPicLayout.setVisibility(View.VISIBLE);
                flagImage.setVisibility(View.VISIBLE);
                flagImage.setImageResource(R.drawable.task_icon_flag_01);
                uploadMask.setVisibility(View.VISIBLE);
            } else if (isComplete == 2) {
                //2完成
                chooseImageLayout.setVisibility(View.GONE);
                showPicLayout.setVisibility(View.VISIBLE);
                flagImage.setVisibility(View.VISIBLE);
                flagImage.setImageResource(R.drawable.task_icon_flag_02);

            } else if (isComplete == 3) {
                //3未通过
                showPicLayout.setVisibility(View.VISIBLE);
                flagImage.setVisibility(View.VISIBLE);
                flagImage.setImageResource(R.drawable.task_icon_flag_03);
                // Rejected: the picker stays visible and the upload-again button lets the user
                // send a new screenshot through the same submitTask path.
                uploadAgainButton.setVisibility(View.VISIBLE);
                uploadMask.setVisibility(View.VISIBLE);
            }
        }

        // Runs last because it can show uploadMask again when a picture has been picked,
        // overriding the hides above; for example state 0 with a picked picture ends with the mask
        // visible.
        updateUploadButtons();
    }

    private void loadTaskFromIntent() {
        // Reads the key written by start.
        task = (TaskModel) getIntent().getSerializableExtra("TaskModel");
        if (task == null) {
            task = new TaskModel();
        }
    }

    /**
     * Finds the views and wires listeners; the task buttons and game row share this activity's
     * onClick, while the download button has its own listener.
     */
    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topImage = findViewById(R.id.iv_top);
        bottomLayout = findViewById(R.id.ll_bottom);
        iconImage = findViewById(R.id.iv_icon);
        gameNameText = findViewById(R.id.tv_game_name);
        awardText = findViewById(R.id.tv_task_award);
        uploadImage = findViewById(R.id.iv_show_upload);
        flagImage = findViewById(R.id.iv_flag);
        showPicLayout = findViewById(R.id.rl_show_pic);
        uploadButton = findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);
        uploadAgainButton = findViewById(R.id.btn_upload_again);
        uploadAgainButton.setOnClickListener(this);
        signUpButton = findViewById(R.id.btn_baomin);
        signUpButton.setOnClickListener(this);
        signUpStopButton = findViewById(R.id.btn_baomin_stop);
        signUpStopButton.setOnClickListener(this);
        yellowTypeLayout = findViewById(R.id.rl_task_type_yello);
        redTypeLayout = findViewById(R.id.rl_task_type_red);
        endTimeText = findViewById(R.id.tv_end_time);
        finishCountText = findViewById(R.id.tv_finish_count);
        chooseImageLayout = findViewById(R.id.btn_choose_pic);
        chooseImageLayout.setOnClickListener(this);
        htmlText = findViewById(R.id.html_text);
        taskInput = findViewById(R.id.et_task_input);
        taskInputLayout = findViewById(R.id.ll_task_input);
        uploadMask = findViewById(R.id.iv_show_upload_mask);
        downloadButton = findViewById(R.id.btn_download);
        // Hidden until loadGameInfo receives a game with status 2.
        downloadButton.setVisibility(View.GONE);
        downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
            @Override
            public void onButtonClick() {
                // An installed game whose version name equals the server version is launched
                // directly; an installed different version, or no install, goes to startDownload,
                // which also installs a finished file.
                if (AppUtils.isAppInstalled(game.getPackageName())) {
                    if (TextUtils.equals(AppUtils.getAppVersionName(game.getPackageName()), game.getVersion())) {
                        //打开应用
                        AppUtils.launchApp(game.getPackageName());
                        return;
                    }
                }
                startDownload();
            }
        });

        gameItemLayout = findViewById(R.id.rl_game_item);
        gameItemLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_baomin:
                // Sign-up sends the task id and its limited value; on success only isComplete and
                // applyStatus are copied from the reply before redrawing, so other task fields
                // keep their launch values.
                ApiTask.applyGameTask(String.valueOf(task.getId()), task.getLimited(), new HttpCommonCallback<TaskModel>() {
                    @Override
                    public void onError(String errorCode, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(TaskModel taskModel) {
                        ToastUtils.show("报名成功");
                        task.setIsComplete(taskModel.getIsComplete());
                        task.setApplyStatus(taskModel.getApplyStatus());
                        refreshButtonState();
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
                break;
            case R.id.btn_choose_pic:
                // States 1 (awaiting review) and 2 (done) block new picks; states 0 and 3 let the
                // user pick.
                int isComplete = task.getIsComplete();
                // 申请状态 0待上传 1上传成功待审核 2完成 3未通过
                if (isComplete == 1 || isComplete == 2) {
                    //上传审核中或者已完成，不能再上传图片了
                    return;
                }
                choosePicture();
                break;
            case R.id.btn_upload:
            case R.id.btn_upload_again:
                submitTask();
                break;
            case R.id.rl_game_item:
                if (task != null) {
                    // Opens the game details screen by the task's game id.
                    IntentUtils.startGameDetailsById(this.context, String.valueOf(task.getGameId()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for storage permission, then opens a single-image gallery picker with compression and
     * no camera; the chosen file comes back through onActivityResult under CHOOSE_REQUEST.
     */
    public void choosePicture() {
        PermissionUtils.requestStoragePermission(context, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .minimumCompressSize(200)
                        .isCamera(false)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onDenied() {
                ToastUtils.show("权限被拒绝，无法操作，请到设置界面允许相机相册权限");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, leaving any earlier picturePath in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.size() <= 0) {
                    return;
                }
                LocalMedia media = selectList.get(0);
                // Prefers the compressed file, then a cropped one, then the original path.
                String path = media.isCompressed() ? media.getCompressPath()
                        : (media.isCut() ? media.getCutPath() : media.getPath());
                this.picturePath = path;
                Glide.with(this.context)
                        .load(path)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.color.yxColorPlaceholderGray)
                                .error(R.drawable.default_placeholder_gray))
                        .into(uploadImage);

                // A non-empty path now makes both upload buttons clickable and shows the mask over
                // the preview.
                updateUploadButtons();
            }
        }
    }

    /**
     * Enables or disables the two upload buttons together; only background and clickability change
     * here, while their visibility stays with refreshButtonState.
     */
    private void updateUploadButtons() {
        if (!TextUtils.isEmpty(picturePath)) {
            uploadButton.setBackgroundResource(R.drawable.yx_btn_bg_click);
            uploadAgainButton.setBackgroundResource(R.drawable.yx_btn_bg_click);
            uploadButton.setClickable(true);
            uploadAgainButton.setClickable(true);
            uploadMask.setVisibility(View.VISIBLE);

        } else {
            uploadButton.setBackgroundResource(R.drawable.yx_btn_bg_noclick);
            uploadAgainButton.setBackgroundResource(R.drawable.yx_btn_bg_noclick);
            uploadButton.setClickable(false);
            uploadAgainButton.setClickable(false);
        }
    }

    /**
     * Sends the picked screenshot and the entered role-name/server text in two steps:
     * requestUploadUrl turns the local file into an upload URL, then uploadTaskImg submits that
     * URL with the task id.
     */
    private void submitTask() {
        final String text = taskInput.getText().toString().trim();
        // The picture is checked before the text, so with both missing only the picture message
        // appears; the text is trimmed, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(picturePath)) {
            ToastUtils.show("请选择要上传的图片");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请输入您的角色名和区服");
            return;
        }
        // Shown once for both steps; it is dismissed in uploadTaskImg's onFinish or in
        // onUploadUrlFailed, whichever branch runs.
        LoadingDialog.show(context);

        ApiCommon.requestUploadUrl(picturePath, new ApiCommon.OnGetUploadUrlCallback() {
            @Override
            public void onUploadUrlReady(String url) {
                ApiTask.uploadTaskImg(String.valueOf(task.getId()), url, text, new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String errorCode, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object object) {
                        ToastUtils.show("任务提交成功,请等待审核结果");
                        // Local state moves to 1 (awaiting review) without a refetch, so
                        // refreshButtonState hides the picker and shows the review flag.
                        task.setIsComplete(1);
                        refreshButtonState();


                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onUploadUrlFailed(String errorInfo) {
                ToastUtils.show(errorInfo);
                LoadingDialog.dismiss();
            }
        });


    }

    /**
     * Fetches the game; the download button and game field are set only for game status 2, any
     * other status leaves the button hidden, and a null reply or null game shows a network toast.
     */
    private void loadGameInfo(String gameId) {
        ApiGame.getGameInfo(gameId, new HttpCommonCallback<GameInfoModel>() {
            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(GameInfoModel gameInfoModel) {
                if (gameInfoModel != null && gameInfoModel.getGameInfo() != null) {

                    //判断游戏是否下架
                    if (2 == gameInfoModel.getGameInfo().getStatus()) {

                        downloadButton.setVisibility(View.VISIBLE);
                        game = gameInfoModel.getGameInfo();
                        // game is assigned first because refreshDownloadState does nothing while
                        // it is null.
                        refreshDownloadState();

                    }


                } else {
                    ToastUtils.show("网络异常，请稍后重试");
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
    }

    /**
     * Download button handler. With no task yet it creates and starts one; otherwise it checks the
     * stored version, then acts on the task status as a start/pause toggle or as install/launch
     * once finished.
     */
    private void startDownload() {
        // The server URL is checked through MDownloadUtils.isApkUrl before any task is touched.
        if (!MDownloadUtils.isApkUrl(game.getGameUrl())) {
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }
        if (downloadTask == null) {
            // The game id becomes the task tag, the same key refreshDownloadState uses to find it
            // later, and the game goes into extra1 so later calls can compare versions and read
            // the package name.
            GetRequest<File> request = OkGo.get(game.getGameUrl());
            downloadListener = new ListDownloadListener(String.valueOf(game.getId()), downloadButton);
            downloadTask = OkDownload.request(String.valueOf(game.getId()), request)
                    .extra1(game)
                    .save()
                    .register(downloadListener);

            downloadTask.start();

            // Reported only when a new task is created; resuming an existing task does not report
            // again.
            MDownloadUtils.reportDownloadedGame(game);

            return;
        }
        MDownloadUtils.restoreDownloadTasks();

        Progress progress = downloadTask.progress;
        GameModel gameModel = (GameModel) progress.extra1;

        //版本号不一致
        if (!TextUtils.equals(game.getVersion(), gameModel.getVersion())) {
            //删除旧版本的下载任务
            downloadTask.remove(true);
            downloadTask = null;
            //重新下载新版游戏
            startDownload();
            return;
        }

        if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {

            downloadTask.remove(true);
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }

        // NONE, PAUSE and ERROR start the task when a network is connected, LOADING pauses it,
        // FINISH launches or installs; WAITING and other statuses do nothing.
        switch (progress.status) {
            case Progress.NONE:
                //没有下载，开始下载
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
            case Progress.LOADING:
                //下载中，暂停下载
                downloadTask.save();
                downloadTask.pause();
                downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                downloadButton.setDownloadingText("继续");
                break;
            case Progress.PAUSE:
            case Progress.ERROR:
                //已暂停或者错误,继续下载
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
            case Progress.FINISH:
                // For a finished file, an installed game with the same version name is launched;
                // anything else hands progress.filePath to the installer.
                if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                    if (TextUtils.equals(AppUtils.getAppVersionName(gameModel.getPackageName()), gameModel.getVersion())) {
                        AppUtils.launchApp(gameModel.getPackageName());
                    } else {
                        //版本不一致，安装新版本
                        InstallUtils.installAPK(activity, progress.filePath, null);
                    }
                } else {
                    //没有安装,安装游戏
                    InstallUtils.installAPK(activity, progress.filePath, null);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Maps a Progress onto the button state; used when rebinding in refreshDownloadState and on
     * every progress callback.
     */
    private void updateDownloadProgress(Progress progress) {
        // A task reporting NONE while already holding bytes is treated as paused, and the status
        // is written back into the progress object, so the button shows "继续" with its percentage
        // instead of a fresh download state.
        if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
            progress.status = Progress.PAUSE;
        }
        switch (progress.status) {
            case Progress.NONE:
                //待下载，未下载
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                break;
            case Progress.PAUSE:
            case Progress.ERROR:
                //暂停或下载失败
                downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                // Percent from bytes, multiplied before dividing so integer division keeps
                // precision: 30 of 120 gives 3000 / 120 = 25; an unknown total of 0 or less shows
                // 0.
                downloadButton.setProgress(progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize));
                //文字
                downloadButton.setDownloadingText("继续");
                break;
            case Progress.FINISH:
                //下载完成
                if (AppUtils.isAppInstalled(((GameModel) (progress.extra1)).getPackageName())) {
                    if (TextUtils.equals(AppUtils.getAppVersionName(((GameModel) (progress.extra1)).getPackageName()), ((GameModel) (progress.extra1)).getVersion())) {
                        //当前版本跟已经安装的版本一致,打开游戏
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    } else {
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    }
                } else {
                    downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                }

                break;
            case Progress.WAITING:
                //排队中
                downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                break;
            case Progress.LOADING:
                //下载中，显示进度
                downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                downloadButton.setProgress(progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize));
                //文字
                downloadButton.setDownloadingText("下载中");
                break;
            default:
                break;
        }
    }

    //刷新下载状态
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the download record whenever the screen returns, for example after the game was
        // installed from the system installer.
        refreshDownloadState();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so the task stops updating this activity's button once it is
        // destroyed.
        if (downloadTask != null) {
            downloadTask.unRegister(downloadListener);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the button from stored download tasks and the install state; it does nothing while
     * game is null, which is the case on the first onResume before loadGameInfo replies.
     */
    private void refreshDownloadState() {
        MDownloadUtils.restoreDownloadTasks();
        if (game != null) {
            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getId()));
            downloadTask = task;
            if (downloadTask != null) {
                // A new listener is registered on each refresh and stored in downloadListener so
                // onDestroy detaches the latest one.
                downloadListener = new ListDownloadListener(String.valueOf(game.getId()), downloadButton);
                task.register(downloadListener);
                updateDownloadProgress(task.progress);

                GameModel gameModel = (GameModel) downloadTask.progress.extra1;
                // A stored task made for another version than the server's shows update,
                // overriding the state that updateDownloadProgress just set.
                if (!TextUtils.equals(game.getVersion(), gameModel.getVersion())) {
                    //应用有更新
                    downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                }
            } else {
                //没有下载记录，检查是否安装
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                if (AppUtils.isAppInstalled(game.getPackageName())) {
                    //应用已安装,检查版本
                    if (TextUtils.equals(AppUtils.getAppVersionName(game.getPackageName()), game.getVersion())) {
                        //当前版本跟已经安装的版本一致，打开游戏
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    } else {
                        //应用有更新
                        downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    }
                }


            }
        }
    }

    /**
     * Download callbacks for one game, tagged with its id and writing to the given button;
     * progress callbacks also go through the activity's updateDownloadProgress so the state
     * follows the progress status.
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
            // The percentage set here is recomputed by updateDownloadProgress, which can also
            // replace the downloading state when the status is already PAUSE, ERROR or FINISH.
            button.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
            if (progress.totalSize <= 0) {
                button.setProgress(0);
            } else {
                button.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
            }
            updateDownloadProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            LogUtils.e("onErroer:" + progress.toString());
            // A failed download resets only the button; the task stays in place, and startDownload
            // resumes an ERROR status like a paused one on the next click.
            button.setButtonState(DownloadButton.State.STATE_NORMAL);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            button.setButtonState(DownloadButton.State.STATE_FINISH);
            GameModel gameModel = (GameModel) progress.extra1;
            ToastUtils.show(gameModel.getGameName() + "下载完成");
            // Posts a DownloadFinishEvent carrying the progress to the default EventBus for any
            // subscribers.
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
        }

        @Override
        public void onRemove(Progress progress) {

        }

    }
}
