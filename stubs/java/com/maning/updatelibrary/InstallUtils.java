/*
 * Stand-in for MNUpdateAPK (com.maning.updatelibrary): no registry serves the library, so this small
 * replacement holds only what the app calls. It downloads an APK over OkHttp with progress and hands
 * it to the system installer; it also checks and opens the "install unknown apps" permission.
 */
package com.maning.updatelibrary;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * APK download and install. with(context).setApkUrl(url).setCallBack(cb).startDownload() downloads;
 * installAPK opens the installer.
 */
public class InstallUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    private InstallUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils(context);
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** where the APK is saved; by default update/ under the (external) cache dir */
    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** downloads on a background thread; callbacks arrive on the main thread */
    public void startDownload() {
        if (TextUtils.isEmpty(apkPath)) {
            File root = context.getExternalCacheDir();
            if (root == null) {
                root = context.getCacheDir();
            }
            List<String> segments = Uri.parse(String.valueOf(apkUrl)).getPathSegments();
            String name = segments.isEmpty() ? "update.apk" : segments.get(segments.size() - 1);
            if (!name.toLowerCase().endsWith(".apk")) {
                name = name + ".apk";
            }
            apkPath = new File(new File(root, "update"), name).getPath();
        }
        final String path = apkPath;
        final DownloadCallBack cb = callBack;
        if (cb != null) {
            cb.onStart();
        }
        final Call call;
        try {
            call = CLIENT.newCall(new Request.Builder().url(apkUrl).get().build());
        } catch (final Exception e) {
            if (cb != null) cb.onFail(e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(call, path, cb);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) cb.onComplete(path);
                        }
                    });
                } catch (final Exception e) {
                    new File(path).delete();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) cb.onFail(e);
                        }
                    });
                }
            }
        }, "InstallUtils-download").start();
    }

    private static void download(Call call, String path, final DownloadCallBack cb) throws IOException {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            final long total = body.contentLength();
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                long lastPost = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    long now = System.currentTimeMillis();
                    // progress is reported only with a known size, at most every 200 ms and at the end
                    if (total > 0 && cb != null && (now - lastPost >= 200 || loaded == total)) {
                        lastPost = now;
                        final long current = loaded;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onLoading(total, current);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Opens the system installer for the APK at filePath; reports onSuccess once it opened, onFail
     * otherwise.
     */
    public static void installAPK(Activity activity, String filePath, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new FileNotFoundException(filePath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            if (callBack != null) callBack.onSuccess();
        } catch (Exception e) {
            if (callBack != null) callBack.onFail(e);
        }
    }

    /** opens the download url in the browser */
    public static void installAPKWithBrower(Context context, String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Android 8+: whether this app may install packages */
    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls();
        if (callBack == null) return;
        if (granted) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }

    /**
     * Opens the "install unknown apps" setting of this app and reports the choice when the user
     * comes back.
     */
    public static void openInstallPermissionSetting(Activity activity, InstallPermissionCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (callBack != null) callBack.onGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callBack = callBack;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, "InstallUtils").commitAllowingStateLoss();
        manager.executePendingTransactions();
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        fragment.startActivityForResult(intent, PermissionFragment.REQUEST_CODE);
    }

    /** A view-less fragment that receives the result of the permission setting. */
    public static class PermissionFragment extends Fragment {
        static final int REQUEST_CODE = 10086;
        InstallPermissionCallBack callBack;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) return;
            Activity activity = getActivity();
            if (activity != null) {
                checkInstallPermission(activity, callBack);
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }
}
