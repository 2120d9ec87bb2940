/*
 * Binds recycle order records to rows. Each row shows recovery-type flags, a shortened product
 * name, a platform-and-channel line, the submit time, a coloured status text and redemption
 * details. Every optional view is first reset to a default state, because holders are reused and
 * each branch below only turns things on. Row and name taps go to the optional listener by
 * position. An unredeemed order also gets a button that opens the redemption screen.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.moduel.recycle.AccountRedemptionActivity;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class RecycleRecordAdapter extends BaseRecyclerViewAdapter {

    private ArrayList<OrderListModel> orders;

    private Context context;

    public RecycleRecordAdapter(Context context, ArrayList<OrderListModel> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrders(ArrayList<OrderListModel> orders) {
        this.orders = orders;
        this.notifyDataSetChanged();
    }


    /**
     * Both the row and the name text forward to this listener with the same position.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        final OrderListModel model;
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        TextView name = (TextView) holder.getView(R.id.tv_name);
        TextView tvChannel = (TextView) holder.getView(R.id.tv_channel);
        TextView time = (TextView) holder.getView(R.id.tv_time);
        TextView orderStatus = (TextView) holder.getView(R.id.tv_order_status);
        TextView tvFlagRent = (TextView) holder.getView(R.id.tv_flag_rent);
        TextView tvFlagRecycle = (TextView) holder.getView(R.id.tv_flag_recycle);
        TextView tvEndTime = (TextView) holder.getView(R.id.tv_end_time);
        TextView tvRansom = (TextView) holder.getView(R.id.tv_ransom);
        TextView tvRansomAlready = (TextView) holder.getView(R.id.tv_ransom_already);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });


        // Resets every optional view for the reused holder. Without it, flags, deadlines or redeem
        // buttons from another order could stay visible.
        tvFlagRent.setVisibility(View.GONE);
        tvFlagRecycle.setVisibility(View.GONE);
        tvEndTime.setVisibility(View.GONE);
        tvRansom.setVisibility(View.GONE);
        tvRansomAlready.setVisibility(View.GONE);
        orderStatus.setVisibility(View.VISIBLE);
        orderStatus.setText("");


        model = orders.get(position);

        // The recovery type falls back to the commit recovery type when it is empty. A value
        // outside 0–3, or both being empty, shows neither flag.
        String recoveryType = model.getRecoveryType();

        if (TextUtils.isEmpty(recoveryType)){
            recoveryType = model.getCommitRecoveryType();
        }

        // 1-回收，0、2-租号，3-租号+回收
        if ("1".equals(recoveryType)) {
            tvFlagRecycle.setVisibility(View.VISIBLE);
        }else if ("0".equals(recoveryType) || "2".equals(recoveryType)){
            tvFlagRent.setVisibility(View.VISIBLE);
        }else if ("3".equals(recoveryType)){
            tvFlagRent.setVisibility(View.VISIBLE);
            tvFlagRecycle.setVisibility(View.VISIBLE);
        }


        Glide.with(context).load(model.getProductLogo()).apply(GlideUtils.getIconOptions()).into(ivIcon);
        // Names longer than 8 characters are cut. For example, a 10-character name shows its first
        // 8 characters followed by "..". The product name must be non-null here.
        if (model.getProductName().length() > 8) {
            name.setText(model.getProductName().substring(0, 8) + "..");
        } else {
            name.setText(model.getProductName());
        }
        // A client type of "0" gives the Android label. Any other value, including null, gives the
        // Apple label.
        tvChannel.setText((TextUtils.equals(model.getClientType(), "0") ? "安卓" : "苹果")
                + "-" + model.getChannelName());

        time.setText("提交时间：" + model.getCreateTime());

        // Status "5" shows the valuation amount in the main colour. "6" shows cancelled in grey.
        // "7" shows the rent income amount. Any other status, including null, shows under review
        // in orange.
        String status = model.getOrderStatus();
        if (TextUtils.equals("5", status)) {
            double incomeAmount = model.getValuationAmount();
            // A zero or negative valuation leaves the status text empty, but the main colour is
            // still applied below.
            if (incomeAmount > 0) {
                //判断是不是通宝  0开启通宝   1 未开启
                if(model.getTgyFlag() == 1){
                    orderStatus.setText("获" + ConvertUtils.formatTwoDecimals(incomeAmount)+ "余额");
                }else {
                    orderStatus.setText("获" + ConvertUtils.formatTwoDecimals(incomeAmount) + "通宝");
                }
            } else {
                orderStatus.setText("");
            }

            orderStatus.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
        } else if (TextUtils.equals("6", status)) {
            orderStatus.setText("已取消");
            orderStatus.setTextColor(ContextCompat.getColor(context, R.color.yxColorText999));
        } else if (TextUtils.equals("7", status)) {
            orderStatus.setText("获" + ConvertUtils.formatTwoDecimals(model.getRentIncomeAmount())+ "余额");
            orderStatus.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
        } else {
            orderStatus.setText("审核中");
            orderStatus.setTextColor(Color.parseColor("#FA9A00"));
        }

        //赎回状态
        String isRansom = model.getIsRansom();
        // Any non-empty redemption state hides the status and shows the redemption deadline. "0"
        // adds the redeem button and "1" the already-redeemed label. "2" shows the status again
        // next to the deadline. Other non-empty values show only the deadline.
        if (!TextUtils.isEmpty(isRansom)) {
            orderStatus.setVisibility(View.GONE);
            tvEndTime.setText("赎回截止：" + model.getRedeemEndTime());
            tvEndTime.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", isRansom)) { //0-未赎回
                tvRansom.setVisibility(View.VISIBLE);
                // The click listener is attached only in this branch. Every other branch keeps
                // this button hidden, so a listener left over from a reused holder cannot be
                // tapped.
                tvRansom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's own order model, captured when the row was bound, to
                        // the redemption screen.
                        AccountRedemptionActivity.start(context, model);
                    }
                });
            } else if (TextUtils.equals("1", isRansom)) { //1-已赎回
                tvRansomAlready.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", isRansom)) {
                orderStatus.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    protected int getDataCount() {
        // A null orders list yields zero rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.recycle_layout_item_recycle_record;
    }
}
