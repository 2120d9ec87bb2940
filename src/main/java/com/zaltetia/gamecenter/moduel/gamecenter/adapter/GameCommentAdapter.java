/*
 * Binds game comments into rows showing an avatar, user name, creation time and expandable text.
 * Each row writes its text's expanded or shrunk state back into the comment model, so the state
 * comes back when the row is rebound.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCommentModel;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.view.TextViewExpandableAnimation;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class GameCommentAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private ArrayList<GameCommentModel> comments;


    public GameCommentAdapter(Context context, ArrayList<GameCommentModel> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setComments(ArrayList<GameCommentModel> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows.
        return this.comments == null ? 0 : comments.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_comment;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int itemType) {
        TextViewExpandableAnimation tv = (TextViewExpandableAnimation) holder.getView(R.id.tv_content);
        ImageView avatarImg = (ImageView) holder.getView(R.id.iv_icon);
        TextView nameText = (TextView) holder.getView(R.id.tv_name);
        TextView timeText = (TextView) holder.getView(R.id.tv_time);
        // The fields are cleared first, so a null comment leaves an empty row instead of text from
        // a recycled view.
        nameText.setText("");
        timeText.setText("");
        tv.setText("");
        final GameCommentModel comment = comments.get(position);
        if (comment == null)
            return;

        tv.setOnStateChangeListener(new TextViewExpandableAnimation.OnStateChangeListener() {
            @Override
            public void onStateChange(boolean shrink) {
                // Storing shrink in the model and putting it back into the list at this position
                // keeps the state for the next convert.
                comment.setShrink(shrink);
                comments.set(position, comment);
            }
        });

        tv.setText(comment.getContent());
        // The shrink state is set after the text, which restores the saved expanded or collapsed
        // view.
        tv.setShrinkState(comment.isShrink());

        nameText.setText(comment.getUserName());
        String reviewTime = comment.getCreateTime();
        String timeStamp = "";
        try {
            // createTime is parsed with DEFAULT_FORMAT; if parsing fails, the time text stays
            // empty.
            Date date = TimeUtils.DEFAULT_FORMAT.parse(reviewTime);
            timeStamp = TimeUtils.format(date, TimeUtils.DISPLAY_FORMAT);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeText.setText(timeStamp);
        // The avatar loads with rounded corners of 20.
        Glide.with(context).load(comment.getImgUrl()).apply(GlideUtils.getRoundedOptions(20)).into(avatarImg);
    }
}
