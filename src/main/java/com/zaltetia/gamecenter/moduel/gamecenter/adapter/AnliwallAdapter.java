/*
 * Binds recommendation posts into rows showing the poster's avatar and name, the comment text and
 * the linked game's icon and name; tapping a row opens AnliwallDetailsActivity for that post. Row
 * layout, count and binding are supplied through getLayoutId, getDataCount and convert.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.HomeAnliModel;
import com.zaltetia.gamecenter.moduel.gamecenter.AnliwallDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class AnliwallAdapter extends BaseRecyclerViewAdapter {
    private ArrayList<HomeAnliModel> items;
    private Context context;

    public AnliwallAdapter(Context context, ArrayList<HomeAnliModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the caller's list reference without copying it and redraws all rows.
     */
    public void setItems(ArrayList<HomeAnliModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        final HomeAnliModel anli = items.get(position);
        final GameModel gameInfo = anli.getGameInfo();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnliwallDetailsActivity.launch(context, anli);
            }
        });
        ImageView ivUserIcon = (ImageView) holder.getView(R.id.iv_user_icon);
        TextView tvUserName = (TextView) holder.getView(R.id.tv_user_name);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        TextView tvGameName = (TextView) holder.getView(R.id.tv_game_name);
        ImageView ivGameIcon = (ImageView) holder.getView(R.id.iv_game_icon);

        tvUserName.setText("");
        tvGameName.setText("");
        tvContent.setText("");

        // Avatars use rounded-corner options of radius 20 and game icons radius 15.
        Glide.with(context).load(anli.getUserIcon()).apply(GlideUtils.getRoundedOptions(20)).into(ivUserIcon);
        tvUserName.setText(anli.getUserName());
        tvContent.setText(anli.getCommentContent());

        String icon;
        String name;
        // Prefers the attached GameModel's logo and name, and falls back to the icon and name
        // stored on the post when none is attached.
        if (gameInfo != null) {
            icon = gameInfo.getLogoUrl();
            name = gameInfo.getGameName();
        } else {
            icon = anli.getGameIcon();
            name = anli.getGameName();
        }
        Glide.with(context).load(icon).apply(GlideUtils.getRoundedOptions(15)).into(ivGameIcon);
        tvGameName.setText(name);

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_anliwall;
    }

    @Override
    protected int getDataCount() {
        // A null list gives 0 rows.
        return items == null ? 0 : items.size();
    }
}
