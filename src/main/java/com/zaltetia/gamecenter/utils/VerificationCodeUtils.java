/*
 * Wraps two SMS verification calls: one checks a code the user typed, and the other asks the
 * server to send a code and starts a 60-second countdown on a button. Both check the phone locally
 * first and show a loading dialog while the request runs. They toast server errors and report the
 * outcome through Callback.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.ClipUtils;
import com.zaltetia.library_base.utils.CountDownTimerUtils;
import com.zaltetia.library_base.utils.ToastUtils;

public class VerificationCodeUtils {

    /**
     * Holds the most recent countdown; each successful send replaces it with a new timer.
     */
    private static CountDownTimerUtils countDownTimer;

    //校验验证码，验证成功才能进行后续操作
    public static void sendVerificationCode(final Context context, String phone, String vcode, int codeType, final Callback callback) {
        // Checks the typed code against the server via validateVcode. The local checks run in this
        // order: empty phone, phone format, empty code. Each failure toasts and returns without
        // calling back.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号码不能为空");
            return;
        }
        if (!CheckUtils.isMobileNumber(phone)) {
            ToastUtils.show("手机号码格式不正确");
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            ToastUtils.show("验证码不能为空");
            return;
        }

        ApiUser.validateVcode(phone, vcode, codeType, new HttpCommonCallback<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onResult(Object response) {
                if (callback != null) callback.onSuccess(response);
            }

            @Override
            public void onError(String code, String msg) {
                // The message is both toasted and passed to onFailure, so callers need not show it
                // again.
                ToastUtils.show(msg);
                if (callback != null) callback.onFailure(msg);
            }
        });

    }


    // 获取验证码并倒计时
    public static void sendCodeWithCountdown(final Context context, String phone, final Button timeButton, String template, final Callback callback) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号码不能为空");
            return;
        }
        if (!CheckUtils.isMobileNumber(phone)) {
            ToastUtils.show("手机号码格式不正确");
            return;
        }
        ApiUser.sendSmsCode(phone, template, new HttpCommonCallback<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onResult(Object response) {
                ToastUtils.show("验证码发送成功，请注意查收");
                if (timeButton != null) {
                    // Counts down 60000 ms in 1000 ms ticks; with no button no countdown starts,
                    // but the callback still runs.
                    countDownTimer = new CountDownTimerUtils(timeButton, 60 * 1000, 1 * 1000);
                    countDownTimer.start();
                }
                // Called before the clipboard step, so a copy failure cannot affect the caller.
                if (callback != null) callback.onSuccess(response);
                try {
                    //调试模式下的测试环境，获取验证码后自动复制验证码到剪切板
                    if (response != null && !TextUtils.isEmpty(response.toString()) && AppUtils.isDebug() && EnvironmentConfig.getThrustHost().equals("http://api.test.example")) {
                        // Only in debug builds against the test host is the response text put on
                        // the clipboard.
                        ClipUtils.copyText(context, response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                if (callback != null) callback.onFailure(msg);

            }
        });

    }

    //操作回调
    public interface Callback<T> {

        /**
         * Receives the raw server response, untyped because Callback is used here as a raw type.
         */
        void onSuccess(T data);

        /**
         * Gets the server message, which has already been shown as a toast; local input errors
         * never reach it.
         */
        void onFailure(String msg);

    }

}
