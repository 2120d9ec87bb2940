/*
 * Offers an app update described by an AppUpdateModel and drives its download and install. The
 * update button starts an InstallUtils download. The callbacks then move a progress bar, a size
 * label and a system notification. On completion they reveal the install button and post an
 * InstallApkEvent. On failure or cancel they restore the update button. The static isUpdating flag
 * is shared by every instance and read through isDownloading(). Install failures and download
 * start errors fall back to a CommonDialog that offers to install through the browser.
 */
package com.zaltetia.gamecenter.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maning.updatelibrary.InstallUtils;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.gamecenter.bean.common.AppUpdateModel;
import com.zaltetia.gamecenter.bean.event.InstallApkEvent;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.view.ZzHorizontalProgressBar;
import com.zaltetia.library_base.base.BaseFragmentDialog;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateDialog extends BaseFragmentDialog {
    private AppUpdateModel updateModel;
    private Button installButton;
    private ImageView closeButton, updateButton;
    private ZzHorizontalProgressBar progressBar;
    private LinearLayout progressView;
    private TextView progressText;
    /**
     * Set only in onComplete. The install button hands this path to installApk.
     */
    private String apkPath;
    /**
     * This is static, so isDownloading() reflects any instance. It turns true when a download
     * starts or reports progress, and false on completion, failure or the cancle() callback.
     */
    private static boolean isUpdating = false;


    /**
     * These notification fields are created lazily on the first progress callback. Until then
     * cancelNotification has nothing to cancel.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent pendingIntent;
    /**
     * Used both as the notification id and, through String.valueOf, as the channel id, so updates
     * and cancel all refer to the same notification.
     */
    private int notificationId = 10010;
    private Intent intent;

    public static AppUpdateDialog newInstance(AppUpdateModel model) {
        AppUpdateDialog dialog = new AppUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IntentKeyModel", model);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            updateModel = (AppUpdateModel) getArguments().getSerializable("IntentKeyModel");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_app_update, null);
        installButton = (Button) view.findViewById(R.id.btn_install);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        updateButton = (ImageView) view.findViewById(R.id.btn_update);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        TextView versionText = (TextView) view.findViewById(R.id.tv_version);

        progressView = (LinearLayout) view.findViewById(R.id.ll_progress_view);
        progressBar = (ZzHorizontalProgressBar) view.findViewById(R.id.progressbar);
        progressText = (TextView) view.findViewById(R.id.tv_progress);

        // The views are cleared first and then filled from updateModel, so the dialog starts with
        // no progress shown.
        progressBar.setProgress(0);
        progressView.setVisibility(View.GONE);
        progressText.setText("");
        versionText.setText("");
        contentText.setText("");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception thrown while starting the download leads to the browser install
                // prompt for the model's URL.
                try {
                    startDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                    promptBrowserInstall(activity, updateModel.getUrl());
                }
            }
        });
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This calls installApk directly, so the install-permission check in
                // checkAndInstall is not run from this button.
                AppUpdateDialog.installApk(activity, apkPath, updateModel.getUrl());

            }
        });

        versionText.setText(updateModel.getVersionNumber());
        contentText.setText(updateModel.getContent());

        // A flag of "1" hides the close button, so the only way forward is the update. Any other
        // value, null included, keeps it visible. TextUtils.equals accepts null.
        if (TextUtils.equals("1", updateModel.getFlag())) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Does nothing once the fragment is detached. It always clears the progress and shows the
     * update button. For true (success) it then swaps the update button for the install button.
     * For false it hides install and leaves update visible for a retry.
     */
    private void resetDownloadState(boolean res) {
        if (isDetached()) return;
        progressBar.setProgress(0);
        progressView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        progressText.setText("");
        if (res) {
            updateButton.setVisibility(View.GONE);
            installButton.setVisibility(View.VISIBLE);
        } else {
            installButton.setVisibility(View.GONE);
        }

    }

    private void startDownload() {
        // Without an attached host there is nothing to show progress on, so the dialog closes.
        if (isDetached() || activity == null) {
            dismiss();
            return;
        }
        // When offline, the method shows a toast and returns before any state changes, so the
        // update button stays visible.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("网络连接已断开，请检查网络设置");
            return;
        }
        updateButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // The flag is raised before the download begins, so isDownloading() is already true while
        // the first callback is pending.
        isUpdating = true;
        progressText.setText("正在下载中...");
        InstallUtils.with(activity)
                .setApkUrl(updateModel.getUrl())
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String filePath) {
                        LogUtils.d("onComplete:" + filePath + ",isShowing:" + isDialogShowing());
                        // The path is stored before resetDownloadState(true) makes the install
                        // button visible, so the button never sees a stale path. The posted event
                        // carries the same path and URL for subscribers.
                        apkPath = filePath;
                        isUpdating = false;
                        resetDownloadState(true);
                        cancelNotification();
                        EventBus.getDefault().post(new InstallApkEvent(filePath, updateModel.getUrl()));
                    }

                    @Override
                    public void onLoading(long total, long loaded) {
                        LogUtils.d("onLoading:" + loaded + ",total:" + total);
                        isUpdating = true;
                        // The product is computed in long before dividing. For example, loaded
                        // 5,242,880 of total 10,485,760 gives 524,288,000 / 10,485,760 = 50.
                        int percent = (int) (loaded * 100 / total);
                        progressBar.setProgress(percent);
                        // For example, this shows "5.00MB/10.00MB" for the numbers above.
                        String size1 = formatSize(loaded);
                        String size2 = formatSize(total);
                        progressText.setText(size1 + "/" + size2);
                        updateNotificationProgress(percent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show("下载失败");
                        resetDownloadState(false);
                        cancelNotification();
                        isUpdating = false;

                    }

                    @Override
                    public void cancle() {
                        resetDownloadState(false);
                        cancelNotification();
                        isUpdating = false;

                    }
                })
                .startDownload();
    }

    public static boolean isDownloading() {
        return isUpdating;
    }

    /**
     * Picks the largest unit, among B, KB, MB and GB, that the length reaches, and formats it with
     * "#.00". For example, 512 gives "512.00B" and 1536 gives "1.50KB". A length of 0 returns "0B"
     * directly.
     */
    private String formatSize(long length) {
        DecimalFormat sf = new DecimalFormat("#.00");
        String sizeValue = "0B";
        if (length == 0) {
            return "0B";
        } else if (length < 1024) {
            sizeValue = sf.format((double) length) + "B";
        } else if (length < 1024 * 1024) {
            sizeValue = sf.format((double) length / 1024) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            sizeValue = sf.format((double) length / (1024 * 1024)) + "MB";
        } else {
            // The divisor 1024 * 1024 * 1024 still fits in an int, and the cast to double keeps
            // the fraction.
            sizeValue = sf.format((double) length / (1024 * 1024 * 1024)) + "GB";
        }
        return sizeValue;
    }

    /**
     * Installs an already downloaded APK. The onGranted() callback installs at once. The onDenied() callback asks
     * the user to open settings and retries through InstallUtils.openInstallPermissionSetting.
     */
    public static void checkAndInstall(final FragmentActivity activity, final String apkPath, final String url) {
        InstallUtils.checkInstallPermission(activity, new InstallUtils.InstallPermissionCallBack() {
            @Override
            public void onGranted() {
                //权限允许
                installApk(activity, apkPath, url);
            }

            @Override
            public void onDenied() {
                //权限拒绝
                CommonDialog.create()
                        .setTitle("温馨提示")
                        .setContent("必须授权才能安装APK，请设置允许安装")
                        .setLeftButton("取消", null)
                        .setRightButton("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InstallUtils.openInstallPermissionSetting(activity, new InstallUtils.InstallPermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        installApk(activity, apkPath, url);
                                    }

                                    // If the settings screen returns without permission, only a
                                    // toast is shown. No browser fallback is offered on this path.
                                    @Override
                                    public void onDenied() {
                                        ToastUtils.show("没有权限，安装失败");
                                    }
                                });
                            }
                        })
                        .build()
                        .showDialog(activity);
            }
        });
    }

    /**
     * A failure reported through onFail(Exception) and an exception thrown here both end in the browser
     * prompt. So a failed install always offers that path.
     */
    private static void installApk(final FragmentActivity activity, final String apkPath, final String url) {
        try {
            InstallUtils.installAPK(activity, apkPath, new InstallUtils.InstallCallBack() {
                @Override
                public void onSuccess() {
                    //安装中...
                    ToastUtils.show("正在安装程序");
                }

                @Override
                public void onFail(Exception e) {
                    // Unlike the catch branch below, this failure path shows no error toast before
                    // the browser prompt.
                    promptBrowserInstall(activity, url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("安装程序异常，请稍后再试");
            promptBrowserInstall(activity, url);
        }
    }

    /**
     * Returns silently without an activity. Otherwise the right button passes url to
     * InstallUtils.installAPKWithBrower.
     */
    private static void promptBrowserInstall(final FragmentActivity activity, final String url) {
        if (activity == null) return;
        CommonDialog.create()
                .setTitle("温馨提示")
                .setContent("更新安装出现异常？可以通过浏览器安装新版本。")
                .setLeftButton("取消", null)
                .setRightButton("去安装", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InstallUtils.installAPKWithBrower(activity, url);
                    }
                })
                .build()
                .showDialog(activity);
    }


    /**
     * Creates the manager, the channel on Android O and later, and the builder once, then reuses
     * them for every progress update. Each call rewrites the title, the text, the icon and a
     * content intent that opens MainActivity. Any exception is swallowed, so a notification
     * problem never interrupts the download callback that called it.
     */
    private void updateNotificationProgress(int progress) {
        try {
            if (notificationManager == null) {
                // The intent is built only on the first call, from the activity at that moment,
                // and the PendingIntent below wraps it once.
                intent = new Intent(activity, MainActivity.class);
                notificationManager =
                        (NotificationManager) TgyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // Android O and later need a channel before a notification can post.
                // IMPORTANCE_LOW keeps the repeated updates silent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), "AppUpdate", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationBuilder = new NotificationCompat.Builder(TgyApplication.getInstance(), String.valueOf(notificationId));
            }
            if (pendingIntent == null) {
                pendingIntent = PendingIntent.getActivity(TgyApplication.getInstance(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notificationBuilder.setContentTitle("新版本下载")
                    .setContentText("下载进度：" + progress + "%")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent);
            // At 100 the text changes to the completion message, and setProgress(0, 0, false)
            // removes the bar. Any other value shows a determinate bar out of 100.
            if (progress == 100) {
                notificationBuilder.setContentText("下载完成")
                        .setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            } else {
                notificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
        }

    }

    /**
     * onComplete, onFail and cancle all call this, so the progress notification is removed when a
     * download ends.
     */
    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

}
