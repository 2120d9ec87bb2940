/*
 * Supplies the game details banner with one page per image URL: createView inflates the page
 * layout and keeps its ImageView, and onBind loads the URL into it with Glide's default options.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class BannerViewHolderGameDetails implements MZViewHolder<String> {
    private ImageView banner;
    private View root;

    @Override
    public View createView(Context context) {
        // onBind uses the ImageView found here, so it needs createView to have run on the same
        // instance.
        root = LayoutInflater.from(context).inflate(R.layout.item_banner_view, null);
        banner = root.findViewById(R.id.iv_banner);
        return root;
    }

    @Override
    public void onBind(Context context, int position, String imageUrl) {
        Glide.with(context).load(imageUrl).apply(GlideUtils.getDefaultOptions()).into(banner);
    }
}
