/*
 * Lists the gifts of a single game, each row showing the gift name and details. Its Look button
 * opens the gift details screen for the fixed game and that gift. MyGiftAdapter builds one of
 * these for each game row and hands it that game's gift list.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.GiftModel;
import com.zaltetia.gamecenter.moduel.me.MyGiftDetailsActivity;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class MyGift2Adapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Every row shares this game and passes it along with each gift, so the details screen
     * receives the gift's game together with the gift.
     */
    private GameModel game;
    private ArrayList<GiftModel> gifts;

    public MyGift2Adapter(Context context, GameModel game, ArrayList<GiftModel> gifts) {
        this.context = context;
        this.game = game;
        this.gifts = gifts;
    }

    public void setGifts(ArrayList<GiftModel> gifts){
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return gifts==null?0:gifts.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_my_gift2;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        Button btnLook = (Button) holder.getView(R.id.btn_look);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);

        GiftModel gift = gifts.get(position);

        btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift is looked up by position at tap time rather than reusing the local one
                // taken during binding.
                MyGiftDetailsActivity.start(context,game,gifts.get(position));
            }
        });

        tvTitle.setText(gift.getName());
        tvContent.setText(gift.getDetails());

    }
}
