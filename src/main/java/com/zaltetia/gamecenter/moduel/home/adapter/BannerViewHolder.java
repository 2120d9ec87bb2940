/*
 * Binds one banner page: it loads the advert image, then, by content type, shows either a game row
 * with a download button or a game-collection title. For a game it looks up any download task
 * keyed by the game id, registers a ListDownloadListener on it and sets the button from its
 * progress. A button tap launches an installed copy whose version matches, or else goes to
 * onDownloadClick, which starts, resumes, pauses, restarts or installs the download. The listener
 * feeds progress back through updateButtonState only while its tag is still the holder's download
 * tag. createView must run before onBind, since binding uses the views it looks up.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.common.AdvertListModel;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页banner
 */
@Deprecated
public class BannerViewHolder implements MZViewHolder<AdvertListModel> {

    private View rootView;
    private ImageView bannerImage;

    private RelativeLayout gameItemLayout;//游戏item
    private ImageView iconImage;
    private DownloadButton downloadButton;
    private TextView nameText;
    private TextView descText;

    private LinearLayout combineLayout;//游戏合集
    private TextView titleText;
    private TextView subtitleText;

    /**
     * The game from the last type-5 bind, read by the click handler and by updateButtonState.
     * onBind does not clear it, so after a type-6 bind it still holds the earlier game.
     */
    private GameModel game;//记录

    /**
     * The task of the current game, or null when none exists yet; onDownloadClick creates it on
     * first tap and clears it when it restarts a download.
     */
    private DownloadTask downloadTask;
    /**
     * The tag of the task this holder shows; listeners compare their own tag against it before
     * touching the button.
     */
    private String downloadTag;

    private Context context;

    @Override
    public View createView(Context context) {
        // 返回页面布局
        rootView = LayoutInflater.from(context).inflate(R.layout.item_banner_view, null);
        bannerImage = rootView.findViewById(R.id.iv_banner);
        gameItemLayout = rootView.findViewById(R.id.rl_game_item);
        iconImage = rootView.findViewById(R.id.iv_icon);
        downloadButton = rootView.findViewById(R.id.btn_download);
        nameText = rootView.findViewById(R.id.tv_name);
        descText = rootView.findViewById(R.id.tv_desc);
        combineLayout = rootView.findViewById(R.id.ll_game_combine_item);
        titleText = rootView.findViewById(R.id.tv_title);
        subtitleText = rootView.findViewById(R.id.tv_subtitle);
        return rootView;
    }

    public void setDownloadTag(String tag) {
        downloadTag = tag;
    }

    public String getDownloadTag() {
        return downloadTag;
    }

    private String getTaskTag(DownloadTask task) {
        return task.progress.tag;
    }

    @Override
    public void onBind(final Context context, int position, final AdvertListModel model) {
        // Kept for installing, which casts it to FragmentActivity.
        this.context = context;
        // Everything is hidden and emptied first, so an early return below leaves no text or row
        // from a previous bind on screen.
        gameItemLayout.setVisibility(View.GONE);
        combineLayout.setVisibility(View.GONE);
        titleText.setText("");
        subtitleText.setText("");
        nameText.setText("");
        descText.setText("");

        AdInfoModel ad = model.getAdvert();
        if (ad == null) {
            return;
        }
        Glide.with(context).load(ad.getImgUrl()).thumbnail(0.2f).apply(GlideUtils.getDefaultOptions()).into(bannerImage);

        // Type 5 is a game and type 6 a collection, as the case comments note; any other type
        // shows only the banner image.
        switch (ad.getContentType()) {
            case 5: {//游戏
                final GameModel game = model.getGame();
                if (game == null) {
                    return;
                }
                this.game = game;
                gameItemLayout.setVisibility(View.VISIBLE);

                Glide.with(context).load(game.getLogoUrl()).thumbnail(0.2f).apply(GlideUtils.getDefaultOptions()).into(iconImage);
                nameText.setText(game.getGameName());
                descText.setText(game.getGameSlogan());

                // The key is the game id as text, for example id 42 gives "42". onDownloadClick
                // creates tasks under the same key, so an earlier download is found again here.
                downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getId()));
                String tag = "";
                if (downloadTask != null) {
                    tag = getTaskTag(downloadTask);
                    // The same tag instance goes to the listener and to setDownloadTag below,
                    // which the listener's reference comparison relies on.
                    downloadTask.register(new ListDownloadListener(tag, this));
                    updateButtonState(downloadTask.progress);
                } else {
                    updateButtonState(null);
                }
                setDownloadTag(tag);

                downloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // Reads the holder's field rather than the captured local, so a tap acts
                        // on whichever game the holder last bound.
                        if (BannerViewHolder.this.game == null) {
                            return;
                        }
                        //判断应用是否已安装
                        if (AppUtils.isAppInstalled(BannerViewHolder.this.game.getPackageName())) {
                            String installedVersion = AppUtils.getAppVersionName(BannerViewHolder.this.game.getPackageName());
                            // Only an exact version-name match launches; an installed but
                            // different version falls through to the download path like a missing
                            // app.
                            if (TextUtils.equals(installedVersion, BannerViewHolder.this.game.getVersion())) {
                                //已安装，打开应用
                                AppUtils.launchApp(BannerViewHolder.this.game.getPackageName());
                                return;
                            }
                        }
                        onDownloadClick();
                    }
                });
                break;
            }
            case 6: {//游戏合集
                final HomeGameCombineListModel combine = model.getCmsContent();
                if (combine == null) {
                    return;
                }
                combineLayout.setVisibility(View.VISIBLE);
                titleText.setText(combine.getTitle());
                subtitleText.setText(combine.getSubtitle());
                break;
            }
        }
    }

    /**
     * With no progress the button is normal, or update or open when the app is installed with a
     * different or the same version. This branch reads this.game, so a game must already be bound.
     */
    public void updateButtonState(Progress progress) {
        if (progress == null) {
            //没有下载
            downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);

            if (AppUtils.isAppInstalled(this.game.getPackageName())) {
                String installedVer = AppUtils.getAppVersionName(this.game.getPackageName());
                if (!TextUtils.equals(installedVer, this.game.getVersion())) {
                    downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                } else {
                    //已安装
                    downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                }
            }

            return;
        }

        // A task holding bytes but marked NONE is rewritten in place to PAUSE, so it shows 继续 with
        // its percent rather than a fresh download button.
        if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
            progress.status = Progress.PAUSE;
        }

        // extra1 holds the GameModel stored when onDownloadClick created the task.
        GameModel gameRecord = (GameModel) progress.extra1;
        //下载版本和当前游戏版本是否一致
        if (!TextUtils.equals(game.getVersion(), gameRecord.getVersion())) {
            downloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
            return;
        }

        // An integer percent: currentSize 30 of totalSize 120 gives 3000 / 120 = 25; an unknown or
        // zero total gives 0 instead of dividing by zero.
        int percent = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);

        switch (progress.status) {
            case Progress.NONE:
                downloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                break;

            case Progress.PAUSE:
            case Progress.ERROR:
                downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                downloadButton.setDownloadingText("继续");
                downloadButton.setProgress(percent);
                break;

            case Progress.WAITING:
                downloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                break;

            case Progress.FINISH: {
                // Open only when the installed version equals the downloaded one; otherwise
                // finish, meaning ready to install.
                GameModel extra1 = (GameModel) progress.extra1;
                //判断应用是否已安装
                if (AppUtils.isAppInstalled(extra1.getPackageName())) {
                    String installedVersion = AppUtils.getAppVersionName(extra1.getPackageName());
                    if (!TextUtils.equals(installedVersion, extra1.getVersion())) {
                        //已下载，但未安装
                        downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                    } else {
                        //已安装，打开应用
                        downloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                } else {
                    //已下载，但未安装
                    downloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                }
                break;
            }

            case Progress.LOADING:
                downloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                downloadButton.setDownloadingText("下载中");
                downloadButton.setProgress(percent);
                break;
        }
    }

    /**
     * Handles a button tap once the app is not installed with a matching version. The path taken
     * depends on whether a task exists, whether its version still matches and what its status is.
     */
    private void onDownloadClick() {

        if (downloadTask == null) {
            // A first download needs an apk URL; otherwise only a toast is shown and no task is
            // made.
            if (MDownloadUtils.isApkUrl(this.game.getGameUrl())) {
                //该游戏没下载过
                GetRequest<File> request = OkGo.<File>get(this.game.getGameUrl());
                String taskTag = String.valueOf(this.game.getId());
                // The game goes into extra1 so later version checks and the finish toast can read
                // it back, and save is called before start.
                downloadTask = OkDownload.request(taskTag, request)//
                        .extra1(this.game)//
                        .save()//
                        .register(new ListDownloadListener(taskTag, this));
                setDownloadTag(taskTag);
                downloadTask.start();

                //上报下载量
                MDownloadUtils.reportDownloadedGame(this.game);
                return;
            } else {
                //下载地址错误，提示重新刷新
                ToastUtils.show("下载地址异常，请重新刷新");
                return;
            }
        }
        Progress progress = downloadTask.progress;

        GameModel gameRecord = (GameModel) progress.extra1;
        if (!TextUtils.equals(this.game.getVersion(), gameRecord.getVersion())) {
            //新版本，删除之前的下载内容，重新下载
            downloadTask.remove(true);
            downloadTask = null;
            onDownloadClick();
            return;
        }

        if (!MDownloadUtils.isApkUrl(gameRecord.getGameUrl())) {
            //下载地址错误，提示重新刷新
            downloadTask.remove(true);
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }


        // WAITING has no case, so a tap while queued does nothing.
        switch (progress.status) {
            case Progress.PAUSE:
            case Progress.NONE:
            case Progress.ERROR:

                //检查网络状态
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

            case Progress.LOADING:
                downloadTask.save();
                downloadTask.pause();
                downloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                downloadButton.setDownloadingText("继续");
                break;

            case Progress.FINISH:
                //判断应用是否已安装
                if (AppUtils.isAppInstalled(gameRecord.getPackageName())) {
                    String installedVersion = AppUtils.getAppVersionName(gameRecord.getPackageName());
                    // Installs only when the stored version is non-empty and differs from the
                    // installed one. An empty stored version launches the installed app.
                    if (!TextUtils.isEmpty(gameRecord.getVersion()) && !TextUtils.equals(installedVersion, gameRecord.getVersion())) {
                        //已下载，但未安装
                        InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                    } else {
                        //已下载，已安装
                        AppUtils.launchApp(gameRecord.getPackageName());
                    }
                } else {
                    // Not installed at all, so the finished file is installed from its saved path.
                    InstallUtils.installAPK((FragmentActivity) context, progress.filePath, null);
                }
                break;
        }
    }

    /**
     * 下载监听
     */
    private class ListDownloadListener extends DownloadListener {

        /**
         * The holder whose button this listener updates.
         */
        private BannerViewHolder holder;

        ListDownloadListener(Object tag, BannerViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // tag is the tag this listener was created with
            if (tag == holder.getDownloadTag()) {
                holder.updateButtonState(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed; the button keeps its last state until the next progress or
            // bind.
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onRemove(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // The toast and the DownloadFinishEvent are posted on every finish, but the button is
            // updated only under the tag check.
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
            if (tag == holder.getDownloadTag()) {
                holder.updateButtonState(progress);
            }
        }
    }
}
