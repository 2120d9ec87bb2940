/*
 * Binds coupon rows for a game. Each row shows the name, whether it works on all platforms or one
 * game, the end date, the amount and a receive state. Row clicks go to an optional listener set
 * from outside, and setCoupons swaps the data and refreshes everything.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCouponModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 游戏优惠券详情界面RecyclerView适配器
 */
public class ReceiveGameCouponAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<GameCouponModel> coupons;
    private OnItemClickListener itemClickListener;

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ReceiveGameCouponAdapter(Context context, ArrayList<GameCouponModel> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setCoupons(ArrayList<GameCouponModel> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        // The position is captured when the row is bound; the listener receives the position the
        // row had at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(view,position);
                }
            }
        });
        GameCouponModel model = coupons.get(position);
        TextView titleView = (TextView) holder.getView(R.id.tv_coupon_title);          //标题控件
        TextView descView = (TextView) holder.getView(R.id.tv_coupon_desc);            //表述描述
        TextView timeView = (TextView) holder.getView(R.id.tv_coupon_time);            //使用截止时间
        LinearLayout rightLayout = (LinearLayout) holder.getView(R.id.ll_coupon_right);         //右侧领取框
        TextView amountView = (TextView) holder.getView(R.id.tv_coupon_amount);        //优惠券金额
        TextView receiveTypeView = (TextView) holder.getView(R.id.tv_coupon_receive_type);      //领取方式

        //设置标题文本。
        titleView.setText(model.getCouponName());
        //设置优惠券能够在什么平台通用以及限制游戏。
        if(-1 == model.getGameId()){
            descView.setText("全平台通用");
        }else{
            descView.setText("仅限《" + model.getGameName() + "》游戏使用");
        }
        String time = model.getEndTime();       //获取优惠券过期时间
        //对时间进行解析
        String pattern = "yyyy-MM-dd";
        // Parses a full timestamp and keeps only the date part; if formatting gives an empty
        // string, the raw end time is shown instead.
        long timestamp = TimeUtils.string2Millis(time, "yyyy-MM-dd HH:mm:ss");
        String dateString = TimeUtils.millis2String(timestamp, pattern);
        timeView.setText("领取截止日期：" + (TextUtils.isEmpty(dateString) ? time : dateString));
        // Concatenating with an empty string turns the amount into text, so it is not read as a
        // string resource id.
        amountView.setText(model.getWaiverAmount() + "");     //设置优惠券的面值金额

        //优惠券状态
        if(TextUtils.equals("1", model.getReceiveStatus())){
            receiveTypeView.setText("已领取");
            rightLayout.setBackgroundResource(R.drawable.game_icon_coupon_item_right_gray);
        }else{
            receiveTypeView.setText("立即领取");
            rightLayout.setBackgroundResource(R.drawable.game_icon_coupon_item_right_red);
        }

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_receive_game_coupon;
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows.
        return coupons == null ? 0:coupons.size();
    }

}
