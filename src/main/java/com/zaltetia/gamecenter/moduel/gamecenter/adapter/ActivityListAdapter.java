/*
 * Shows a list of AdInfoModel entries as rows with title, time text and a cover image, and opens a
 * destination chosen by the ad's type code when a row is tapped. Type 1 with a nonzero article id
 * opens the native detail screen, and type 2 opens its link in the web view. Type 3 requires login
 * and adds the user id and a client marker to the link. Type 5 opens game details by game id. Type
 * 4, or any type whose required field is missing, does nothing. setAds swaps the whole list and
 * redraws every row.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.ActivitiesDetailsActivity;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseRecyclerViewAdapter {
    private Context                ctx;
    private ArrayList<AdInfoModel> ads;

    public ActivityListAdapter(Context context, ArrayList<AdInfoModel> ads) {
        ctx = context;
        this.ads = ads;
    }

    public void setAds(ArrayList<AdInfoModel> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder holder, final int position, int viewType) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, but the list is read only on
                // tap, so after setAds the tap reads the new list at that index.
                AdInfoModel ad = ads.get(position);
                if (ad == null) return;
                int type = ad.getType();
                String url = ad.getLinkUrl();
                // Each branch checks both the type code and the field it needs, so an ad whose
                // type and data do not agree falls through every branch and the tap is ignored.
                if (type == 1 && ad.getArticleId() != 0) {
                    //原生
                    ActivitiesDetailsActivity.start(ctx, ad);
                } else if (type == 2 && !TextUtils.isEmpty(url)) {
                    //H5
                    WebViewIntentModel intentModel = new WebViewIntentModel();
                    intentModel.setWebUrl(url);
                    WebViewActivity.start(ctx, intentModel);
                } else if (type == 3 && !TextUtils.isEmpty(url)) {
                    //带参数的H5
                    if (!UserUtils.isLoggedIn()) {
                        IntentUtils.startPhoneLoginDefault(ctx);
                        return;
                    }
                    WebViewIntentModel intentModel = new WebViewIntentModel();
                    // A link of /event for user 42 becomes /event?userId=42&client=app; the query
                    // is always joined with "?", as the code builds it.
                    intentModel.setWebUrl(url + "?userId=" + UserUtils.getUserId() + "&client=app");
                    WebViewActivity.start(ctx, intentModel);
                } else if (type == 4) {
                    //应用内
                } else if (type == 5 && !TextUtils.isEmpty(ad.getGameId())) {
                    //游戏详情
                    IntentUtils.startGameDetailsById(ctx, ad.getGameId());
                }

            }
        });
        ImageView ivCoverImage = holder.getView(R.id.iv_icon);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        RelativeLayout rlCover = holder.getView(R.id.rl_icon);
        AdInfoModel ad = ads.get(position);
        tvTitle.setText(ad.getTitle());
        tvTime.setText(ad.getTimeDesc());
        Glide.with(ctx).load(ad.getImgs()).into(ivCoverImage);
        //图片的比例是347 : 140，高度是图片的高乘以父容器的横向宽度除以图片的宽度
        ViewGroup.LayoutParams params = rlCover.getLayoutParams();
        // The cover keeps a 347:140 ratio across the screen width less 20dp. On a 1080px screen at
        // density 3, dp2px(20) is 60, and 140 × 1020 / 347 = 411.5, which the int cast truncates
        // to 411px.
        params.height = (int) (140f * (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f)) / 347f);
        rlCover.setLayoutParams(params);
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows instead of throwing.
        return ads == null ? 0 : ads.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_activit_list;
    }
}
