/*
 * Fills rows from a list of NewPlayModel through the BaseRecyclerViewAdapter hooks: getDataCount
 * gives the row count, getLayoutId one layout for all rows, and convert fills each row. A row
 * shows the game icon, name, server name, player count, a formatted time and a strip of
 * overlapping friend avatars. A click opens NewPlayDetailsActivity by the item's id.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.NewPlayModel;
import com.zaltetia.gamecenter.moduel.gamecenter.NewPlayDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.ViewUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeNewPlayAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private ArrayList<NewPlayModel> playModels;

    public HomeNewPlayAdapter(Context context, ArrayList<NewPlayModel> playModels) {
        this.context = context;
        this.playModels = playModels;
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows.
        return playModels == null ? 0 : playModels.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_home_new_play;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read when the click happens, using the position captured at bind; a
                // null item ignores the click.
                NewPlayModel item = playModels.get(position);
                if (item == null) {
                    return;
                }
                NewPlayDetailsActivity.openDetailsById(context, String.valueOf(item.getId()));
            }
        });


        ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);
        TextView nameView = (TextView) holder.getView(R.id.tv_name);
        TextView countView = (TextView) holder.getView(R.id.tv_count);
        TextView timeView = (TextView) holder.getView(R.id.tv_time);
        TextView serverNameView = (TextView) holder.getView(R.id.tv_serverName);
        LinearLayout friendsLayout = (LinearLayout) holder.getView(R.id.ll_game_friends);
        // Cleared before the null check, so a recycled row never keeps another item's avatars,
        // even when this item is null.
        friendsLayout.removeAllViews();

        NewPlayModel model = playModels.get(position);
        if (model == null) {
            return;
        }

        // The time is parsed with milliseconds (yyyy-MM-dd HH:mm:ss:SSS) and shown as month, day,
        // hour and minute. The view gets an empty string when that result is empty.
        String timeStr = TimeUtils.format(TimeUtils.parse(model.getWlkTime(), "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm");
        String gameName = model.getServerName();

        int count = model.getCount();

        countView.setText(count+"人");
        nameView.setText(model.getGameName());
        timeView.setText(TextUtils.isEmpty(timeStr) ? "" : timeStr);
        serverNameView.setText(TextUtils.isEmpty(gameName) ? "" : gameName);

        Glide.with(context).asBitmap().load(model.getGameImg()).apply(GlideUtils.roundOptions(15)).into(iconView);

        List<String> imgUrls = model.getImgUrls();
        friendsLayout.removeAllViews();
        if (imgUrls != null && imgUrls.size() > 0) {
            for (int i = 0; i < imgUrls.size(); i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, friendsLayout, false);
                CircleImageView itemIcon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
                // Every avatar after the first gets a negative left margin of 4 dp so the avatars
                // overlap; three avatars give two overlaps.
                if (i > 0) {
                    ViewUtils.setMargins(itemView, -SizeUtils.dp2px(4.0F), 0, 0, 0);
                }
                friendsLayout.addView(itemView);
                Glide.with(context).asBitmap().load(imgUrls.get(i)).apply(GlideUtils.avatarOptions()).into(itemIcon);
            }
        }

    }


}
