/*
 * A TextSwitcher that cycles through HTML strings, sliding each new item in from below as the old
 * one slides out upward. setResource replaces the list and shows the first item without animation.
 * startRolling posts a runnable that reposts itself and advances the index every rollingTime
 * milliseconds. Detaching cancels the pending step and reattaching reschedules it while the
 * rolling flag is set.
 */
package com.zaltetia.gamecenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltetia.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动轮播的文字, 每条文字可以是 HTML
 */
public class SwitcherView extends TextSwitcher {

    private final List<String> resources = new ArrayList<>();
    private int currentIndex = 0;
    private int textColor;
    private float textSize;
    /**
     * 每条停留的时间(毫秒)
     */
    private int rollingTime;
    private boolean rolling;

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so a list that later grows to two or more items needs
            // another startRolling call.
            if (!rolling || resources.size() < 2) {
                return;
            }
            // Wraps around, e.g. with 3 items the index goes 0, 1, 2, 0.
            currentIndex = (currentIndex + 1) % resources.size();
            // setText, unlike setCurrentText, plays the in and out slide animations.
            setText(Html.fromHtml(resources.get(currentIndex)));
            postDelayed(this, rollingTime);
        }
    };

    public SwitcherView(Context context) {
        this(context, null);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitcherView);
        // Defaults are #333333 text, 13sp converted to pixels and 3000ms per item; the size is
        // stored in pixels, so makeView applies it with COMPLEX_UNIT_PX to avoid converting it
        // twice.
        textColor = typedArray.getColor(R.styleable.SwitcherView_switcherTextColor, Color.parseColor("#333333"));
        textSize = typedArray.getDimension(R.styleable.SwitcherView_switcherTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        rollingTime = typedArray.getInt(R.styleable.SwitcherView_switcherRollingTime, 3000);
        typedArray.recycle();

        // The factory supplies the TextViews that the switcher alternates between, each
        // single-line, ellipsized at the end and vertically centered.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                return textView;
            }
        });
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: slide(1, 0) enters from one height below,
     * slide(0, -1) leaves one height upward, each over 300ms.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 设置轮播的文字, 显示第一条
     */
    public void setResource(List<String> list) {
        resources.clear();
        if (list != null) {
            resources.addAll(list);
        }
        currentIndex = 0;
        // Shows the first item without animation, or an empty string for a null or empty list.
        setCurrentText(resources.isEmpty() ? "" : Html.fromHtml(resources.get(0)));
    }

    /**
     * 开始轮播, 少于两条时不滚动
     */
    public void startRolling() {
        // Removing the pending callback first keeps repeated calls from stacking callbacks that
        // would advance the text faster.
        removeCallbacks(rollRunnable);
        rolling = true;
        postDelayed(rollRunnable, rollingTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(rollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            removeCallbacks(rollRunnable);
            postDelayed(rollRunnable, rollingTime);
        }
    }
}
