/*
 * On each received broadcast, builds a WeChat API object and registers the app with WeChat. The
 * same ConfigUtils app id is read for the log line, for creating the object and for the
 * registration.
 */
package com.zaltetia.gamecenter.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.library_base.utils.LogUtils;

/**
 * 微信注册
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("AppRegister:" + ConfigUtils.getWxAppId());
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, ConfigUtils.getWxAppId());
        wxAPI.registerApp(ConfigUtils.getWxAppId());//将该app注册到微信
    }
}
