/*
 * Fills rows from a list of HomeWealModel gift entries through the BaseRecyclerViewAdapter hooks.
 * Each row shows a gift-type tag, the game name, the icon, and the share of gifts left as text and
 * as a progress bar. Tag drawables cycle through four pairs by position. A click fetches the
 * game's info over the network and opens its detail page with tab flag 2.
 */
package com.zaltetia.gamecenter.moduel.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.HomeWealModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.view.ZzHorizontalProgressBar;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;

@Deprecated
public class HomeWealAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private ArrayList<HomeWealModel> wealModels;
    /**
     * Works in parallel with shadowBackgrounds: the same index, position % 4, picks from both
     * arrays, so position 5 uses the second pair.
     */
    private int[] tagBackgrounds = new int[]{
            R.drawable.bg_weal_tag_01,
            R.drawable.bg_weal_tag_02,
            R.drawable.bg_weal_tag_03,
            R.drawable.bg_weal_tag_04
    };
    private int[] shadowBackgrounds = new int[]{
            R.drawable.home_icon_shadow_tag_01,
            R.drawable.home_icon_shadow_tag_02,
            R.drawable.home_icon_shadow_tag_03,
            R.drawable.home_icon_shadow_tag_04
    };

    public HomeWealAdapter(Context context, ArrayList<HomeWealModel> wealModels) {
        this.context = context;
        this.wealModels = wealModels;
    }

    @Override
    protected int getDataCount() {
        return wealModels == null ? 0 : wealModels.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_home_weal;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {
        final HomeWealModel wealModel = wealModels.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click checks the model itself, so a null entry still gets a listener that
                // does nothing.
                if (wealModel == null) {
                    return;
                }
                // Loads full game info by the gift's game id while a loading dialog covers the
                // request. A null result shows a network error toast instead of opening details.
                ApiGame.getGameInfo(String.valueOf(wealModel.getGameId()), new HttpCommonCallback<GameInfoModel>() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                       LoadingDialog.show(context);
                    }

                    @Override
                    public void onResult(GameInfoModel obj) {
                        if(obj==null){
                            ToastUtils.show("网络异常，请稍后重试");
                            return;
                        }
                        GameModel model = obj.getGameInfo();
                        model.setTabFlag(2);
                        IntentUtils.startGameDetails(context,model);
                    }
                });
            }
        });
        TextView tagView = (TextView) holder.getView(R.id.tv_tag);
        TextView tagBgView = (TextView) holder.getView(R.id.tv_tag_bg);
        ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);
        TextView nameView = (TextView) holder.getView(R.id.tv_name);
        ZzHorizontalProgressBar progressBar = (ZzHorizontalProgressBar) holder.getView(R.id.progressbar);
        TextView countView = (TextView) holder.getView(R.id.tv_count);
        tagView.setBackgroundResource(tagBackgrounds[position % 4]);
        tagBgView.setBackgroundResource(shadowBackgrounds[position % 4]);
        // Texts, bar and backgrounds are reset before the null check, so a recycled row never
        // shows another entry's data.
        tagView.setText("");
        nameView.setText("");
        countView.setText("");
        progressBar.setMax(100);
        progressBar.setProgress(0);

        if (wealModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(wealModel.getGiftType())) {
            tagView.setText(wealModel.getGiftType());
        }
        if (!TextUtils.isEmpty(wealModel.getGameName())) {
            nameView.setText(wealModel.getGameName());
        }

        // The percent shown is the part of stock left: the received share is receiveCount * 100 /
        // total in integer division, subtracted from 100. Stock 30 with 70 received gives 30%.
        // Stock 1 with 2 received gives 200 / 3 = 66, so 34%. A total of zero gives 100%.
        int total = wealModel.getStock() + wealModel.getReceiveCount();
        int percent = total>0?wealModel.getReceiveCount()*100/total:0;
        percent = 100-percent;
        countView.setText(percent+"%");
        progressBar.setProgress(percent);

        Glide.with(context).load(wealModel.getLogoUrl()).apply(GlideUtils.defaultOptions()).into(iconView);
    }
}
