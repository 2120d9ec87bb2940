/*
 * Shows a task center as two fixed sections, limited tasks at position 0 and unlimited tasks at
 * position 1, each with a heading and its own nested list. The single model is held in a field and
 * swapped through setModel, which redraws both rows. For each row, convert reads the matching list
 * from the model and hands it to a fresh TaskCenterAdapter02 inside that row's RecyclerView.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.TaskCenterModel;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class TaskCenterAdapter01 extends BaseRecyclerViewAdapter {

    private Context context;
    private TaskCenterModel model;

    public TaskCenterAdapter01(Context context, TaskCenterModel model){
        this.context = context;
        this.model = model;
    }

    /**
     * Both sections come from this one model, so replacing it redraws every row rather than a
     * single section.
     */
    public void setModel(TaskCenterModel model){
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_task01;
    }

    @Override
    protected int getDataCount() {
        // Reporting zero rows while the model is null keeps convert from ever dereferencing it.
        // Otherwise the count is always two, even when both lists are empty; such rows are then
        // collapsed with GONE.
        if (model == null) return 0;
        return 2;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        RelativeLayout rlTitle = (RelativeLayout)holder.getView(R.id.rl_title);
        TextView tvTitle = (TextView)holder.getView(R.id.tv_title);
        TextView tvDesc = (TextView)holder.getView(R.id.tv_desc);
        RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.recyclerView);
        // Position 0 is the limited section, and any other position, in practice 1, is the
        // unlimited one.
        if (position == 0){
            tvTitle.setText("限量");
            tvDesc.setText("每天只可领取一次");
            // A missing or empty list hides both the heading and the nested list, so the row takes
            // no space instead of showing a title over nothing.
            if (model.getLimited() == null || model.getLimited().size() <=0){
                rlTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }else {
                rlTitle.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are built on every bind, so a recycled row
                // never keeps the other section's items.
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // The cast needs getLimited to return an ArrayList at runtime; any other List type
                // throws ClassCastException.
                recyclerView.setAdapter(new TaskCenterAdapter02(context,(ArrayList<TaskModel>)model.getLimited()));
            }
        }else {
            tvTitle.setText("非限量");
            tvDesc.setText("每天无限次领取");
            if (model.getNotLimited() == null || model.getNotLimited().size() <= 0){
                rlTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }else {
                rlTitle.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(new TaskCenterAdapter02(context,(ArrayList<TaskModel>)model.getNotLimited()));
            }
        }
    }
}
