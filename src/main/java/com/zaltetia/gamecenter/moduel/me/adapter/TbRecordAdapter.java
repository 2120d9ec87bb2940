/*
 * Displays coin transaction records grouped under header titles, using the grouped adapter
 * library. Every group gets a header and no footer, and its children are TbRecordModel rows. The
 * detailed flag, fixed at construction, chooses what each child shows. When off, it shows the coin
 * ledger with a type label and a signed, coloured amount derived from the record type. When on, it
 * shows a game ledger where only the details text and the income or expense direction matter.
 * setGroups swaps the data and redraws everything.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.pay.GroupTbRecordModel;
import com.zaltetia.gamecenter.bean.pay.TbRecordModel;
import com.zaltetia.gamecenter.utils.ConvertUtils;

import java.util.ArrayList;

public class TbRecordAdapter extends GroupedRecyclerViewAdapter {

    /**
     * false selects the coin ledger view and true the per-game income and expense view; only the
     * constructor sets it.
     */
    private boolean detailed;
    private Context context;
    private ArrayList<GroupTbRecordModel> groups;

    public TbRecordAdapter(Context context, ArrayList<GroupTbRecordModel> groups, boolean detailed) {
        super(context);
        this.context = context;
        this.groups = groups;
        this.detailed = detailed;
    }

    public void setGroups(ArrayList<GroupTbRecordModel> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The group count is the list size. getChildrenCount returns each group's child count.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's children list supplies the row count. onBindChildViewHolder casts its
        // elements to TbRecordModel, so they must be of that type.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.layout_item_tb_record_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout is needed because hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.layout_item_tb_record;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView title = (TextView) holder.get(R.id.tv_title);
        title.setText(groups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        TextView tvMoney = (TextView) holder.get(R.id.tv_money);
        TextView tvType = (TextView) holder.get(R.id.tv_type);
        TextView tvContent = (TextView) holder.get(R.id.tv_content);
        TextView tvContent2 = (TextView) holder.get(R.id.tv_content2);
        TextView tvTime = (TextView) holder.get(R.id.tv_time);

        // Child views are recycled, so every field is blanked and the second content line hidden
        // before binding. Otherwise a record with an unlisted type or no details would show the
        // previous record's text.
        tvContent2.setVisibility(View.GONE);

        tvMoney.setText("");
        tvType.setText("");
        tvContent.setText("");
        tvContent2.setText("");
        tvTime.setText("");

        TbRecordModel record = (TbRecordModel) groups.get(groupPosition).getChildren().get(childPosition);
        tvTime.setText(record.getTime());

        if(!detailed){
            //通宝明细
            tvContent.setText(record.getGameName());

            // Extra details appear on the second line, wrapped in parentheses, only when they are
            // non-empty.
            if(!TextUtils.isEmpty(record.getDetails())){
                tvContent2.setVisibility(View.VISIBLE);
                tvContent2.setText("("+record.getDetails()+")");
            }

            int tbType = record.getType();
            // Types 0 and 5 are outgoing and get a yellow minus amount; every other type is income
            // in green with a plus. For example, type 4 shows a green plus amount labelled 出租收益. A
            // type outside 0 to 5 gets the green plus amount but an empty label.
            if(tbType==0||tbType==5){
                //游戏消费  仲裁
                tvType.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
                tvMoney.setText("-"+ConvertUtils.formatTwoDecimals(record.getMoney()));
                //账户类型 0=游戏消费１=通宝充值２=账号回收３＝活动奖励 4出租收益  5仲裁扣除
                tvType.setText(tbType==0?"游戏消费":"仲裁扣除");
            }else{
                //收入
                tvType.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextGreen));
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextGreen));
                //通宝
                tvMoney.setText("+"+ConvertUtils.formatTwoDecimals(record.getMoney()));

                if(tbType==1){
                    tvType.setText("通宝充值");
                }else if(tbType==2){
                    tvType.setText("账号回收");
                }else if(tbType==3){
                    tvType.setText("活动奖励");
                }else if(tbType==4){
                    tvType.setText("出租收益");
                }
            }
        }else{
            //游戏明细
            tvType.setVisibility(View.GONE);
            tvContent.setText(record.getDetails());

            int incomeExpend = record.getIncomeExpend();
            record.getFromType();

            // An incomeExpend of 0 is an expense shown in yellow with a minus sign; any other
            // value counts as income, shown in green with a plus.
            if(incomeExpend==0){
                //支出
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
                tvMoney.setText("-"+ConvertUtils.formatTwoDecimals(record.getMoney()));
            }else{
                //收入
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextGreen));
                tvMoney.setText("+"+ConvertUtils.formatTwoDecimals(record.getMoney()));
            }
        }
    }
}
