/*
 * Binds recycle product models to icon-and-name cells; a null entry renders as an empty cell. A
 * tap goes to an external listener when one is set. Otherwise it starts recycle step one for a
 * logged-in user, or the phone login screen for a user who is not logged in.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 * 热门游戏
 */

public class RecycleGameCommonAdapter extends BaseRecyclerViewAdapter {


    /**
     * May contain null entries. convert and the click handler both handle a null model.
     */
    private ArrayList<GameRecycleProductModel> products;
    private Context context;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RecycleGameCommonAdapter(Context context, ArrayList<GameRecycleProductModel> products) {
        this.context = context;
        this.products = products;
    }

    public void setProducts(ArrayList<GameRecycleProductModel> products) {
        this.products = products;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        // The model is captured when the cell is bound, so the click handler acts on the product
        // that was showing at that time.
        final GameRecycleProductModel model = products.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) {
                    return;
                }
                // A set listener replaces the built-in navigation completely, including the login
                // check below.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                } else {
                    // A user who is not logged in is sent to phone login, and no recycle screen
                    // opens.
                    if (!UserUtils.isLoggedIn()) {
                        IntentUtils.startPhoneLoginDefault(context);
                        return;
                    }

                    // Which identifier is used follows a fixed order: productId first, then id,
                    // then the whole model. For example, with an empty productId and an id of
                    // "12", step one is started by product id "12". When both are empty, the full
                    // model is wrapped in an intent model under "IntentKeyBaseModel".
                    if (!TextUtils.isEmpty(model.getProductId())) {
                        RecycleStep01Activity.startByProductId(context, model.getProductId());
                    }else if (!TextUtils.isEmpty(model.getId())) {
                        RecycleStep01Activity.startByProductId(context, model.getId());
                    } else {
                        Intent intent =  new Intent(context, RecycleStep01Activity.class);
                        RecycleStepIntentModel intentModel = new RecycleStepIntentModel();
                        // This reads the list again at click time, not the captured model.
                        intentModel.setGameRecycleProductModel(products.get(position));
                        intent.putExtra("IntentKeyBaseModel", intentModel );
                        context.startActivity(intent);
                    }
                }

            }
        });

        ImageView ivIcon =  (ImageView) holder.getView(R.id.iv_icon);
        TextView name = (TextView) holder.getView(R.id.tv_name);

        if (model != null) {
            // Both views are made visible again because a holder reused from a null entry would
            // still have them hidden.
            ivIcon.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);

            // productLogo wins over hotGameLogo; when both are empty, the icon is cleared.
            if (!TextUtils.isEmpty(model.getProductLogo())){
                Glide.with(context).load(model.getProductLogo()).apply(GlideUtils.getIconOptions()).into(ivIcon);
            }else if (!TextUtils.isEmpty(model.getHotGameLogo())){
                Glide.with(context).load(model.getHotGameLogo()).apply(GlideUtils.getIconOptions()).into(ivIcon);
            } else {
                // Clearing the Glide request stops an earlier load for this reused cell from
                // landing later. Clearing the drawable removes the icon shown before.
                Glide.with(context).clear(ivIcon);
                ivIcon.setImageDrawable(null);
            }

            name.setText(model.getProductName());
        } else {
            ivIcon.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getDataCount() {
        // A null products list yields zero cells rather than an exception.
        return products == null ? 0 : products.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.recycle_layout_item_common_game;
    }
}
