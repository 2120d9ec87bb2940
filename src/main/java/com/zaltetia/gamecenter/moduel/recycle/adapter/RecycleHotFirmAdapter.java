/*
 * Binds game firm models to banner images that all have the same computed height. Tapping a banner
 * opens the shop detail screen for that firm.
 */
package com.zaltetia.gamecenter.moduel.recycle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameFirmsModel;
import com.zaltetia.gamecenter.moduel.recycle.GameShopsDetailsActivity;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;

/**
 * 游戏店铺
 */

public class RecycleHotFirmAdapter  extends BaseRecyclerViewAdapter {

    private ArrayList<GameFirmsModel> firms;
    private Context context;

    public RecycleHotFirmAdapter(Context context, ArrayList<GameFirmsModel> firms) {
        this.context = context;
        this.firms = firms;
    }

    public void setFirms(ArrayList<GameFirmsModel> firms) {
        this.firms = firms;
        this.notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, final int position, int viewType) {

        // The entity is captured when the cell is bound, so each banner opens the detail screen
        // for its own firm.
        final GameFirmsModel entity = firms.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameShopsDetailsActivity.start(context,entity);
            }
        });

        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);

        Glide.with(context)
                .load(entity.getHotImage())
                .apply(GlideUtils.getImageOptions())
                .into(imageView);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width is four fifths of the screen width minus 20dp, and the height keeps a 531:150
        // ratio to it. Example: on a 1080px screen where 20dp is 60px, 864 − 60 = 804. Then 804 ×
        // 150 / 531 ≈ 227.1, which the int cast truncates to 227px.
        float itemWidth = ((ScreenUtils.getScreenWidth()/5.0f*4) - SizeUtils.dp2px(20f));
        int itemHeight = (int) (itemWidth * 150 / 531);
        // 将计算的高度设置给 imageView
        layoutParams.height = itemHeight;
        // The layout params are set again so the view applies the new height. Changing the height
        // field alone does not request a new layout.
        imageView.setLayoutParams(layoutParams);


    }

    @Override
    protected int getDataCount() {
        // A null firms list yields zero banners.
        return firms == null ? 0 : firms.size();
    }


    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_home_hot_firm;
    }
}
