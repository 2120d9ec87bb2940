/*
 * Binds recycle account models to selectable cards that show a nickname and a value line. Exactly
 * one card is highlighted, starting with the first. The adapter itself moves the highlight on
 * every tap, whether or not a listener is set.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.recycle.RecycleAccountModel;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

public class RecycleSmallAccountAdapter extends BaseRecyclerViewAdapter {

    private ArrayList<RecycleAccountModel> accounts;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * The index of the highlighted card. It starts at 0 and is not checked against the list size.
     */
    private int selectedPosition = 0;
    public RecycleSmallAccountAdapter(Context context, ArrayList<RecycleAccountModel>  accounts) {
        this.context = context;
        this.accounts = accounts;
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called first, and then the highlight moves to the tapped card.
                // The move happens even without a listener.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }

                selectedPosition = position;

                // A full refresh redraws both the old and the new selected card.
                notifyDataSetChanged();

            }
        });

        RecycleAccountModel model = accounts.get(position);
        RelativeLayout contentView = (RelativeLayout)holder.getView(R.id.rl_root);
        TextView accountName = (TextView) holder.getView(R.id.tv_account_name);
        TextView numberView = (TextView) holder.getView(R.id.tv_valuation_amount);

        accountName.setText(model.getNick());
        // The value text is built as "价值", then the cost balance passed through formatTwoDecimals,
        // then "元".
        numberView.setText("价值" + ConvertUtils.formatTwoDecimals(model.getCostBalance())+ "元");

        // Both branches set the background and both text colours, so a reused card never keeps a
        // style from its previous position.
        if (selectedPosition==position){
            contentView.setBackgroundResource(R.drawable.bg_small_account_checked);
            accountName.setTextColor(context.getResources().getColor(R.color.yxColorMain));
            numberView.setTextColor(context.getResources().getColor(R.color.yxColorMain));
        }else {
            contentView.setBackgroundResource(R.drawable.bg_small_account_uncheck);
            accountName.setTextColor(context.getResources().getColor(R.color.yxColorText333));
            numberView.setTextColor(context.getResources().getColor(R.color.yxColorText333));
        }
    }

    @Override
    protected int getDataCount() {
        // A null accounts list yields zero cards.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.recycle_layout_item_small_account;
    }
}
