/*
 * Stand-in for the device helpers of Umeng's common SDK (see UMConfigure): the device id is the
 * Android id, and the MAC address, which Android no longer gives apps, is the fixed value Android reports.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
