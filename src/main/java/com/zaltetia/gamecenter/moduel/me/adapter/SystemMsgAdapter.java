/*
 * Binds system messages into rows showing the title, the content, a friendly relative time, and an
 * arrow whose visibility depends on the message type. Row taps are forwarded with their position
 * to an optional listener, and the adapter itself takes no other action on them.
 */
package com.zaltetia.gamecenter.moduel.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.common.MessageModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.TimeUtils;

import java.util.ArrayList;

public class SystemMsgAdapter extends BaseRecyclerViewAdapter {

    private ArrayList<MessageModel> messages;

    private OnItemClickListener itemClickListener;

    public SystemMsgAdapter(ArrayList<MessageModel> messages) {
        this.messages = messages;
    }

    public void setMessages(ArrayList<MessageModel> messages){
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getDataCount() {
        return messages==null?0: messages.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_system_msg;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,position);
                }
            }
        });

        MessageModel msg = messages.get(position);

        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView des = (TextView) holder.getView(R.id.tv_des);
        TextView time = (TextView) holder.getView(R.id.tv_time);
        ImageView ivArrow = (ImageView) holder.getView(R.id.iv_arrow);

        title.setText(msg.getNoticeTitle());
        des.setText(msg.getMsgContent());

        // The stored creation time is parsed with a pattern whose milliseconds follow a colon, as
        // in 10:15:30:250. The result in millis is then passed to TimeUtils to format as a
        // friendly time, so the stored string has to follow this exact layout.
        long longTime = TimeUtils.string2Millis(msg.getCreateTime(),"yyyy-MM-dd HH:mm:ss:SSS");
        String date = TimeUtils.formatFriendlyTime(longTime);

        time.setText(date);

        int type = msg.getType();
        //类型0和4不显示箭头
        if(type==0||type==4){
            // Both branches set visibility explicitly because a recycled row may still carry the
            // previous message's arrow state.
            ivArrow.setVisibility(View.GONE);
        }else{
            ivArrow.setVisibility(View.VISIBLE);
        }
    }
}
