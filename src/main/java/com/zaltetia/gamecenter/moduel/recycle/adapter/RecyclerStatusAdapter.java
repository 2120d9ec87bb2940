/*
 * Renders the numbered progress steps of one order. It picks the five-step recycle list or the
 * two-step renting list from the order's recovery type. Every row starts gray with its 1-based
 * number. The order status then decides whether the row shows as completed (icon instead of
 * number), as the current step (red circle) or stays untouched.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.CheckUtils;

public class RecyclerStatusAdapter extends BaseRecyclerViewAdapter {

    private OnItemClickListener onItemClickListener;

    private Context context;
    private OrderListModel orderListModel;

    /**
     * Five step labels for recycle orders; getDataCount returns this length when the effective
     * recovery type is "1".
     */
    private String[] recycleStatusLabels = {"账号信息审核", "客服联系预约", "修改账户密码", "最终审核", "收益到账完成"};
    private String[] rentingStatusLabels = {"账号信息审核", "出租中"};

    public RecyclerStatusAdapter(Context context, OrderListModel orderListModel) {
        this.context = context;
        this.orderListModel = orderListModel;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected int getDataCount() {
        String recoveryType = orderListModel.getRecoveryType();
        // An empty recovery type falls back to the committed recovery type; any value other than
        // "1", including null, selects the renting steps.
        if ("1".equals(TextUtils.isEmpty(recoveryType) ? orderListModel.getCommitRecoveryType() : recoveryType)) {
            return recycleStatusLabels.length;
        } else {
            return rentingStatusLabels.length;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_recycle_status;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
        ImageView ivNum = (ImageView) holder.getView(R.id.iv_num);
        TextView tvRightStatus = (TextView) holder.getView(R.id.tv_right_status);

        // Rows are recycled, so every view is reset to the default gray numbered style before the
        // status styling is applied on top.
        ivNum.setVisibility(View.GONE);
        tvNum.setVisibility(View.VISIBLE);
        //设置默认样式
        tvNum.setText((position + 1) + "");
        tvNum.setTextColor(ContextCompat.getColor(context, R.color.yxColorText999));
        tvNum.setBackgroundResource(R.drawable.bg_recycle_gray_circle);

        String orderStatus = orderListModel.getOrderStatus();

        // A count of 2 can only come from the renting list, so the label is taken from that array
        // at the same index.
        if (getDataCount() == 2) {
            tvRightStatus.setText(rentingStatusLabels[position]);
        } else {
            tvRightStatus.setText(recycleStatusLabels[position]);
        }
        tvRightStatus.setTextColor(ContextCompat.getColor(context, R.color.yxColorText999));


        // Status "6" keeps every row in the default style; empty or non-numeric statuses do too,
        // since neither branch below runs for them.
        if (TextUtils.equals("6", orderStatus)) {//状态为6时保持默认样式
        } else if (!TextUtils.isEmpty(orderStatus) && CheckUtils.isNumeric(orderStatus)) {
            int orderStatusInt = Integer.parseInt(orderStatus);
            // Steps before the status index count as done, and status 5 marks every row done.
            // Example: status "2" shows rows 0 and 1 with the icon, row 2 as current in red, and
            // rows 3 and 4 gray.
            if (position < orderStatusInt || orderStatusInt == 5) {//已完成
                ivNum.setVisibility(View.VISIBLE);
                tvNum.setVisibility(View.GONE);

                tvRightStatus.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
            } else if (position == orderStatusInt) {//当前步骤
                tvNum.setBackgroundResource(R.drawable.bg_recycle_red_circle);
                tvNum.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));

                tvRightStatus.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
            }
        }
    }
}
