/*
 * Binds coupon records into list rows. Each row shows the coupon name, a scope line, the expiry
 * and the waived amount, coloured by whether the coupon's game id is -1 (usable on any game) or
 * names one game. In mode 0, tapping a row opens the full game list or that game's details page.
 * In mode 1 the coupon is greyed, its status text replaces the go-to area, and taps do nothing.
 * getDataCount, getLayoutId and convert supply the row count, the single row layout and the
 * per-row binding, and setCoupons swaps the list and redraws every row.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCouponModel;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

import yyydjk.com.library.CouponView;

public class GameCouponAdapter extends BaseRecyclerViewAdapter {

    private ArrayList<GameCouponModel> coupons;
    private Context context;
    /**
     * Only the constructor sets this, so it stays fixed for the adapter's lifetime. 0 gives
     * clickable, coloured rows; 1 greys the coupon and shows its status.
     */
    private int mode = 0;//0可点击跳转  1置灰并显示状态
    private OnItemClickListener itemClickListener;

    public GameCouponAdapter(Context context, ArrayList<GameCouponModel> coupons, int mode) {
        this.context = context;
        this.coupons = coupons;
        this.mode = mode;
    }

    public void setCoupons(ArrayList<GameCouponModel> coupons){
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getDataCount() {
        return coupons==null?0:coupons.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_coupon;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {

        GameCouponModel coupon = coupons.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached in every mode but acts only in mode 0. A game id of -1
                // opens the full game list, and any other id, e.g. 12, opens the details page for
                // "12".
                if(mode==0){
                    //卡券点击跳转
                    int gameId = coupon.getGameId();
                    if(-1==gameId){
                        context.startActivity(new Intent(context,AllGameActivityNew.class));
                    }else{
                        IntentUtils.startGameDetailsById(context, String.valueOf(gameId));
                    }
                }
            }
        });

        TextView tvTitle = (TextView) holder.getView(R.id.tv_coupon_title);
        TextView tvDesc = (TextView) holder.getView(R.id.tv_coupon_desc);
        TextView tvTime = (TextView) holder.getView(R.id.tv_coupon_time);
        CouponView couponView = (CouponView) holder.getView(R.id.couponView);
        TextView tvAmount = (TextView) holder.getView(R.id.tv_coupon_amount);
        TextView tvStatus = (TextView) holder.getView(R.id.tv_coupon_status);
        LinearLayout layoutGo = (LinearLayout) holder.getView(R.id.ll_coupon_go);
        TextView tvGo = (TextView) holder.getView(R.id.tv_coupon_go);
        ImageView ivGo = (ImageView) holder.getView(R.id.iv_coupon_go);

        tvTitle.setText(coupon.getCouponName());

        // The same -1 test picks the accent colour. Platform-wide coupons use the main colour for
        // the coupon body, expiry text, go text and arrow. Game-bound coupons use the yellow
        // colour and put the game name inside the description.
        if(-1==coupon.getGameId()){
            //全平台通用
            tvDesc.setText("全平台通用");
            couponView.setBackgroundColor(ContextCompat.getColor(context, R.color.yxColorMain));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
            tvGo.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
            ivGo.setColorFilter(ContextCompat.getColor(context, R.color.yxColorMain));
        }else{
            //仅限游戏
            tvDesc.setText("仅限《"+coupon.getGameName()+"》游戏使用");
            couponView.setBackgroundColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
            tvGo.setTextColor(ContextCompat.getColor(context, R.color.yxColorTextYello));
            ivGo.setColorFilter(ContextCompat.getColor(context, R.color.yxColorTextYello));
        }

        tvTime.setText("有效期："+coupon.getExpireTime()+"截止");
        // Concatenating with an empty string hands setText a string built from the amount rather
        // than the raw number.
        tvAmount.setText(""+coupon.getWaiverAmount());

        // This runs after the colour choice above so that its grey overrides the background and
        // expiry colour; reversing the order would leave these coupons coloured. The go area is
        // hidden rather than greyed, and the status text takes its place.
        if(mode==1){
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.yxColorCCC));
            couponView.setBackgroundColor(ContextCompat.getColor(context, R.color.yxColorCCC));

            tvStatus.setText(coupon.getStatus());
            tvStatus.setVisibility(View.VISIBLE);
            layoutGo.setVisibility(View.GONE);
        }
    }
}
