/*
 * Implements the image browser library's ImageEngine with Glide. Each call loads url into
 * imageView center-cropped, uses one drawable as both the placeholder and the error image, and
 * hides loadingView once the load either succeeds or fails.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.maning.imagebrowserlibrary.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, final String url, final ImageView imageView, View loadingView) {
        // Copied into a final local because the anonymous listener below can only capture final
        // variables.
        final View loadingView1;
        loadingView1 = loadingView;
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop()
                        .placeholder(com.zaltetia.gamecenter.R.drawable.mn_browser_default_placeholder)
                        .error(com.zaltetia.gamecenter.R.drawable.mn_browser_default_placeholder))
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Hands off to onImageReady with the resource cast to Drawable, which is
                        // the type a plain load(url) request produces.
                        return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        loadingView1.setVisibility(View.GONE);
                        // Returning false lets Glide go on to show the error drawable in
                        // imageView.
                        return false;
                    }

                    public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView1.setVisibility(View.GONE);
                        // Returning false lets Glide put the image into imageView itself; true
                        // would leave the target untouched.
                        return false;
                    }
                })
                .into(imageView);
    }
}
