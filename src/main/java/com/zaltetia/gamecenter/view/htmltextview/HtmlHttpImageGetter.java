/*
 * An Html.ImageGetter that returns an empty placeholder drawable for each image source at once and
 * fills it with a Glide bitmap load. When the bitmap arrives it is scaled to the TextView's
 * content width and stored inside the placeholder. The TextView's text is then set again, so the
 * span is laid out with the new bounds.
 */
package com.zaltetia.gamecenter.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 用 Glide 异步加载 HTML 中的网络图片, 加载完成后按 TextView 宽度等比缩放并刷新文字
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Using the application context ties the request to the application lifecycle rather than
        // to an activity.
        Glide.with(container.getContext().getApplicationContext())
                .asBitmap()
                .load(source)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(container.getResources(), resource);
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        // Scaling keeps the aspect ratio; e.g. a 600x400 bitmap in a 300px content
                        // width becomes 300x200. Before the TextView has a width, the bitmap's own
                        // pixel size is used.
                        if (maxWidth > 0 && width > 0) {
                            // 按 TextView 的宽度等比缩放
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        drawable.setBounds(0, 0, width, height);
                        // The placeholder's bounds must change too, since the span measures itself
                        // from the drawable it was given.
                        urlDrawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = drawable;
                        // 重新设置文字, 让 TextView 按新的图片大小排版
                        container.setText(container.getText());
                    }
                });
        return urlDrawable;
    }

    /**
     * 图片加载完成前为空, 完成后绘制加载到的图片
     */
    private static class UrlDrawable extends BitmapDrawable {

        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the load has set the inner drawable.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
