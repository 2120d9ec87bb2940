/*
 * Builds a horizontal row in code from custom attributes: an optional 20dp icon, a title that
 * takes the remaining width, right-hand text and an optional arrow. Defaults for padding, minimum
 * height and colors apply only where the layout leaves them unset. After construction, only the
 * right text and its color can be changed.
 */
package com.zaltetia.library_base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.library_base.R;

/**
 * 设置项：左侧图标和标题，右侧文字和箭头。视图在代码中创建。
 * 属性：sv_icon、sv_title、sv_title_color、sv_right_text、sv_right_text_color、sv_arrow
 */
public class YxSettingItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView rightTextView;

    public YxSettingItemView(Context context) {
        this(context, null);
    }

    public YxSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        // Horizontal padding of 15dp is applied only if both sides are 0, so layout padding on
        // either side is kept. In that case, top and bottom padding are reset to 0.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, 0, padding, 0);
        }
        // A minimum height from the layout wins; otherwise rows are at least 50dp tall.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(50));
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YxSettingItemView);
        Drawable icon = a.getDrawable(R.styleable.YxSettingItemView_sv_icon);
        String title = a.getString(R.styleable.YxSettingItemView_sv_title);
        int titleColor = a.getColor(R.styleable.YxSettingItemView_sv_title_color, Color.parseColor("#333333"));
        String rightText = a.getString(R.styleable.YxSettingItemView_sv_right_text);
        int rightColor = a.getColor(R.styleable.YxSettingItemView_sv_right_text_color, Color.parseColor("#999999"));
        Drawable arrow = a.getDrawable(R.styleable.YxSettingItemView_sv_arrow);
        // Every value is read before recycling, since the TypedArray cannot be used afterwards.
        a.recycle();

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            LayoutParams lp = new LayoutParams(dp(20), dp(20));
            lp.rightMargin = dp(10);
            addView(iconView, lp);
        }

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(titleColor);
        // A missing title attribute gives null, which shows as empty text.
        titleView.setText(title);
        // Width 0 with weight 1 gives the title all leftover space, which pushes the right text
        // and the arrow to the end of the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(rightColor);
        rightTextView.setText(rightText);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (arrow != null) {
            ImageView arrowView = new ImageView(context);
            arrowView.setImageDrawable(arrow);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(6);
            addView(arrowView, lp);
        }
    }

    private int dp(float value) {
        // applyDimension scales by density and the cast truncates, so 15dp at density 2.625 gives
        // 39.375 and becomes 39px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightTextView.setTextColor(color);
    }
}
