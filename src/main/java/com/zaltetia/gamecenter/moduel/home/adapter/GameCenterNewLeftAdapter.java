/*
 * Shows the category names as a column of rows with exactly one highlighted row, selected by
 * position. A tap first notifies the optional listener with the tapped position, then makes that
 * row the selection and redraws the list.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCategoryListModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GameCenterNewLeftAdapter extends BaseRecyclerViewAdapter {
    private OnItemClickListener itemClickListener;

    /**
     * Starts at 0, so the first row is highlighted until something else is chosen. There is no
     * range check, so a position outside the list highlights no row.
     */
    private int selectedPosition = 0;

    private List<GameCategoryListModel> categories;

    public GameCenterNewLeftAdapter(List<GameCategoryListModel> list) {
        // A null list becomes an empty one, so getDataCount and convert never see null; a given
        // list is kept as the same reference.
        categories = list == null ? new ArrayList<GameCategoryListModel>() : list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        LinearLayout llSelectedBg = (LinearLayout) holder.getView(R.id.ll_selected_bg);
        LinearLayout llNormalBg = (LinearLayout) holder.getView(R.id.ll_normal_bg);
        TextView title = (TextView) holder.getView(R.id.tv_title);
        title.setText(categories.get(position).getTypeName());

        // Every row is first reset to the normal colour, background and weight, because a row view
        // can be bound again for another position and would otherwise keep the highlight.
        title.setTextColor(title.getContext().getResources().getColor(R.color.yxColorText333));
        llNormalBg.setVisibility(View.VISIBLE);
        llSelectedBg.setVisibility(View.GONE);
        title.getPaint().setFakeBoldText(false);

        if (selectedPosition == position) {
            // 更改选中的背景
            title.setTextColor(title.getContext().getResources().getColor(R.color.yxColorMain));
            llSelectedBg.setVisibility(View.VISIBLE);
            llNormalBg.setVisibility(View.GONE);
            title.getPaint().setFakeBoldText(true);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
                // The listener runs while the old selection is still set; then setSelectedPosition
                // redraws every row so the old highlight is cleared.
                setSelectedPosition(position);
            }
        });
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.recycle_layout_item_game_center_new_left;
    }

    @Override
    protected int getDataCount() {
        return categories.size();
    }

}
