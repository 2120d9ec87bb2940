/*
 * A TextView that renders HTML and makes each embedded image clickable. setHtml parses the markup
 * with the given image getter and collects the source of every ImageSpan. It then lays a
 * ClickableSpan over each image's range that reports that image's index and the full source list
 * to the listener.
 */
package com.zaltetia.gamecenter.view.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 显示 HTML 的 TextView: 图片由 ImageGetter 加载, 点击图片回调 HtmlImgClickListener
 */
public class HtmlTextView extends TextView {

    private HtmlImgClickListener htmlImgClickListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlImgClickListener(HtmlImgClickListener listener) {
        this.htmlImgClickListener = listener;
    }

    /**
     * 解析并显示 html, 图片通过 imageGetter 获取
     */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // Null HTML is treated as empty text, and no tag handler is passed.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, imageGetter, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        final ArrayList<String> images = new ArrayList<>();
        for (ImageSpan imageSpan : imageSpans) {
            images.add(imageSpan.getSource());
        }
        // Positions index the same imageSpans array that filled images, so position i in the
        // callback is images.get(i).
        for (int i = 0; i < imageSpans.length; i++) {
            final int position = i;
            int start = builder.getSpanStart(imageSpans[i]);
            int end = builder.getSpanEnd(imageSpans[i]);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener field is read at click time, so a listener set after setHtml
                    // still receives clicks.
                    if (htmlImgClickListener != null) {
                        htmlImgClickListener.onClick(widget, position, images);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan only receives taps when the TextView uses a movement method such as
        // LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }
}
