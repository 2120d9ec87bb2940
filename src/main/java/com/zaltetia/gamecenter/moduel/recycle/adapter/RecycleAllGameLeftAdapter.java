/*
 * Renders a column of title strings in which exactly one row is highlighted. The first row is
 * highlighted at the start, and tapping a row moves the highlight there.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.List;

public class RecycleAllGameLeftAdapter extends BaseRecyclerViewAdapter {

    private List<String> titles;
    /**
     * The index of the highlighted row. It is not checked against the list size, so an
     * out-of-range value just means no row is highlighted.
     */
    private int selectedPosition = 0;
    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        LinearLayout selectedBg = (LinearLayout) holder.getView(R.id.ll_selected_bg);
        TextView title = (TextView) holder.getView(R.id.tv_title);

        // The row is first reset to the unselected look because view holders are reused. Without
        // this, a recycled row would keep an old highlight.
        selectedBg.setVisibility(View.GONE);

        title.setText(titles.get(position));

        title.setTextColor(title.getContext().getResources().getColor(R.color.yxColorText666));

        if (selectedPosition==position){
            title.setTextColor(title.getContext().getResources().getColor(R.color.yxColorMain));
            selectedBg.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The highlight only moves when a listener is set. Without one, a tap does
                // nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                    setSelectedPosition(position);
                }
            }
        });
    }

    private OnItemClickListener itemClickListener;

    /**
     * A full refresh is needed so the previously highlighted row is redrawn without its
     * background.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    public RecycleAllGameLeftAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    protected int getDataCount() {
        // Unlike the other adapters, this does not handle a null titles list, so the constructor
        // must receive a list.
        return titles.size();
    }


    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.recycle_layout_item_all_game_left;
    }
}
