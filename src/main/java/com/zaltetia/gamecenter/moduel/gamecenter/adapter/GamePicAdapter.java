/*
 * Shows a row of game screenshots from a list of URLs. Each item loads its picture twice with
 * Glide: once as a bitmap only to size the view, and once into the view itself. Tapping an item
 * opens a full-screen image browser over the whole list, starting at that item. The URL tag on
 * each image view ties late bitmap callbacks to the binding that asked for them.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.utils.GlideImageEngine;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ImageUtils;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;

public class GamePicAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, and passed whole to the image browser so it can page
     * through every screenshot.
     */
    private ArrayList<String> picUrls;

    public GamePicAdapter(Context context, ArrayList<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
    }

    @Override
    protected int getDataCount() {
        return picUrls == null ? 0 : picUrls.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_game_pic;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final int position, int viewType) {
        final String picUrl = picUrls.get(position);
        final ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        // Records which URL this view is currently bound to. The sizing callback checks it because
        // holders are reused, and an earlier load may finish after the view shows another picture.
        icon.setTag(R.id.iv_icon, picUrl);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the tapped index over the full URL list, and the tapped image view is
                // given to show as the starting view.
                MNImageBrowser.with(context)
                        .setCurrentPosition(position)
                        .setImageEngine(new GlideImageEngine())
                        .setImageList(picUrls)
                        .show(icon);
            }
        });

        // Resize the image view to a fixed height while keeping the bitmap's aspect ratio
        Glide.with(context)
                .asBitmap()
                .load(picUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // This is a reference comparison: it passes only while the tag is
                            // still the very String stored at bind time, so a stale bitmap never
                            // resizes a recycled view.
                            if (icon.getTag(R.id.iv_icon) != picUrl) {
                                return;
                            }
                            // The size limit passed is 100 * 1024 = 102400. The dimensions used
                            // below come from the bitmap this call returns.
                            resource = ImageUtils.compressToMaxSize(resource, 100 * 1024L);
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            float targetHeight = SizeUtils.dp2px(240);
                            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                            // Width follows the aspect ratio at the fixed height. If dp2px(240)
                            // gives 720 px, an 800 x 600 bitmap yields 720 * 800 / 600 = 960 px
                            // wide and 720 px high.
                            layoutParams.width = (int) (targetHeight * width / height);
                            layoutParams.height = (int) targetHeight;
                            icon.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // A second, independent load that draws the picture. centerCrop fills the view as sized by
        // the callback above, and thumbnail(0.1f) shows a tenth-size version first.
        Glide.with(context)
                .load(picUrl)
                .apply(new RequestOptions().centerCrop())
                .thumbnail(0.1f)
                .into(icon);
    }
}
