/*
 * Receives WeChat payment results. The SDK's handleIntent parses the launching or new intent and
 * calls back onResp. onResp posts the outcome to EventBus as a PayEvent and then closes this
 * activity.
 */
package com.zaltetia.gamecenter.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltetia.gamecenter.bean.event.PayEvent;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.library_base.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ConfigUtils.getWxAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at this delivery instead of the first launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        LogUtils.d("onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("onResp");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("onResp");
        // errCode 0 posts PayEvent(0, 0), -1 logs errStr and posts PayEvent(0, 1), and -2 posts
        // PayEvent(0, 2); any other code posts nothing, but finish still runs.
        if (baseResp.errCode == 0) {
            EventBus.getDefault().post(new PayEvent(0, 0));
        } else if (baseResp.errCode == -1) {
            LogUtils.d("微信支付失败：" + baseResp.errStr);
            EventBus.getDefault().post(new PayEvent(0, 1));
        } else if (baseResp.errCode == -2) {
            EventBus.getDefault().post(new PayEvent(0, 2));
        }
        finish();
    }

}
