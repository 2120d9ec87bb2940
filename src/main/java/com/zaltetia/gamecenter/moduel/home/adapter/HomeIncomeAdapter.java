/*
 * Binds income rows from a HomeIncomeModel list through BaseRecyclerViewAdapter's convert hook.
 * Each row shows the user, the amount with a withdrawable or coin label, the game logo and name,
 * the platform and channel, the arrival time, and a rent or recycle flag. The row click opens game
 * details or the recycle flow, depending on which id is positive. The question icon opens a fixed
 * hint dialog.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.home.HomeIncomeModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class HomeIncomeAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * Replaced by setModels; getDataCount reads its size directly, so it must not be null while
     * the list is shown.
     */
    private ArrayList<HomeIncomeModel> models;

    public HomeIncomeAdapter(Context context, ArrayList<HomeIncomeModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {
        HomeIncomeModel model = models.get(position);
        // A null entry returns before any view is reset or any listener is set, so that row keeps
        // whatever the holder showed before.
        if (model == null) return;
        final int gameId = model.getGameId();
        final int centerId = model.getCenterId();
        // A positive centerId opens game details and takes precedence. Otherwise a positive gameId
        // opens the recycle flow. When neither is positive, any previous listener is cleared.
        if (centerId > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startGameDetailsById(context, String.valueOf(centerId));
                }
            });
        } else if (gameId > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回收
                    RecycleStep01Activity.startByProductId(context, String.valueOf(gameId));
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
        TextView accountName = (TextView) holder.getView(R.id.tv_account_name);
        TextView money = (TextView) holder.getView(R.id.tv_money);
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView gameName = (TextView) holder.getView(R.id.tv_game_name);
        TextView channelName = (TextView) holder.getView(R.id.tv_channel);
        TextView createTime = (TextView) holder.getView(R.id.tv_time);
        ImageView question = (ImageView) holder.getView(R.id.iv_question);
        TextView flagRent = (TextView) holder.getView(R.id.tv_flag_rent);
        TextView flagRecycle = (TextView) holder.getView(R.id.tv_flag_recycle);

        // Flags and texts are cleared so a recycled holder shows no leftovers; orderType then
        // re-enables at most one flag.
        flagRent.setVisibility(View.GONE);
        flagRecycle.setVisibility(View.GONE);

        accountName.setText("");
        money.setText("");
        gameName.setText("");
        channelName.setText("");
        createTime.setText("");

        if (model == null) {
            return;
        }

        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown through the context cast to FragmentActivity, so the adapter
                // must be created with one.
                CommonDialog.create()
                        .setTitle("温馨提示")
                        .setContent(context.getString(R.string.yx_str_recycle_income_hint))
                        .setSingleButton("我知道了", null)
                        .build()
                        .showDialog(((FragmentActivity) context));
            }
        });

        //用户名
        accountName.setText("用户：" + model.getUserName());
        String withdraw = model.getWithdraw();   //1:可提现
        // Only the exact string "1" marks the amount withdrawable; any other value, null included,
        // gets the coin label.
        if ("1".equals(withdraw)) {
            money.setText("¥ " + model.getMoney() + " (可提现)");
        } else {
            money.setText("¥ " + model.getMoney() + " 通宝");
        }

        Glide.with(context).load(model.getGameLogo()).apply(GlideUtils.getRoundedOptions(15)).into(icon);
        gameName.setText(model.getGameName());
        String clientType = model.getClientType();
        String client = "";
        // Client types "0" and "1" map to the two platform labels; any other value leaves the
        // label empty, so the channel text starts with a space.
        if ("0".equals(clientType)) {
            client = "安卓";
        } else if ("1".equals(clientType)) {
            client = "苹果";
        }
        channelName.setText(client + " " + model.getChannelName());
        createTime.setText("收益到账时间：" + model.getCreateTime());

        String orderType = model.getOrderType();// 0:租赁 1:回收
        // Order type "0" shows the rent flag and "1" the recycle flag; any other value shows
        // neither.
        if ("0".equals(orderType)) {
            flagRent.setVisibility(View.VISIBLE);
        } else if ("1".equals(orderType)) {
            flagRecycle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getDataCount() {
        return models.size();
    }


    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setModels(ArrayList<HomeIncomeModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_homeincome;
    }
}
