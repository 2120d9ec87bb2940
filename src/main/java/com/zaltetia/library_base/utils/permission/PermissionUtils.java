/*
 * Requests the camera or external-storage write permission and reports the outcome through the
 * two-method PermissionCallback. On API 23 and above, each request goes through AndPermission's
 * runtime flow, and its granted and denied actions forward to the callback. On older releases
 * Permission5Utils is queried directly, and the callback is invoked before the method returns. A
 * null callback makes either request return without doing anything.
 */
package com.zaltetia.library_base.utils.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 特殊权限 请求工具类
 *
 */
public class PermissionUtils {


    /**
     * True from API 23 onward, the release that introduced runtime permission prompts; both
     * request methods branch on this.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }


    /**
     * 动态申请相机权限
     *
     * @param context
     */
    public static void requestCameraPermission(Context context, final PermissionCallback callback) {
        // Without a callback there is nowhere to report the outcome, so no request is made at all.
        if (callback == null) {
            return;
        }
        if (isAtLeastMarshmallow()) {
            AndPermission.with(context).runtime().permission(Manifest.permission.CAMERA)//申请相机权限
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 申请成功,同意权限
                            callback.onGranted();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 申请失败或者拒绝了权限
                            callback.onDenied();
                        }
                    }).start();
        } else {
            //老的方式,检查是否有相机权限
            if (Permission5Utils.hasCameraPermission()) {
                // Below API 23 nothing is prompted, and the answer comes solely from
                // Permission5Utils.hasCameraPermission.
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /**
     * 动态申请SD读写权限
     *
     * @param context
     */
    public static void requestStoragePermission(Context context, final PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (isAtLeastMarshmallow()) {
            // Only WRITE_EXTERNAL_STORAGE is requested; the same granted/denied forwarding as the
            // camera request applies.
            AndPermission.with(context).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)//申请存储权限
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 申请成功,同意权限
                            callback.onGranted();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 申请失败或者拒绝了权限
                            callback.onDenied();
                        }
                    }).start();
        } else {
            //老的方式,检查是否有存储权限
            if (Permission5Utils.hasStoragePermission()) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /**
     * Outcome sink shared by both request methods; on pre-API-23 devices it may be called
     * synchronously, inside the request call.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
