/*
 * Tests camera and storage access by actually opening the camera or creating a file, because a
 * failure there is the only signal; each probe releases what it took.
 */
package com.zaltetia.library_base.utils.permission;

import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Android 6.0 以下的权限检查：系统不提供运行时查询，只能实际使用一次来判断
 */
public class Permission5Utils {

    /**
     * 能否打开相机
     */
    public static boolean hasCameraPermission() {
        Camera camera = null;
        try {
            // If open returns null, getParameters throws NullPointerException, which is a
            // RuntimeException and so also reports false.
            camera = Camera.open();
            // Some ROMs return a camera even when denied; setting parameters fails in that case.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 能否在外部存储创建文件
     */
    public static boolean hasStoragePermission() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File probe = new File(Environment.getExternalStorageDirectory(), ".permission_probe");
        try {
            // An existing probe file also counts as writable; in both cases the file is deleted
            // before returning true.
            if (probe.exists() || probe.createNewFile()) {
                probe.delete();
                return true;
            }
            return false;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
