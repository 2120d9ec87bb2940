/*
 * Shows an outer vertical list of recommendation groups. Each row shows the group's name, a "more"
 * link that opens GameListActivity with the whole group, and a horizontal nested list. The nested
 * list's adapter, AllGameRecommendAdapter02, splits the group's games into pages of up to three.
 * setRecommendations replaces the data and redraws every row.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.GameRecommendModel;
import com.zaltetia.gamecenter.moduel.gamecenter.GameListActivity;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class AllGameRecommendAdapter01 extends BaseRecyclerViewAdapter {
    private Context                            context;
    private ArrayList<GameRecommendModel> recommendations;

    public AllGameRecommendAdapter01(Context context, ArrayList<GameRecommendModel> recommendationModels) {
        this.context = context;
        this.recommendations = recommendationModels;
    }

    public void setRecommendations(ArrayList<GameRecommendModel> recommendations) {
        this.recommendations = recommendations;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {
        final GameRecommendModel recommend = recommendations.get(position);
        TextView title = holder.getView(R.id.tv_title);
        LinearLayout more = holder.getView(R.id.ll_more);
        // The "more" listener is set before the null check, so it is attached on every bind and
        // passes whatever entry sits at this position.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameListActivity.start(context, recommend);
            }
        });
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // A null entry skips the title and the inner list, so those views keep whatever an earlier
        // bind put in this recycled holder.
        if (recommend != null) {
            title.setText(recommend.getGameRecommend().getName());
            // A new layout manager and inner adapter are built on every bind, because a recycled
            // holder may show a different group. The snap helper is attached once per row view, as a
            // second one would throw; its START gravity snaps the first visible page to the leading edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A non-null fling listener means a snap helper was already attached to this recycled
            // view, so this check keeps to one helper per row.
            if (recyclerView.getOnFlingListener() == null) {
                GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
                gravitySnapHelper.attachToRecyclerView(recyclerView);
            }
            // The cast needs getGameList() to return an ArrayList at runtime; any other List type
            // throws ClassCastException here.
            recyclerView.setAdapter(new AllGameRecommendAdapter02(context,
                    (ArrayList<GameModel>) recommend.getGameList()));
        }


    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows instead of throwing.
        return recommendations == null ? 0 : recommendations.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_all_game_recommend;
    }
}
