/*
 * Drives a verification-code button through a countdown, updating its text and clickability on
 * each tick and at the end.
 */
package com.zaltetia.library_base.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮倒计时：倒计时期间按钮不可点击并显示剩余秒数，结束后显示"重新获取"
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView button;

    /**
     * @param button            需要控制的按钮
     * @param millisInFuture    倒计时时长
     * @param countDownInterval 时间间隔
     */
    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the button stays unclickable while the timer runs.
        button.setClickable(false);
        // Integer division truncates, e.g. 5999 ms left shows "5s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Not reached after CountDownTimer.cancel(), which skips onFinish.
        button.setClickable(true);
        button.setText("重新获取");
    }
}
