/*
 * Shows game-center combine entries as image tiles and chooses what a tap opens from the entry's
 * content type. convert loads each image with Glide, sizes its height from the screen width and
 * installs a click handler that calls openCombineItem. openCombineItem opens a web page for type
 * "4" with a link, the game details for types "5" or "6" with game info, and otherwise the combine
 * screen for the entry's id. setModels replaces the list and refreshes the view.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameCombineActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;

public class GameCenterGameCombineAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    /**
     * May be null, in which case getDataCount reports 0.
     */
    private ArrayList<HomeGameCombineListModel> models;

    public GameCenterGameCombineAdapter(Context context, ArrayList<HomeGameCombineListModel> list) {

        this.context = context;

        this.models = list;
    }

    /**
     * 设置数据源并更新
     */
    public void setModels(ArrayList<HomeGameCombineListModel> models) {

        this.models = models;

        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, int position, int itemViewType) {

        final HomeGameCombineListModel model = models.get(position);

        //点击响应
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openCombineItem(model);
            }
        });

        ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);

        Glide.with(context).load(model.getImgUrl()).apply(GlideUtils.getImageOptions()).into(iconView);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // A tile is half of four fifths of the screen width minus 30dp, and its height keeps a
        // 127:84 width-to-height ratio. Example: a 1080 px screen at 3x density gives (864 - 90) /
        // 2 = 387 px wide, and 387 * 84 / 127 truncates to 255 px.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth() * 4.0f / 5.0f - SizeUtils.dp2px(30f)) / 2.0f * 84.0f / 127.0f);
        iconView.setLayoutParams(layoutParams);

    }

    /**
     * 点击打开
     */
    private void openCombineItem(HomeGameCombineListModel model) {

        String contentType = model.getContentType();
        String linkUrl = model.getLinkUrl();
        //网页类型
        if ("4".equals(contentType) && !TextUtils.isEmpty(linkUrl)) {

            WebViewIntentModel intentModel = new WebViewIntentModel();
            intentModel.setWebUrl(linkUrl);

            WebViewActivity.start(context, intentModel);
            return;
        }

        GameModel gameInfo = model.getGameInfo();
        // Without game info, types "5" and "6" fall back to the combine screen like any other
        // type.
        if (("5".equals(contentType) || "6".equals(contentType) ) && gameInfo != null) {
            IntentUtils.startGameDetails(context, gameInfo);
            return;
        }

        // The id is converted with String.valueOf before being passed as the content id.
        GameCombineActivity.startByContentId(context, String.valueOf(model.getId()));
    }

    @Override
    protected int getDataCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_center_game_combine;
    }
}
