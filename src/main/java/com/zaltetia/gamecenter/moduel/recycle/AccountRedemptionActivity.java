/*
 * Shows one redemption order's account name and amount, lets the user choose between two payment
 * methods, and hands a payment request to PayUtils. The order arrives as a serialized
 * OrderListModel in the launching intent, so onCreate reads it and binds the views before
 * showOrderInfo fills them. Pressing pay builds a PayCommonParametersModel from the chosen method,
 * the displayed amount and the order's identifiers, and the order info that PayUtils reports back
 * is kept in payOrderInfo. The outcome arrives later as a PayEvent on the main thread. On success
 * it opens PayResultActivity with that order info and closes this screen; on failure or cancel it
 * clears the stored info.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.ModifyUserInfoEvent;
import com.zaltetia.gamecenter.bean.event.PayEvent;
import com.zaltetia.gamecenter.bean.pay.PayCommonParametersModel;
import com.zaltetia.gamecenter.bean.pay.PayOrderInfoModel;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.moduel.pay.PayResultActivity;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.PayUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.NoFastClickUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 账号赎回
 * </pre>
 */
public class AccountRedemptionActivity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    //游戏账号名
    private TextView accountNameView;
    //账号赎回金额
    private TextView needPayMoneyView;
    private ImageView zfbIcon;
    private LinearLayout zfbLayout;
    private ImageView wxIcon;
    private LinearLayout wxLayout;
    //支付金额
    private TextView payMoneyView;
    //支付按钮
    private Button payButton;
    //参数
    private OrderListModel orderModel;
    /**
     * Order info reported by PayUtils for the current attempt. It is read when a success event
     * arrives and reset to null on failure or cancel, so data from an earlier attempt is not
     * passed on.
     */
    private PayOrderInfoModel payOrderInfo;
    /**
     * 支付方式（ 0-微信， 1-支付宝）
     */
    private int paymentMethod = 1;

    /**
     * The model is stored under "IntentKeyBaseModel", the same key loadOrderModel reads, so the
     * two must change together.
     */
    public static void start(Context context, OrderListModel orderModel) {
        Intent intent = new Intent(context, AccountRedemptionActivity.class);
        intent.putExtra("IntentKeyBaseModel", orderModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_redemption);
        setMainStatusBar();
        // Order matters here: orderModel and the views must both exist before showOrderInfo
        // dereferences them. A missing extra leaves orderModel null, and showOrderInfo then throws
        // a NullPointerException.
        loadOrderModel();
        initViews();
        showOrderInfo();
    }

    private void loadOrderModel() {
        orderModel = (OrderListModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
    }

    private void showOrderInfo() {
        accountNameView.setText(orderModel.getSlaveNick());
        // The upper amount carries a "¥ " prefix for display. payMoneyView gets the bare formatted
        // number instead, because the pay handler parses that text back with Float.parseFloat.
        needPayMoneyView.setText("¥ " + ConvertUtils.formatTwoDecimals(orderModel.getValuationAmount()));

        payMoneyView.setText(ConvertUtils.formatTwoDecimals(orderModel.getValuationAmount()));
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountRedemptionActivity.this.onBackPressed();
            }
        });

        accountNameView = (TextView) findViewById(R.id.tv_account_name);
        needPayMoneyView = (TextView) findViewById(R.id.tv_need_pay_money);
        // 支付宝
        zfbIcon = (ImageView) findViewById(R.id.iv_pay_zfb);
        zfbLayout = (LinearLayout) findViewById(R.id.ll_pay_zfb);
        zfbLayout.setOnClickListener(this);
        // 微信
        wxIcon = (ImageView) findViewById(R.id.iv_pay_wx);
        wxLayout = (LinearLayout) findViewById(R.id.ll_pay_wx);
        wxLayout.setOnClickListener(this);

        payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_zfb:
                // Each row sets paymentMethod and swaps the two selection icons, so after any tap
                // only the chosen row shows as selected.
                paymentMethod = 1;
                zfbIcon.setImageResource(R.drawable.pay_icon_seleted_yes);
                wxIcon.setImageResource(R.drawable.pay_icon_seleted_no);
                break;
            case R.id.ll_pay_wx:
                paymentMethod = 0;
                wxIcon.setImageResource(R.drawable.pay_icon_seleted_yes);
                zfbIcon.setImageResource(R.drawable.pay_icon_seleted_no);
                break;
            case R.id.btn_pay:
                // Presses that NoFastClickUtils judges too close together return here, so rapid
                // repeat taps do not start repeated payment requests.
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                KeyboardUtils.hideSoftInput(activity);

                // The amount is read from the displayed text, not from orderModel, so that text
                // must be a plain number. Empty text stops here with a toast; other non-numeric
                // text would make parseFloat throw.
                String payMoneyStr = payMoneyView.getText().toString();
                if (TextUtils.isEmpty(payMoneyStr)) {
                    ToastUtils.show("数据异常");
                    return;
                }

                final float currentPayMoney = Float.parseFloat(payMoneyStr);
                float payMoney = currentPayMoney;
                //调试包连接这两个环境时，支付金额改成0.01
                if (AppUtils.isDebug()
                        && (EnvironmentConfig.getThrustHost().equals("http://thrust-test.example")
                        || EnvironmentConfig.getThrustHost().equals("http://thrust-prd.example")
                )) {
                    // In a debug build connected to either of the two listed hosts, the amount
                    // sent becomes 0.01 whatever the order's value. Release builds and any other
                    // host send the displayed amount.
                    payMoney = 0.01f;
                }

                //pay
                PayCommonParametersModel payCommonParametersModel = new PayCommonParametersModel();
                payCommonParametersModel.setPaymentMethod(paymentMethod);
                payCommonParametersModel.setPaymentEntry("星游账号赎回");
                // String.valueOf on a float yields, for example, "12.5" for 12.5f and "0.01" for
                // 0.01f, not a fixed two-decimal string.
                payCommonParametersModel.setRechargeAmount(String.valueOf(payMoney));
                payCommonParametersModel.setOrderNo(orderModel.getOrderNo());
                payCommonParametersModel.setGameId(orderModel.getProductId());
                payCommonParametersModel.setPayType(1);

                // The callback only records the order info. The payment result itself comes back
                // separately through the PayEvent handler below.
                PayUtils.requestPay(activity, payCommonParametersModel, new PayUtils.PayInfoCallback() {
                    @Override
                    public void onPayOrder(PayOrderInfoModel payOrderInfosModel) {
                        AccountRedemptionActivity.this.payOrderInfo = payOrderInfosModel;
                    }
                });
                break;
        }
    }

    /**
     * Handles pay results on the main thread: type 0 is success, 1 is failure and 2 is cancel. Any
     * other type, or a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayEvent(PayEvent event) {
        if (event != null) {
            //支付成功后通知用户中心刷新数据
            if (event.getPayResultType() == 0) {
                // On success, ModifyUserInfoEvent tells the user center to refresh before this
                // screen moves on.
                EventBus.getDefault().post(new ModifyUserInfoEvent());
                ToastUtils.show("支付成功");

                // If the PayUtils callback has not delivered order info, an empty
                // PayOrderInfoModel is sent instead, so PayResultActivity still receives a
                // non-null extra.
                if (payOrderInfo == null) {
                    payOrderInfo = new PayOrderInfoModel();
                }

                Intent intent = new Intent(context, PayResultActivity.class);
                intent.putExtra("PayOrderInfoModel", payOrderInfo);
                startActivity(intent);
                // Finishing removes this screen, so going back from the result page does not
                // return to an order that is already paid.
                finish();
            } else if (event.getPayResultType() == 1) {
                ToastUtils.show("支付失败");
                payOrderInfo = null;
            } else if (event.getPayResultType() == 2) {
                ToastUtils.show("取消支付");
                payOrderInfo = null;
            }
        }
    }
}
