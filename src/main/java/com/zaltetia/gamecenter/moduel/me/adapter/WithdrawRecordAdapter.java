/*
 * Binds a list of withdrawal records into recycler rows through the base adapter's convert, count
 * and layout hooks. Each row shows a status label coloured by the record's apply status, the
 * amount formatted to two decimals and the creation time. A failure-reason block appears only for
 * failed requests. setRecords swaps the backing list and redraws every row.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.pay.WithdrawRecordModel;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class WithdrawRecordAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<WithdrawRecordModel> records;

    public WithdrawRecordAdapter(Context context, ArrayList<WithdrawRecordModel> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes the caller makes
     * to that same list appear on the next redraw.
     */
    public void setRecords(ArrayList<WithdrawRecordModel> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int itemType) {
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvTime = holder.getView(R.id.tv_time);
        LinearLayout llFailReason = holder.getView(R.id.ll_fail_content);
        TextView tvFailReason = holder.getView(R.id.tv_fail_content);

        // Every field is reset before binding because holders are reused. Without this, a recycled
        // row could keep a previous record's status text or a visible failure block. A null model
        // leaves the row blank apart from the bare amount label.
        tvStatus.setText("");
        tvMoney.setText("提现金额");
        tvTime.setText("");
        tvFailReason.setText("");
        llFailReason.setVisibility(View.GONE);

        WithdrawRecordModel model = records.get(position);
        if (model == null) {
            return;
        }

        String applyStatus = model.getApplyStatus();
        // Status "1" shows as pending and "2" as failed with its reason shown. "3" shows as
        // succeeded, and any other value leaves the status text empty.
        if ("1".equals(applyStatus)) {
            tvStatus.setText("申请中");
            tvStatus.setTextColor(context.getResources().getColor(R.color.yxColorTextYello));
        } else if ("2".equals(applyStatus)) {
            tvStatus.setText("提现失败");
            tvStatus.setTextColor(context.getResources().getColor(R.color.yxColorMain));
            llFailReason.setVisibility(View.VISIBLE);
            tvFailReason.setText(model.getFailReason());
        } else if ("3".equals(applyStatus)) {
            tvStatus.setText("提现成功");
            tvStatus.setTextColor(context.getResources().getColor(R.color.yxColorTextGreen));
        }

        tvMoney.setText("提现金额：" + ConvertUtils.formatTwoDecimals(model.getApplyMoney()));
        tvTime.setText(model.getCreateTime());
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return records == null ? 0 : records.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_withdraw_record;
    }

}
