/*
 * Renders the middle level of the nested list. Each row is one entry of a day, labelled with the
 * parent's day text plus the entry's hour, and holds a two-column grid of that hour's games driven
 * by a new KaifuListAdapter03.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.KaiFuModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

@Deprecated
public class KaifuListAdapter02 extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<KaiFuModel.DayListEntity> items;
    /**
     * Fixed for this adapter instance, so every row it binds takes the same branch in convert and
     * recycled rows never mix today, tomorrow and plain styles.
     */
    private String dayLabel;

    public KaifuListAdapter02(Context context, ArrayList<KaiFuModel.DayListEntity> items ,String dayLabel) {
        this.context = context;
        this.items = items;
        this.dayLabel = dayLabel;
    }

    public void setItems(ArrayList<KaiFuModel.DayListEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_kaifu02;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {

        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        RelativeLayout rl_bg_shadow = (RelativeLayout) holder.getView(R.id.rl_time_bg);
        RecyclerView recyclerView= (RecyclerView) holder.getView(R.id.recyclerView);
        // The position indexes items directly, so items must hold at least getDataCount entries.
        KaiFuModel.DayListEntity info = items.get(position);
        // Today and tomorrow get their own time-chip and shadow drawables; any other label keeps
        // the layout's default backgrounds.
        if ("今天".equals(dayLabel)){
            tv_time.setText(dayLabel+" "+ info.getHour());
            tv_time.setBackgroundResource(R.drawable.bg_kaifu_time02);
            rl_bg_shadow.setBackgroundResource(R.drawable.game_icon_kf_shadow);
        }else if ("明天".equals(dayLabel)){
            tv_time.setText(dayLabel+" "+ info.getHour());
            tv_time.setBackgroundResource(R.drawable.bg_kaifu_time03);
            rl_bg_shadow.setBackgroundResource(R.drawable.game_icon_kf_shadow02);
        }else {
            // Every branch writes the label, a space, then the hour.
            tv_time.setText(dayLabel+" "+ info.getHour());
        }

        // A span count of 2 lays the hour's games out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        // Each bind builds a fresh grid adapter over this entry's hour list.
        recyclerView.setAdapter(new KaifuListAdapter03(context, (ArrayList<KaiFuModel.DayListEntity.HourListEntity>) info.getHourList()));
    }
}
