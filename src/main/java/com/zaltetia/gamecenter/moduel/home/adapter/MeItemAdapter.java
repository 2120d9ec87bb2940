/*
 * Shows the fixed entries of the "me" page menu, pairing icon and title by index from two parallel
 * arrays. Badge state lives in three fields: the update dot, the coupon count and the message
 * count. Each setter stores its value and then refreshes only the row whose index holds the
 * matching title. convert decides badge visibility from those fields and the login state. Taps go
 * to OnMeItemClickListener with the position and the title shown there.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.AppUtils;

public class MeItemAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private OnMeItemClickListener itemClickListener;

    public void setOnMeItemClickListener(OnMeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must keep the same order and length as titles, since convert indexes both arrays by the same
     * position. The last entry is shown only when getDataCount returns the full length.
     */
    private int[] iconResIds = new int[]{
            R.drawable.me_icon_new_item_gift, R.drawable.me_icon_new_item_gamecoupon, R.drawable.me_icon_new_item_mygame,
            R.drawable.me_icon_new_item_mytask, R.drawable.me_icon_new_item_mysubs, R.drawable.me_icon_new_item_kefu,
            R.drawable.me_icon_new_item_msg, R.drawable.me_icon_new_item_update, R.drawable.me_icon_item_net};

    private String[] titles = new String[]{
            "我的礼包", "我的代金券", "我的游戏", "我的任务", "我的预约", "联系客服", "消息提醒", "版本更新", "环境切换"};
    private boolean showUpdateRedDot = false;

    public MeItemAdapter(Context context) {
        this.context = context;
    }

    public void showUpdateRedDot() {
        showUpdateRedDot = true;
        // 7 is the index of "版本更新" in titles; if the entries are reordered, this index must move
        // with it.
        notifyItemChanged(7);
    }

    public void hideUpdateRedDot() {
        showUpdateRedDot = false;
        notifyItemChanged(7);
    }
    private int couponCount = 0;
    private int messageCount = 0;

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
        // 1 is the index of "我的代金券", the only row whose badge reads couponCount.
        notifyItemChanged(1);
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
        // 6 is the index of "消息提醒", the only row whose badge reads messageCount.
        notifyItemChanged(6);
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is looked up at tap time from the bound position, so the listener can
                // branch on the title text rather than the index.
                String title = titles[position];
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, title);
                }
            }
        });
        ImageView redImg = (ImageView) holder.getView(R.id.iv_red);
        ImageView mIconImageView = (ImageView) holder.getView(R.id.iv_icon);
        TextView mTitleTextView = (TextView) holder.getView(R.id.tv_name);
        TextView redCountTextView = (TextView) holder.getView(R.id.tv_red_count);


        mIconImageView.setImageResource(iconResIds[position]);
        mTitleTextView.setText(titles[position]);
        // Both badges are cleared before the checks because row views are reused. Without this, a
        // count bound for another row could stay visible.
        redImg.setVisibility(View.GONE);
        redCountTextView.setVisibility(View.GONE);
        redCountTextView.setText("");
        if ("版本更新".equals(titles[position]) && showUpdateRedDot) {
            redImg.setVisibility(View.VISIBLE);
        }

        // A count shows only for a logged-in user and only when above zero. For example,
        // couponCount 3 shows "3", while 0 leaves the badge hidden.
        if ("我的代金券".equals(titles[position]) && UserUtils.isLoggedIn() && couponCount > 0) {
            redCountTextView.setVisibility(View.VISIBLE);
            redCountTextView.setText(couponCount + "");
        }
        if ("消息提醒".equals(titles[position]) && UserUtils.isLoggedIn() && messageCount > 0) {
            redCountTextView.setVisibility(View.VISIBLE);
            redCountTextView.setText(messageCount + "");
        }
    }

    /**
     * With nine entries, this gives 9 rows in debug builds and 8 otherwise, dropping the last
     * title.
     */
    @Override
    protected int getDataCount() {
        // 环境切换 is only listed when this returns true
        return AppUtils.isDebug() ? iconResIds.length : iconResIds.length - 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_me_item;
    }

    /**
     * Callback for row taps, given the tapped view, its position and the title at that position.
     */
    public interface OnMeItemClickListener {
        public void onItemClick(View view, int position, String title);
    }

}
