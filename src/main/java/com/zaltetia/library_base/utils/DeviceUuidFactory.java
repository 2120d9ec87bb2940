/*
 * Gives one random identifier per installation, stored in private SharedPreferences and cached in
 * memory after the first read.
 */
package com.zaltetia.library_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次使用时生成随机 UUID 并保存，同一次安装内保持不变
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * volatile makes the value written inside the lock visible to threads that read it without
     * locking.
     */
    private static volatile String uuid;

    public static String getDeviceUuid(Context context) {
        if (uuid == null) {
            // The second check inside the lock stops two threads from generating and saving
            // different ids.
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id == null) {
                        id = UUID.randomUUID().toString();
                        // commit writes synchronously, so the id is stored before any caller
                        // receives it.
                        prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
                    }
                    uuid = id;
                }
            }
        }
        return uuid;
    }
}
