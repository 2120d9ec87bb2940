/*
 * Shows the user's games as rows with logo, name and a time line. Tapping the row opens the game's
 * details page, and the recycle button starts the recycle flow for that game; both are keyed by
 * the game id as a string. The type passed in changes only the label before the time, and the time
 * value is always the record's creation time.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.MyGameModel;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class MyGamesAdapter extends BaseRecyclerViewAdapter {

    private ArrayList<MyGameModel> games;
    private Context context;

    /**
     * 0 prefixes the time with 最近登录; every other value prefixes it with 下载时间.
     */
    private int type;//0显示最近登录  其他显示下载时间

    public MyGamesAdapter(int type, Context context, ArrayList<MyGameModel> games) {
        this.context = context;
        this.games = games;
        this.type = type;
    }

    public void setGames(ArrayList<MyGameModel> games){
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return games==null?0:games.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_my_games;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        // The row listener fetches the game from the current list by the bound position at tap
        // time. The recycle button instead uses the game captured during this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startGameDetailsById(context,String.valueOf(games.get(position).getGameId()));
            }
        });

        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvName = (TextView) holder.getView(R.id.tv_game_name);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        Button btnRecycle = (Button) holder.getView(R.id.btn_goto_recycle);

        final MyGameModel game = games.get(position);
        String textTime = game.getCreateTime();

        // The logo is loaded through Glide with the shared default request options from
        // GlideUtils.
        Glide.with(context).load(game.getGameLogo()).apply(GlideUtils.getDefaultOptions()).into(ivLogo);
        tvName.setText(game.getGameName());


        if(type==0){
            tvTime.setText("最近登录:"+textTime);
        }else{
            tvTime.setText("下载时间:"+textTime);
        }

        btnRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回收游戏
                RecycleStep01Activity.startByGameId(context,String.valueOf(game.getGameId()));
            }
        });
    }
}
