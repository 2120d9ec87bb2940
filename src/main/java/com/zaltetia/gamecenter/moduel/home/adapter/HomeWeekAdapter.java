/*
 * Binds a ranked weekly list of recycle products into rows of layout_item_home_week, one row for
 * each entry of the list given to the constructor. convert first sets the rank badge from the row
 * position. It then fills icon, amount and name from the model at that position. Row taps go to
 * the listener set through setOnItemClickListener.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class HomeWeekAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Held by reference, and getDataCount reads its size on each call; a null list gives zero
     * rows.
     */
    private ArrayList<GameRecycleProductModel> models;

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HomeWeekAdapter(Context context, ArrayList<GameRecycleProductModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        TextView tvRank = (TextView) holder.getView(R.id.tv_rank);
        ImageView mIconImageView = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);

        // Ranks are 1-based, so position 0 shows "1". The badge is styled before the null check,
        // so a hidden row still gets its rank set.
        tvRank.setText((position + 1) + "");
        // The first three positions get their own colours and every later position falls through
        // to grey. Every branch sets a colour because rows are reused and would otherwise keep an
        // old one.
        if (position == 0) {
            // 第一名
            tvRank.setBackgroundColor(Color.parseColor("#FA5F35"));
        } else if (position == 1) {
            // 第二名
            tvRank.setBackgroundColor(Color.parseColor("#FA9A00"));
        } else if (position == 2) {
            // 第三名
            tvRank.setBackgroundColor(Color.parseColor("#FFD50A"));
        } else {
            tvRank.setBackgroundColor(Color.parseColor("#CCCCCC"));

        }
        GameRecycleProductModel model = models.get(position);
        if (model == null) {
            // INVISIBLE rather than GONE keeps the row's space, so following ranks stay in place.
            // VISIBLE is restored below for a reused row.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        Glide.with(context).load(model.getHotGameLogo()).apply(GlideUtils.getDefaultOptions()).into(mIconImageView);
        // Shows two decimal places; for example, an amount of 12.5 shows as "12.50".
        tvMoney.setText(String.format("%.2f", model.getAmount()));
        tvName.setText(model.getProductName());

        // The listener gets the position captured at bind time. It is looked up on each tap, so a
        // listener set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    protected int getDataCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_home_week;
    }
}
