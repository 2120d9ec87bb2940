/*
 * Runs a recharge screen where the user picks a fixed amount or types one, picks one of two
 * payment methods, and starts a payment through PayUtils. The displayed amount in moneyText is the
 * single value the pay button reads, and three paths keep it current: the fixed-amount buttons,
 * the input field's TextWatcher, and the keyboard-shown callback. PayUtils hands back the order
 * model, which is kept in orderInfo. A later PayEvent on the main thread reads it, and on success
 * opens PayResultActivity with it and closes this screen.
 */
package com.zaltetia.gamecenter.moduel.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.ModifyUserInfoEvent;
import com.zaltetia.gamecenter.bean.event.PayEvent;
import com.zaltetia.gamecenter.bean.pay.PayCommonParametersModel;
import com.zaltetia.gamecenter.bean.pay.PayOrderInfoModel;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.utils.PayUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.KeyboardChangeListener;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.NoFastClickUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigInteger;

/**
 * 支付界面
 */
public class PayActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;
    private Button btnPay100;
    private Button btnPay200;
    private Button btnPay500;
    private Button btnPay1000;
    private Button btnPay2000;
    private LinearLayout inputHintLayout;
    private EditText moneyInput;
    private ImageView zfbIcon;
    private LinearLayout zfbLayout;
    private ImageView wxIcon;
    private LinearLayout wxLayout;
    private TextView moneyText;
    private Button payButton;
    //选中的支付方式, 1是支付宝 0微信
    private int paymentMethod = 1;
    /**
     * Set by the PayUtils callback when an order is created, read when a success PayEvent arrives,
     * and cleared on failure or cancel.
     */
    private PayOrderInfoModel orderInfo;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private KeyboardChangeListener keyboardListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setMainStatusBar();
        initViews();
        keyboardListener = new KeyboardChangeListener(this);
        // Showing the soft keyboard counts as choosing the manual amount, so every fixed button is
        // deselected and the typed text becomes the displayed amount.
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    selectAmount(5);
                }
            }
        });
    }

    /**
     * 选择充值金额，0-4为固定金额，5为手动输入
     *
     * @param index 选中的金额序号
     */
    private void selectAmount(int index) {
        // For fixed amounts the input is cleared first: setText("") fires the TextWatcher, which
        // writes "0" into moneyText and shows the hint. The fixed value written further down then
        // overwrites that "0"; reversing the order would leave "0" displayed.
        if (index != 5) {
            moneyInput.setText("");
            inputHintLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.hideSoftInput(activity);
        }
        // Every fixed button is reset to unselected, and then at most one is highlighted below.
        // Index 5 highlights none.
        btnPay100.setBackgroundResource(R.drawable.pay_bg_btn_selected_no);
        btnPay100.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
        btnPay200.setBackgroundResource(R.drawable.pay_bg_btn_selected_no);
        btnPay200.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
        btnPay500.setBackgroundResource(R.drawable.pay_bg_btn_selected_no);
        btnPay500.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
        btnPay1000.setBackgroundResource(R.drawable.pay_bg_btn_selected_no);
        btnPay1000.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
        btnPay2000.setBackgroundResource(R.drawable.pay_bg_btn_selected_no);
        btnPay2000.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
        if (index == 0) {
            btnPay100.setBackgroundResource(R.drawable.pay_bg_btn_selected);
            btnPay100.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));
            moneyText.setText("100");
        } else if (index == 1) {
            btnPay200.setBackgroundResource(R.drawable.pay_bg_btn_selected);
            btnPay200.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));
            moneyText.setText("200");
        } else if (index == 2) {
            btnPay500.setBackgroundResource(R.drawable.pay_bg_btn_selected);
            btnPay500.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));
            moneyText.setText("500");
        } else if (index == 3) {
            btnPay1000.setBackgroundResource(R.drawable.pay_bg_btn_selected);
            btnPay1000.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));
            moneyText.setText("1000");
        } else if (index == 4) {
            btnPay2000.setBackgroundResource(R.drawable.pay_bg_btn_selected);
            btnPay2000.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));
            moneyText.setText("2000");
        } else if (index == 5) {
            //用户手动输入
            moneyText.setText(moneyInput.getText().toString());
            // An empty field shows "0", which the pay button later rejects because it starts with
            // "0".
            if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                moneyText.setText("0");
            }
        }
    }

    /**
     * Binds the views and routes the five amount buttons, both payment rows and the pay button to
     * onClick. The title bar's left button acts as back.
     */
    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnPay100 = (Button) findViewById(R.id.btn_pay_100);
        btnPay100.setOnClickListener(this);
        btnPay200 = (Button) findViewById(R.id.btn_pay_200);
        btnPay200.setOnClickListener(this);
        btnPay500 = (Button) findViewById(R.id.btn_pay_500);
        btnPay500.setOnClickListener(this);
        btnPay1000 = (Button) findViewById(R.id.btn_pay_1000);
        btnPay1000.setOnClickListener(this);
        btnPay2000 = (Button) findViewById(R.id.btn_pay_2000);
        btnPay2000.setOnClickListener(this);
        inputHintLayout = (LinearLayout) findViewById(R.id.ll_input_hint);
        moneyInput = (EditText) findViewById(R.id.et_input_money);
        zfbIcon = (ImageView) findViewById(R.id.iv_pay_zfb);
        zfbLayout = (LinearLayout) findViewById(R.id.ll_pay_zfb);
        zfbLayout.setOnClickListener(this);
        wxIcon = (ImageView) findViewById(R.id.iv_pay_wx);
        wxLayout = (LinearLayout) findViewById(R.id.ll_pay_wx);
        wxLayout.setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.tv_pay_money);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        // Keeps moneyText in step with the typed amount and shows the hint only while the field is
        // empty.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = moneyInput.getText().toString();
                //输入金额超过2000时限制为2000
                if (!TextUtils.isEmpty(money) && new BigInteger(money).compareTo(BigInteger.valueOf(2000)) > 0) {
                    // Calling setText here re-enters this watcher once with "2000", which is not
                    // above the limit, so it stops. For example, typing "2500" becomes "2000" with
                    // the cursor moved to the end. Text that BigInteger cannot parse is not
                    // filtered here.
                    moneyInput.setText("2000");
                    moneyInput.setSelection(moneyInput.getText().toString().length());
                }
                moneyText.setText(moneyInput.getText().toString());
                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    moneyText.setText("0");
                    inputHintLayout.setVisibility(View.VISIBLE);
                } else {
                    inputHintLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Dispatches by view id: amount buttons map to indexes 0–4 of selectAmount, the two payment
     * rows set paymentMethod and swap their check icons, and the pay button validates and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_100:
                selectAmount(0);
                break;
            case R.id.btn_pay_200:
                selectAmount(1);
                break;
            case R.id.btn_pay_500:
                selectAmount(2);
                break;
            case R.id.btn_pay_1000:
                selectAmount(3);
                break;
            case R.id.btn_pay_2000:
                selectAmount(4);
                break;
            case R.id.btn_pay:
                //点击支付
                if (NoFastClickUtils.isFastClick()) return;
                // Validation reads moneyText, not the input field, so fixed and typed amounts go
                // through the same checks.
                KeyboardUtils.hideSoftInput(activity);
                String money = moneyText.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show("请选择充值金额");
                    return;
                }
                // The startsWith("0") test rejects "0" and leading zeros such as "050".
                if (!CheckUtils.isNumeric(money) || money.startsWith("0")) {
                    ToastUtils.show("请输入合法金额");
                    return;
                }
                float payMoney = Float.parseFloat(money);
                // Bounds are inclusive: "5" and "2000" pass, "4" is rejected.
                if (payMoney < 5 || payMoney > 2000) {
                    ToastUtils.show("充值额度在5-2000之间");
                    return;
                } else {
                    //调试包在这两个服务器上支付时将支付金额改为0.01元
                    if (AppUtils.isDebug() && (EnvironmentConfig.getThrustHost().equals("http://pay-test.example") || EnvironmentConfig.getThrustHost().equals("http://pay-prod.example"))) {
                        payMoney = 0.01f;
                    }
                    // paymentMethod carries the row chosen last, 1 by default.
                    PayCommonParametersModel payCommonParametersModel = new PayCommonParametersModel();
                    payCommonParametersModel.setPaymentMethod(paymentMethod);
                    payCommonParametersModel.setPaymentEntry("示例游戏通宝充值");
                    // String.valueOf on a float adds a decimal part, so 100 is sent as "100.0".
                    payCommonParametersModel.setRechargeAmount(String.valueOf(payMoney));
                    payCommonParametersModel.setPayType(0);
                    PayUtils.requestPay(activity, payCommonParametersModel, new PayUtils.PayInfoCallback() {
                        @Override
                        public void onPayOrder(PayOrderInfoModel payOrderInfoModel) {
                            // Only stored here; the outcome of the payment arrives separately as a
                            // PayEvent.
                            orderInfo = payOrderInfoModel;
                        }
                    });
                }
                break;
            case R.id.ll_pay_zfb:
                //选择支付宝支付
                paymentMethod = 1;
                zfbIcon.setImageResource(R.drawable.pay_icon_seleted_yes);
                wxIcon.setImageResource(R.drawable.pay_icon_seleted_no);
                break;
            case R.id.ll_pay_wx:
                //选择微信支付
                paymentMethod = 0;
                wxIcon.setImageResource(R.drawable.pay_icon_seleted_yes);
                zfbIcon.setImageResource(R.drawable.pay_icon_seleted_no);
                break;
            default:
                break;
        }
    }

    /**
     * Result codes: 0 is success, 1 failure, 2 cancel. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayEvent(PayEvent event) {
        if (event != null) {
            if (event.getPayResultType() == 0) {
                //支付成功
                //更新用户信息
                EventBus.getDefault().post(new ModifyUserInfoEvent());
                ToastUtils.show("支付成功");
                // If no order model arrived from the callback, an empty one is sent so the result
                // screen still opens.
                if (orderInfo == null){
                    orderInfo = new PayOrderInfoModel();
                }
                Intent intent = new Intent(context, PayResultActivity.class);
                // The key must match the one PayResultActivity reads with getSerializableExtra.
                intent.putExtra("PayOrderInfoModel", orderInfo);
                startActivity(intent);
                finish();
            } else if (event.getPayResultType() == 1) {
                ToastUtils.show("支付失败");
                // Clearing the order keeps a failed or cancelled order from being shown by a later
                // success.
                orderInfo = null;
            } else if (event.getPayResultType() == 2) {
                ToastUtils.show("取消支付");
                orderInfo = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener created in onCreate.
        keyboardListener.destroy();
    }
}
