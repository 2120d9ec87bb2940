/*
 * Binds a list of game firm models to rows that show a logo, name and content text. Row taps are
 * passed by position to an optional item click listener.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameFirmsModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class GameShopsAdapter extends BaseRecyclerViewAdapter {

    private ArrayList<GameFirmsModel> firms;
    private OnItemClickListener itemClickListener;
    private Context context;

    public GameShopsAdapter(Context context, ArrayList<GameFirmsModel> firms) {
        this.context = context;
        this.firms = firms;
    }

    /**
     * Replaces the list reference and redraws every row. A null list is allowed, because
     * getDataCount then reports 0 rows.
     */
    public void setFirms(ArrayList<GameFirmsModel> firms) {
        this.firms = firms;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    @Override
    protected void convert(final BaseViewHolder holder, final int position, int viewType) {
        // The listener field is read when the row is tapped, so a listener set after binding still
        // receives clicks. The position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        // Indexes the current list directly, so the list must hold at least position + 1 entries
        // whenever the adapter is bound.
        GameFirmsModel entity = firms.get(position);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvGameName = (TextView) holder.getView(R.id.tv_name);
        TextView tvGameCategory = (TextView) holder.getView(R.id.tv_content);

        Glide.with(context)
                .load(entity.getFirmLogo())
                .apply(GlideUtils.getIconOptions())
                .into(imageView);
        tvGameName.setText(entity.getFirmName());
        tvGameCategory.setText(entity.getFirmContent());
    }

    @Override
    protected int getDataCount() {
        return firms == null ? 0 : firms.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_shops;
    }

}
