/*
 * Shows the details of a completed recharge order passed in the intent extra "PayOrderInfoModel".
 * Both title bar buttons return to the main screen and close this one.
 */
package com.zaltetia.gamecenter.moduel.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.pay.PayOrderInfoModel;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * 支付结果
 */
public class PayResultActivity extends AppBaseActivity {

    private PayOrderInfoModel orderInfo;
    private TextView tvAmount;
    private TextView tvPayType;
    private TextView tvOrderNo;
    private TextView tvTime;
    private YxCommonTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // The order must be loaded and the views bound before fillOrderInfo runs. StatusBarUtil
        // also needs titleBar, which initViews sets.
        loadOrderInfo();
        initViews();
        StatusBarUtil.setTranslucentForView(activity, 0, titleBar);
        fillOrderInfo();
    }

    private void fillOrderInfo() {
        // A missing extra leaves the layout's default texts in place.
        if (orderInfo == null) return;
        tvAmount.setText(String.valueOf(orderInfo.getRechargeAmount()) + "元");
        // The method arrives as a string: "1" selects the first label, and any other value selects
        // the second.
        tvPayType.setText(TextUtils.equals(orderInfo.getPaymentMethod(),"1") ? "支付宝" : "微信");
        tvOrderNo.setText(orderInfo.getOrderNo());
        tvTime.setText(orderInfo.getCreateTime());
    }

    private void loadOrderInfo() {
        orderInfo = (PayOrderInfoModel)getIntent().getSerializableExtra("PayOrderInfoModel");
    }

    private void initViews() {
        tvAmount = (TextView) findViewById(R.id.tv_pay_money);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvOrderNo = (TextView) findViewById(R.id.tv_pay_order_num);
        tvTime = (TextView) findViewById(R.id.tv_pay_time);
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        // Right and left buttons behave the same, so going back from here goes to the main screen
        // and not to the pay screen, which has already been finished.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startMain(context);
                finish();
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startMain(context);
                finish();
            }
        });
    }
}
