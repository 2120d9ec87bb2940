/*
 * Shows up to five game friends in a row, each with an avatar, nick and online time, and shares
 * the screen width evenly among the shown items. When a user is logged in, the constructor and
 * setFriends put an entry for that user at index 0 of the given list, and convert then marks
 * position 0 as already added. Tapping an item opens a QQ chat with that entry's QQ number.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameFriendsModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;

public class GameFriendAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private ArrayList<GameFriendsModel> friends;
    private int itemWidth;

    public GameFriendAdapter(Context context, ArrayList<GameFriendsModel> friends) {
        this.context = context;
        this.friends = friends;
        // The current user is inserted at the front of the caller's own list, so that list changes
        // in place; friends must be non-null here while a user is logged in.
        if (UserUtils.isLoggedIn()) {
            GameFriendsModel userFriend = new GameFriendsModel();
            userFriend.setImgUrl(UserUtils.getUserModel().getAvatarUrl());
            userFriend.setQqNick(UserUtils.getUserModel().getNick());
            userFriend.setOnLineTime("刚刚来过");
            friends.add(0, userFriend);
        }

        //好友最多五个，超出不再显示
        int itemCount = getDataCount(); //最多五个
        // Computed here and again in setFriends. Example: 1080 px screen, 68dp = 204 px at density 3, five items
        // gives (1080 - 204) / 5 = 175 px each.
        itemWidth = itemCount > 0 ? (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(68)) / itemCount : 0;
    }

    /**
     * Repeats the constructor's steps for a new list, skipping the insert when the list is null,
     * and then recomputes the item width.
     */
    public void setFriends(ArrayList<GameFriendsModel> friends) {
        this.friends = friends;
        if (friends != null && UserUtils.isLoggedIn()) {
            GameFriendsModel userFriend = new GameFriendsModel();
            userFriend.setImgUrl(UserUtils.getUserModel().getAvatarUrl());
            userFriend.setQqNick(UserUtils.getUserModel().getNick());
            userFriend.setOnLineTime("刚刚来过");
            friends.add(0, userFriend);
        }
        int itemCount = getDataCount();
        itemWidth = itemCount > 0 ? (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(68)) / itemCount : 0;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // Caps the rows at five, so with the user inserted at most four other friends appear; a
        // user plus seven friends still gives 5 rows.
        return friends == null ? 0 : friends.size() > 5 ? 5 : friends.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_friend;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int itemType) {
        // position is below getDataCount, which never exceeds the list size, so get stays in
        // range.
        final GameFriendsModel friend = friends.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startQqChat(context, friend.getQqNum());
            }
        });
        LinearLayout rootLayout = (LinearLayout) holder.getView(R.id.ll_root);
        ImageView headImg = (ImageView) holder.getView(R.id.iv_icon);
        TextView nameText = (TextView) holder.getView(R.id.tv_name);
        TextView onlineTime = (TextView) holder.getView(R.id.tv_online_time);
        TextView addAlready = (TextView) holder.getView(R.id.tv_add_friends_already);
        TextView add = (TextView) holder.getView(R.id.tv_add_friends);

        // While logged in, position 0 is the inserted user entry, which shows the already-added
        // label instead of the add label.
        if (UserUtils.isLoggedIn() && position == 0) {
            addAlready.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
        } else {
            addAlready.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }

        // Every item gets the same width, computed in the constructor or setFriends, so the shown
        // items fill the space left after 68dp.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = itemWidth;
        rootLayout.setLayoutParams(params);
        // An empty avatar URL falls back to the app launcher icon, also rounded.
        if (!TextUtils.isEmpty(friend.getImgUrl())) {
            Glide.with(context).load(friend.getImgUrl()).apply(GlideUtils.getRoundedOptions(20)).into(headImg);
        } else {
            Glide.with(context).load(R.drawable.ic_launcher).apply(GlideUtils.getRoundedOptions(20)).into(headImg);
        }
        nameText.setText(friend.getQqNick());
        onlineTime.setText(friend.getOnLineTime());
    }
}
