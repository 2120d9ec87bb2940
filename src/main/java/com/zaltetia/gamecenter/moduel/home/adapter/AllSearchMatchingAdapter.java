/*
 * Shows a list of match strings as rows, each filling one title view, and forwards a row tap to an
 * optional listener with that row's position.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class AllSearchMatchingAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * May be null, whether passed to the constructor or to setMatchList, and getDataCount then
     * reports zero rows.
     */
    private ArrayList<String> matchList;
    private OnItemClickListener itemClickListener;


    public AllSearchMatchingAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.matchList = list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMatchList(ArrayList<String> matchList) {
        this.matchList = matchList;
        // Redraws every row against the new list, so callers can swap results without touching the
        // view.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        // The listener is read when the tap happens, not when the row is bound, so one set after
        // binding still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        TextView textView = (TextView) holder.getView(R.id.tv_title);
        textView.setText(matchList.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_allsearch_matching;
    }

    @Override
    protected int getDataCount() {
        return matchList == null ? 0 : matchList.size();
    }

}
