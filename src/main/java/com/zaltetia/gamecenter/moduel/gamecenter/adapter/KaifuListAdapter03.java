/*
 * Renders the innermost level of the nested list. Each grid cell shows one game's icon, name, type
 * and server name, and tapping the cell opens the game details screen by the game's id. Data
 * arrives only through the constructor or setHours, which redraws all cells.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.KaiFuModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

@Deprecated
public class KaifuListAdapter03 extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<KaiFuModel.DayListEntity.HourListEntity> hours;


    public KaifuListAdapter03(Context context, ArrayList<KaiFuModel.DayListEntity.HourListEntity> hours) {
        this.context = context;
        this.hours = hours;
    }

    public void setHours(ArrayList<KaiFuModel.DayListEntity.HourListEntity> hours) {
        this.hours = hours;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // A null list yields zero cells.
        return hours == null ? 0 : hours.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_kaifu03;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {

        KaiFuModel.DayListEntity.HourListEntity info = hours.get(position);

        // The listener is replaced on every bind, so a recycled cell opens the game bound now
        // rather than the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numeric game id is passed on as a string.
                IntentUtils.startGameDetailsById(context, String.valueOf(info.getGameId()));
            }
        });

        ImageView iv_game_icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tv_game_name = (TextView) holder.getView(R.id.tv_title);
        TextView tv_game_type = (TextView) holder.getView(R.id.tv_game_type);
        TextView tv_game_server = (TextView) holder.getView(R.id.tv_game_server);

        tv_game_type.setText(info.getTypeName());
        tv_game_name.setText(info.getGameName());
        tv_game_server.setText(info.getServerName());
        // Glide loads the icon asynchronously with the shared default options, and the request is
        // tied to the adapter's context.
        Glide.with(context).load(info.getGameUrl()).apply(GlideUtils.getDefaultOptions()).into(iv_game_icon);

    }
}
