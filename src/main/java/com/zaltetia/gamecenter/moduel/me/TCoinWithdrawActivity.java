/*
 * Lets the user withdraw part of their gold balance to an Alipay account after SMS verification.
 * initData reads the balance from UserUtils and derives a 10% fee, rounded up to a whole unit, and
 * from it the largest amount that can be withdrawn. A TextWatcher on the amount field re-checks
 * each entry and shows the fee for that amount in serviceChargeView. The get-code button opens a
 * captcha dialog; when the captcha passes, an SMS code is sent and a 60-second button countdown
 * starts. Submit reads the fields and the fee label, stops while the error hint is visible, then
 * sends amount plus fee to ApiPay.saveWithdraw and opens the result screen when a new balance
 * comes back.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.ModifyUserInfoEvent;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.http.ApiPay;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;

public class TCoinWithdrawActivity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titlebar;
    private YxClearEditText zhifubaoAccountInput;
    private YxClearEditText moneyInput;
    private Button submitButton;
    private TextView tcoinAmountView;
    private TextView phoneNumView;
    private Button getCodeButton;
    private YxClearEditText phoneCodeInput;
    private CaptchaDialog captchaDialog;
    private TextView withdrawAllView;
    private TextView serviceChargeView;

    /**
     * Balance read once in initData; the maximum and the amount check both derive from it.
     */
    private double goldAmount;
    /**
     * Fee on the whole balance, kept apart from the per-entry fee the watcher computes; it fixes
     * the maximum and the fee used by withdraw-all.
     */
    private double serviceCharge;
    private TextView errorHintView;
    /**
     * A new timer is made each time a code is sent successfully; onDestroy cancels the latest one.
     */
    private CountDownTimerUtils countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcoin_withdraw);

        // initViews must run first, because initData writes to the views it looks up.
        initViews();
        setMainStatusBar();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
        goldAmount = UserUtils.getAccountInfo().getGoldAmount();
        // Example: a balance of 123.4 gives 12.34, rounded up to 13, so the hint offers 110.40.
        serviceCharge = goldAmount * 10 / 100d;
        serviceCharge = Math.ceil(serviceCharge); // 手续费向上取整

        moneyInput.setHint("最多可提现" + ConvertUtils.formatTwoDecimals(goldAmount - serviceCharge));

        phoneNumView.setText("手机号码：" + CheckUtils.formatPhone(UserUtils.getUserPhone()));
        new EditTextCheckUtils.textChangeListener(submitButton).watch(zhifubaoAccountInput, moneyInput, phoneCodeInput);
        // The button starts with the not-clickable background before anything is typed.
        submitButton.setBackground(context.getResources().getDrawable(R.drawable.yx_btn_bg_noclick));

        tcoinAmountView.setText("账户余额：" + ConvertUtils.formatTwoDecimals(UserUtils.getAccountInfo().getGoldAmount()));

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String moneyTxt = moneyInput.getText().toString();
                if (!TextUtils.isEmpty(moneyTxt)) {
                    double moneyAmount;
                    try {
                        moneyAmount = Double.parseDouble(moneyTxt);
                    } catch (NumberFormatException e) {
                        // A lone "." is no amount yet: it counts as 0, so the hint blocks submit.
                        moneyAmount = 0;
                    }

                    // The checks run in order, so an amount under 45 shows only the minimum
                    // message. The upper bound uses the field serviceCharge, which is the fee on
                    // the whole balance.
                    if (moneyAmount < 45) {
                        errorHintView.setVisibility(View.VISIBLE);
                        errorHintView.setText("提现金额不能低于45");
                    } else if (moneyAmount > goldAmount - serviceCharge) {
                        errorHintView.setVisibility(View.VISIBLE);
                        errorHintView.setText("金额已超过可提现余额");
                    } else {
                        errorHintView.setVisibility(View.INVISIBLE);
                    }

                    // This local shadows the field, so the fee shown follows the typed amount
                    // while the maximum stays fixed. Typing 100 shows 10.00, and typing 101 shows
                    // 11.00 (10.1 rounded up).
                    double serviceCharge = moneyAmount * 10 / 100d;
                    serviceCharge = Math.ceil(serviceCharge); // 手续费向上取整

                    serviceChargeView.setText(ConvertUtils.formatTwoDecimals(serviceCharge));
                } else {
                    // An empty field clears the hint, so the empty-amount toast in onClick is what
                    // stops submit then.
                    errorHintView.setVisibility(View.INVISIBLE);
                    serviceChargeView.setText(ConvertUtils.formatTwoDecimals(0));
                }
            }
        });

        // Prefills the account saved on the last submit and puts the cursor at its end.
        String zfbAccount = ConfigUtils.getZfbAccount();
        if (!TextUtils.isEmpty(zfbAccount)) {
            zhifubaoAccountInput.setText(zfbAccount);
            zhifubaoAccountInput.setSelection(zfbAccount.length());
        }
    }

    private void initViews() {
        titlebar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setLeftClickListener(v -> onBackPressed());

        zhifubaoAccountInput = (YxClearEditText) findViewById(R.id.et_zhifubao_account);
        moneyInput = (YxClearEditText) findViewById(R.id.et_money);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        tcoinAmountView = (TextView) findViewById(R.id.tv_tcoin_amount);
        phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        phoneCodeInput = (YxClearEditText) findViewById(R.id.et_phone_code);
        withdrawAllView = (TextView) findViewById(R.id.tv_withdraw_all);
        withdrawAllView.setOnClickListener(this);
        serviceChargeView = (TextView) findViewById(R.id.tv_service_charge);

        errorHintView = (TextView) findViewById(R.id.tv_withdraw_error_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_all:
                // Example: a balance of 123.4 and a fee of 13 put 110.40 in the field.
                String withdrawMax = ConvertUtils.formatTwoDecimals(goldAmount - serviceCharge);

                moneyInput.setText(withdrawMax);
                // setText has already run the watcher, which wrote the fee for 110.40 (11.04
                // rounded up to 12). This line replaces it with 13, so submit sends 110.40 plus
                // 13, which equals the 123.4 balance.
                serviceChargeView.setText(ConvertUtils.formatTwoDecimals(serviceCharge));

                // 设置焦点，光标在尾部
                moneyInput.requestFocus();
                moneyInput.setSelection(moneyInput.getText().length());
                break;
            case R.id.btn_get_code:
                // A new dialog is built on every tap; the success callback dismisses whichever
                // dialog the field holds when the code is sent.
                captchaDialog = CaptchaDialog.create()
                        .setPhoneNum(UserUtils.getUserPhone())
                        .build();

                captchaDialog.setOnSuccessListener((captchaTicket) -> {
                    VerificationCodeUtils.sendCodeWithCountdown(context, UserUtils.getUserPhone(), null,
                            captchaTicket, new VerificationCodeUtils.Callback<Object>() {
                                @Override
                                public void onSuccess(Object obj) {
                                    captchaDialog.dismiss();

                                    // Counts down 60 s in 1 s steps; the button stays unclickable
                                    // until onFinish.
                                    countDownTimer = new CountDownTimerUtils(getCodeButton, 60 * 1000, 1000);
                                    countDownTimer.start();
                                }

                                @Override
                                public void onFailure(String message) {
                                }
                            });
                });
                captchaDialog.showDialog(activity);
                break;
            case R.id.btnSubmit:
                KeyboardUtils.hideSoftInput(activity);

                String zhifubaoAccount = zhifubaoAccountInput.getText().toString();
                String money = moneyInput.getText().toString();
                // The fee is read back from the label, so it is whatever the watcher or
                // withdraw-all wrote last.
                String chargeMoney = serviceChargeView.getText().toString();
                String vCode = phoneCodeInput.getText().toString();
                if (TextUtils.isEmpty(zhifubaoAccount)) {
                    ToastUtils.show("支付宝账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show("提现金额不能为空");
                    return;
                }
                if (TextUtils.isEmpty(vCode)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                // A visible hint means the amount failed the minimum or maximum check, and its
                // text becomes the toast.
                if (errorHintView.getVisibility() == View.VISIBLE) {
                    ToastUtils.show(errorHintView.getText().toString());
                    return;
                }

                // Example: amount 100 and fee 10.00 give the total "110.0", which is sent with the
                // amount and fee strings as typed.
                String totalMoney = String.valueOf(Double.parseDouble(money) + Double.parseDouble(chargeMoney));
                // The account is stored for prefill right after this call, whatever the request's
                // outcome.
                ApiPay.saveWithdraw(zhifubaoAccount, totalMoney, money, chargeMoney, vCode, new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object result) {
                        // The result is parsed as the new balance and stored in the shared account
                        // info. ModifyUserInfoEvent announces it before the result screen opens. A
                        // null result leaves this screen as it is.
                        if (null != result) {
                            double tCoinAmount = Double.valueOf(result.toString());
                            UserUtils.getAccountInfo().setGoldAmount(tCoinAmount);
                            EventBus.getDefault().post(new ModifyUserInfoEvent());
                            startActivity(new Intent(context, TCoinWithdrawResultActivity.class));
                        }
                    }

                    @Override
                    public void onStart() {
                        LoadingDialog.show(context);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismiss();
                    }
                });

                // 存储支付宝账号本地，便于再次填写和赋值
                ConfigUtils.setZfbAccount(zhifubaoAccount);
                break;
        }
    }

    /**
     * Drives the get-code button through its waiting state. Each tick disables it and shows the
     * seconds left; finish re-enables it with the retry label and the outlined style.
     */
    public class CountDownTimerUtils extends CountDownTimer {
        private Button button;

        /**
         * 在每一个countDownInterval时间间隔会回调一次onTick()方法
         *
         * @param button            需要控制的按钮
         * @param millisInFuture    倒计时时长
         * @param countDownInterval 时间间隔
         */
        public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            // Integer division drops the fraction, so 59400 ms left shows "59s".
            button.setText(String.valueOf(millisUntilFinished / 1000 + "s"));
            button.setBackground(context.getResources().getDrawable(R.drawable.bg_corner8_main_gray));
            button.setTextColor(Color.parseColor("#FFFFFF"));
        }

        @Override
        public void onFinish() {
            button.setClickable(true);
            button.setText("重新获取");
            // 恢复按钮文字颜色
            button.setTextColor(Color.parseColor("#FA5F35"));
            button.setBackground(context.getResources().getDrawable(R.drawable.bg_corner8_main_wireframe));
        }
    }
}
