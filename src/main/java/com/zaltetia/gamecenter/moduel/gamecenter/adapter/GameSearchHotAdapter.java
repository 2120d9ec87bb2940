/*
 * Lists hot search games as a name plus a logo loaded through Glide with the shared default
 * options. Item taps go to an optional listener along with the tapped position. Callers replace
 * the list through setGames, which redraws every row.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class GameSearchHotAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<GameModel> games;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GameSearchHotAdapter(Context context, ArrayList<GameModel> games) {
        this.context = context;
        this.games = games;
    }

    public void setGames(ArrayList<GameModel> games) {
        this.games = games;
        // Every row is redrawn because the whole list reference is swapped; a null list simply
        // yields no items.
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_search_hot;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored. The position passed is the one captured
                // when this row was last bound.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView name = (TextView) holder.getView(R.id.tv_name);

        // getDataCount reported this position, so games is non-null here.
        GameModel game = games.get(position);

        name.setText(game.getGameName());
        Glide.with(context)
                .load(game.getLogoUrl())
                .apply(GlideUtils.getDefaultOptions())
                .into(icon);
    }
}
