/*
 * Places a recharge order with the server and then starts the matching client payment from the
 * returned payload. requestPay wraps ApiPay.recharge in a loading dialog, then chooses startWxPay
 * or startAliPay by payment method and passes the order to the caller. The WeChat path sends a
 * PayReq built from JSON fields. The Alipay path runs the blocking PayTask on a worker thread and
 * relays its result map through payHandler, which posts the outcome as a PayEvent on EventBus.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltetia.gamecenter.bean.event.PayEvent;
import com.zaltetia.gamecenter.bean.pay.AliPayResult;
import com.zaltetia.gamecenter.bean.pay.PayCommonParametersModel;
import com.zaltetia.gamecenter.bean.pay.PayOrderInfoModel;
import com.zaltetia.gamecenter.bean.pay.PayResultModel;
import com.zaltetia.gamecenter.http.ApiPay;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起订单请求并进行前端支付处理
 */

public class PayUtils {

    /**
     * Receives the order from a recharge response; it is not called when the response or its
     * payload is empty, when an exception is thrown, or on onError.
     */
    public interface PayInfoCallback {
        void onPayOrder(PayOrderInfoModel order);
    }

    public static void requestPay(final FragmentActivity activity, final PayCommonParametersModel params, final PayInfoCallback callback) {
        ApiPay.recharge(params, new HttpCommonCallback<PayResultModel>() {

            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.show(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onResult(PayResultModel response) {
                try {
                    // A null response or an empty payload stops here with a toast, so no payment
                    // screen opens and the callback does not run.
                    if (response == null) {
                        ToastUtils.show("网络通讯异常，请稍后重试");
                        return;
                    }

                    final String payResult = response.getPayResult();
                    if (TextUtils.isEmpty(payResult)) {
                        ToastUtils.show("网络通讯异常，请稍后重试");
                        return;
                    }
                    LogUtils.d("payResult：" + payResult);

                    // Method 0 starts the WeChat request and 1 the Alipay task; any other value
                    // starts no payment but still reaches the callback below.
                    if (params.getPaymentMethod() == 0) {
                        startWxPay(activity, payResult);
                    } else if (1 == params.getPaymentMethod()) {
                        startAliPay(activity, payResult);
                    }

                    // Runs right after launching, so on the Alipay path it fires before the worker
                    // thread reports back; the payment outcome arrives separately as a PayEvent.
                    if (null != callback)
                        callback.onPayOrder(response.getOrder());

                } catch (Exception e) {
                    // Any runtime failure while launching the payment or inside the callback is
                    // caught here and shown as a generic payment error.
                    e.printStackTrace();
                    ToastUtils.show("支付异常，请稍后重试");
                }
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private static final int ALIPAY_MSG_WHAT = 1;
    /**
     * Created when the class is initialised, so it delivers to the looper of that thread;
     * startAliPay relies on it to move the PayTask result off the worker thread.
     */
    private static Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_MSG_WHAT:
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.e("支付宝支付结果：" + payResult.toString());

                    // The second PayEvent argument encodes the status: "9000" gives 0, "6001"
                    // gives 2, and anything else, including a null status, gives 1.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功，
                        EventBus.getDefault().post(new PayEvent(1, 0));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付取消，
                        EventBus.getDefault().post(new PayEvent(1, 2));
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        EventBus.getDefault().post(new PayEvent(1, 1));
                    }
                    break;
            }
        }
    };

    // 支付宝前端拉起支付
    private static void startAliPay(final FragmentActivity activity, final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment UI returns, which is why it runs on this new
                // thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = Message.obtain();
                msg.what = ALIPAY_MSG_WHAT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 微信前端拉起支付
    private static void startWxPay(final Context context, final String payInfo) {
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            // optString yields an empty string for absent keys, so a payload with missing fields
            // still builds a request instead of throwing.
            String pkg = jsonObject.optString("package");
            String appId = jsonObject.optString("appid");
            String sign = jsonObject.optString("sign");
            String partnerId = jsonObject.optString("partnerid");
            String prepayId = jsonObject.optString("prepayid");
            String nonceStr = jsonObject.optString("noncestr");
            String timestamp = jsonObject.optString("timestamp");

            // The app id comes from the payload, so it is registered and stored on every payment
            // before the request is sent.
            final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            api.registerApp(appId);
            ConfigUtils.setWxAppId(appId);
            //支付
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = pkg;
            request.nonceStr = nonceStr;
            request.timeStamp = timestamp;
            request.sign = sign;

            // checkArgs is only logged; sendReq runs whatever it returns.
            LogUtils.d("检查wx请求参数:" + request.checkArgs());
            api.sendReq(request);
        } catch (JSONException e) {
            // Only malformed JSON lands here, before any API call is made.
            e.printStackTrace();
            ToastUtils.show("数据异常，请稍后重试");

        }
    }
}
