/*
 * Renders the outer level of a three-level nested list. Each row is one KaiFuModel day: its header
 * shows the day string or a today/tomorrow label, and its embedded vertical RecyclerView gets a
 * fresh KaifuListAdapter02 for that day's entries. The header text chosen here is handed down, and
 * the child adapter styles its rows from it.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.KaiFuModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class KaifuListAdapter01 extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Held by reference; setItems swaps it and redraws every row.
     */
    private ArrayList<KaiFuModel> items;

    public KaifuListAdapter01(Context context, ArrayList<KaiFuModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<KaiFuModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_kaifu01;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {

        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        RecyclerView recyclerView= (RecyclerView) holder.getView(R.id.recyclerView);
        KaiFuModel info = items.get(position);

        // Today and tomorrow use the same zero-padded yyyy-MM-dd pattern, so the string comparison
        // below matches only when getDay returns exactly that form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String timeString = sdf.format(cal.getTime());
        // Adding to DAY_OF_YEAR lets Calendar roll over month and year ends, so the last day of
        // December yields the first of January.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        String timeString2 = sdf.format(cal.getTime());

        // The raw day string is the default and is overwritten only for today or tomorrow.
        tv_time.setText(info.getDay());
        if (TextUtils.equals(timeString, info.getDay())){
            tv_time.setText("今天");
        }else if (TextUtils.equals(timeString2, info.getDay())){
            tv_time.setText("明天");
        }



        List<KaiFuModel.DayListEntity> dayList = info.getDayList();


        // The header is hidden when the day has no entries, but the nested list still gets an
        // adapter.
        if (dayList != null && dayList.size() != 0){
            tv_time.setVisibility(View.VISIBLE);
        }else {
            tv_time.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This must run after the label is settled, because the child reads tv_time's final text;
        // a new layout manager and adapter are created on every bind.
        recyclerView.setAdapter(new KaifuListAdapter02(context, (ArrayList<KaiFuModel.DayListEntity>) dayList, tv_time.getText().toString()));
    }
}
