/*
 * Shows one recycle or rental order passed in by an Intent, and lets the user copy its number,
 * open a tooltip, contact support or cancel the order. start and startWithPosition put the
 * OrderListModel and a list position into the Intent. onCreate reads them, binds the views, then
 * calls showOrder, which needs both steps done first. showOrder runs again after a successful
 * cancel, so it resets each conditional block before deciding what to show. A cancel posts a
 * CancleOrderEvent on EventBus with the order and its position, so the record list can update its
 * own entry.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.CancleOrderEvent;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecyclerStatusAdapter;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.ClipUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;

public class RecycleDetailsActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Opens the details without a list position. The -1 stored here makes RecycleRecordActivity
     * ignore any cancel event this screen later posts.
     */
    public static void start(Context context,OrderListModel orderListModel){
        startWithPosition(context,orderListModel,-1);
    }

    /**
     * position is the order's index in the calling list, and it comes back unchanged inside
     * CancleOrderEvent. The order travels as a Serializable extra under the key readIntentExtras
     * reads.
     */
    public static void startWithPosition(Context context,OrderListModel orderListModel,int position){
        Intent intent = new Intent(context,RecycleDetailsActivity.class);
        intent.putExtra("IntentKeyBaseModel", orderListModel);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }

    private YxCommonTitleBar titleBar;
    private ImageView productIcon;
    private TextView productName;
    private TextView channelName;
    private TextView createTime;
    private TextView orderStatus;
    private RecyclerView statusList;
    private Button contactServiceButton;

    /**
     * Read from the Intent in readIntentExtras. showOrder renders it, and a successful cancel
     * changes its status in place.
     */
    private OrderListModel order;
    /**
     * Index in the calling list, or -1 when the caller used start or gave no position.
     */
    private int orderPosition;
    private TextView hintTitle;
    private TextView hintContent;
    private TextView orderNumber;
    private TextView copyText;
    private LinearLayout hintLayout;
    private TextView moneyText;
    private TextView gameAccountText;
    private TextView noActivateTbText;
    private ImageView questionIcon;
    private LinearLayout noActivateTbLayout;
    private TextView cancelOrderText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_activity_recycle_details);

        // The order of these calls matters: readIntentExtras fills order and initViews fills the
        // view fields, and showOrder dereferences both.
        setMainStatusBar();
        readIntentExtras();
        initViews();
        showOrder();
        TgyclickAgent.getInstance().recordEvent("revoveryDetail");
    }

    /**
     * Chooses the status label, colour and hint by status code. "5" shows a completed label with
     * income, "6" shows a cancelled label with the remark as the reason, and "7" shows a renting
     * label with rent income. Any other value, null included, shows the under-review label with no
     * hint.
     */
    private void showOrder() {
        Glide.with(context)
                .load(this.order.getProductLogo())
                .apply(GlideUtils.defaultOptions())
                .into(productIcon);
        productName.setText(this.order.getProductName());
        // A clientType of "0" gives 安卓-<channel>. Any other value, null included, gives
        // 苹果-<channel>.
        channelName.setText((TextUtils.equals(order.getClientType(),"0")?"安卓":"苹果") + "-" + order.getChannelName());
        createTime.setText("提交时间：" + this.order.getCreateTime());

        moneyText.setText("预估充值额：" + ConvertUtils.formatTwoDecimals(order.getRechargeAmount()) + "元");
        gameAccountText.setText("游戏账号：" + order.getGameAccount());

        int color;
        String orderStatusString;
        // Both optional blocks are hidden first because this method also runs after a cancel, and
        // it must not keep what an earlier call showed.
        hintLayout.setVisibility(View.GONE);

        noActivateTbLayout.setVisibility(View.GONE);

        double freezeAmount = order.getFreezeAmount();
        // Only a positive frozen amount shows its block, formatted to two decimals by
        // ConvertUtils. Zero or a negative amount keeps the block hidden.
        if (freezeAmount > 0) {
            noActivateTbLayout.setVisibility(View.VISIBLE);
            noActivateTbText.setText(ConvertUtils.formatTwoDecimals(freezeAmount));
        }

        String orderStatus = this.order.getOrderStatus();
        if (TextUtils.equals("5", orderStatus)) {
            orderStatusString = "已完成";
            color = Color.parseColor("#FA9A00");
            hintLayout.setVisibility(View.VISIBLE);

            hintTitle.setText("收益到账：");
            // A tgyFlag of 1 labels the valuation amount as 余额 and any other value labels it as
            // 通宝. The amount is appended as is, without the two-decimal formatting used above.
            if (this.order.getTgyFlag() == 1) {
                hintContent.setText("+" + this.order.getValuationAmount() + "余额");
            } else {
                hintContent.setText("+" + this.order.getValuationAmount() + "通宝");
            }
            hintContent.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));

        } else if (TextUtils.equals("6", orderStatus)) {
            orderStatusString = "已取消";
            color = Color.parseColor("#666666");
            hintLayout.setVisibility(View.VISIBLE);


            hintTitle.setText("取消原因：");
            hintContent.setText(this.order.getRemark());
            hintContent.setTextColor(ContextCompat.getColor(context, R.color.yxColorText666));

        } else if (TextUtils.equals("7", orderStatus)) {

            orderStatusString = "出租中";
            color = Color.parseColor("#FA5F35");
            hintLayout.setVisibility(View.VISIBLE);

            hintTitle.setText("收益到账：");
            hintContent.setText("+" + this.order.getRentIncomeAmount() + "余额");
            hintContent.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));

        } else {
            orderStatusString = "审核中";
            color = Color.parseColor("#FA9A00");
        }
        this.orderStatus.setText(orderStatusString);
        this.orderStatus.setTextColor(color);

        // A new adapter is set on every call, including the rerender after a cancel.
        RecyclerStatusAdapter recyclerStatusAdapter = new RecyclerStatusAdapter(context, this.order);
        statusList.setAdapter(recyclerStatusAdapter);

        orderNumber.setText(this.order.getOrderNo());

        String recoveryType = this.order.getRecoveryType();
        // An empty or null recoveryType falls back to commitRecoveryType. If the result matches
        // none of "1", "2" or "3", the title bar keeps whatever the layout gives it.
        if(TextUtils.isEmpty(recoveryType)){
            recoveryType = order.getCommitRecoveryType();
        }
        if ("1".equals(recoveryType)) {
            titleBar.setTitle("回收订单");
        } else if ("2".equals(recoveryType)) {
            titleBar.setTitle("出租订单");

            // Only rental orders ("2") toggle the cancel link: it is hidden once the status is "6"
            // and shown otherwise. For other types its visibility is left as the layout set it.
            if ("6".equals(orderStatus)){
                cancelOrderText.setVisibility(View.GONE);
            }else {
                cancelOrderText.setVisibility(View.VISIBLE);
            }
        } else if ("3".equals(recoveryType)) {
            titleBar.setTitle("回收/出租订单");
        }
    }

    private void readIntentExtras() {
        this.order = (OrderListModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        // Falls back to -1 when no position extra was put, matching what start passes.
        this.orderPosition = getIntent().getIntExtra("position",-1);
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        productIcon = (ImageView) findViewById(R.id.iv_icon);
        productName = (TextView) findViewById(R.id.tv_name);
        channelName = (TextView) findViewById(R.id.tv_channel);
        createTime = (TextView) findViewById(R.id.tv_time);
        orderStatus = (TextView) findViewById(R.id.tv_order_status);

        statusList = (RecyclerView) findViewById(R.id.recyclerView);

        contactServiceButton = (Button) findViewById(R.id.btn_contact_service);
        contactServiceButton.setOnClickListener(this);

        // Vertical and not reversed, so status rows appear in adapter order from top to bottom.
        statusList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        hintTitle = (TextView) findViewById(R.id.tv_hint_title);
        hintContent = (TextView) findViewById(R.id.tv_hint_content);

        orderNumber = (TextView) findViewById(R.id.tv_order_num);
        copyText = (TextView) findViewById(R.id.tv_copy);
        copyText.setOnClickListener(this);

        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
        moneyText = (TextView) findViewById(R.id.tv_money);
        gameAccountText = (TextView) findViewById(R.id.tv_game_account);

        noActivateTbText = (TextView) findViewById(R.id.tv_no_activate_tb);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        questionIcon.setOnClickListener(this);

        noActivateTbLayout = (LinearLayout) findViewById(R.id.ll_no_activate_tb);
        cancelOrderText = (TextView) findViewById(R.id.tv_cancle);
        cancelOrderText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the contact button, the copy link, the question icon and the cancel
        // link, dispatched by view id.
        switch (v.getId()) {
            case R.id.btn_contact_service:

                IntentUtils.contactQqService(context);
                break;
            case R.id.tv_copy:

                // Copies the text currently in the order-number view, which showOrder set from
                // getOrderNo.
                ClipUtils.copyText(context, orderNumber.getText().toString());
                ToastUtils.show("内容已经复制到剪切板");
                break;
            case R.id.iv_question:

                // Tooltip explaining the frozen amount shown in noActivateTbLayout. It hides
                // itself after 5000 ms or on a tap.
                ViewTooltip
                        .on(this, questionIcon)
                        .autoHide(true, 5000)
                        .clickToHide(true)
                        .textSize(TypedValue.COMPLEX_UNIT_SP, 13)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.BOTTOM)
                        .text("未激活通宝：平台内每充值1元人民币即可激活1通宝")
                        .textColor(Color.WHITE)
                        .color(Color.parseColor("#ba000000"))
                        .corner(SizeUtils.dp2px(10f))
                        .arrowWidth(15)
                        .arrowHeight(15)
                        .show();

                break;
            case R.id.tv_cancle:
                // Cancelling needs a confirmation. The left button is given no listener, so only
                // the right button starts the request.
                CommonDialog.create()
                        .setTitle("温馨提示")
                        .setContent("确认取消当前出租订单？")
                        .setLeftButton("取消", null)
                        .setRightButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog brackets the request through onStart and
                                // onFinish. An error only toasts the server message and leaves the
                                // order and the screen unchanged.
                                ApiRecycle.cancelRecycleOrder(order.getId(), new HttpCommonCallback<Object>() {
                                    @Override
                                    public void onStart() {
                                        LoadingDialog.show(RecycleDetailsActivity.this.context);
                                    }

                                    @Override
                                    public void onFinish() {
                                        LoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(String code, String message) {
                                        ToastUtils.show(message);
                                    }

                                    @Override
                                    public void onResult(Object result) {
                                        ToastUtils.show("订单取消成功");
                                        // The status is set to "6" before posting and rerendering.
                                        // Subscribers then receive the order already cancelled,
                                        // and showOrder switches to the cancelled label with the
                                        // remark and hides the rental cancel link.
                                        order.setOrderStatus("6");
                                        EventBus.getDefault().post(new CancleOrderEvent(order,orderPosition));
                                        showOrder();
                                    }
                                });
                            }
                        })
                        .build()
                        .showDialog(activity);
                break;
            default:
                break;
        }
    }
}
