/*
 * Initializes the Umeng analytics and share SDKs in one step and reads Umeng's device identifiers.
 * initSdk configures Umeng, turns off automatic activity duration tracking and prepares the share
 * API. It then registers the share platforms through ShareUtils.
 */
package com.zaltetia.library_umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * Umeng管理类
 */
public class UmengManager {

    /**
     * 初始化友盟SDK
     * @param appContext 上下文
     * @param channel 渠道id
     * @param isDebug 是否为Debug模式
     */
    public static void initSdk(Context appContext, String channel, boolean isDebug) {
        //初始化
        UMConfigure.init(appContext, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(isDebug);//log打印开关
        MobclickAgent.openActivityDurationTrack(false);//关闭umeng默认Page

        //umeng分享统计
        UMShareAPI.get(appContext);
        //配置分享平台：微信、QQ
        ShareUtils.configurePlatforms();
    }

    /**
     * 获取友盟的deviceId和mac
     * @param context
     * @return
     */
    public static String[] getDeviceIds(Context context){
        // Slot 0 holds the general device id and slot 1 the MAC. A null context, or an exception,
        // leaves any unfilled slot null instead of failing.
        String[] deviceIds = new String[2];
        if (context != null) {
            try {
                deviceIds[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceIds[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {

            }
        }

        return deviceIds;
    }
}
