/*
 * Shows one row per game, with the game's logo and name on top and a nested vertical list of its
 * gifts below, rendered by a fresh MyGift2Adapter. Tapping the row reports its position to the
 * optional item listener, while tapping the top game area opens that game's details page. setGames
 * swaps the list and redraws every row.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class MyGiftAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<GameModel> games;
    /**
     * Each bind overwrites this and giftAdapter, so both refer only to the most recently bound
     * row's nested list.
     */
    private LinearLayoutManager layoutManager;
    private MyGift2Adapter giftAdapter;

    private OnItemClickListener itemClickListener;

    public MyGiftAdapter(Context context, ArrayList<GameModel> games) {
        this.context = context;
        this.games = games;
    }

    public void setGames(ArrayList<GameModel> games){
        this.games = games;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getDataCount() {
        return games==null?0:games.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_my_gift;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        // This does nothing until setOnItemClickListener has supplied a listener. Touches on the
        // top game area are handled by that view's own listener instead of this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,position);
                }
            }
        });

        GameModel game = games.get(position);

        LinearLayout topGameView = (LinearLayout) holder.getView(R.id.ll_top_game);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);

        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_icon);

        topGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转游戏详情
                IntentUtils.startGameDetails(context,game);
            }
        });

        // A new layout manager and inner adapter are built on every bind, so a recycled row's
        // nested list shows the new game's gifts. The raw ArrayList cast lets getObjectList() feed
        // MyGift2Adapter without a generics check, so that list must be an ArrayList of GiftModel
        // objects.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        giftAdapter = new MyGift2Adapter(context,game,(ArrayList)game.getObjectList());
        recyclerView.setAdapter(giftAdapter);

        //绑定数据
        Glide.with(context).load(game.getLogoUrl()).apply(GlideUtils.getDefaultOptions()).into(ivLogo);
        tvName.setText(game.getGameName());
    }
}
