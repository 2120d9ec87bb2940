/*
 * Pager tab title for a magic-indicator navigator, built by inflating a layout with a title text
 * and a count badge into this LinearLayout. The navigator calls onSelected and onDeselected, which
 * recolor only the title with selectedColor or normalColor. onEnter and onLeave do nothing, so the
 * color switches at once instead of blending during a swipe. Both colors stay 0 until their
 * setters run, so set them before the tab is first selected.
 */
package com.zaltetia.gamecenter.view.magicindicator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CustomPageTitleView extends LinearLayout implements IPagerTitleView {

    protected int normalColor;
    protected int selectedColor;

    private TextView titleView;
    private TextView rightCountView;

    public CustomPageTitleView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Binds the two text views once; the badge starts GONE, so a count appears only after
     * setRightCountVisible(true).
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_custom_page_title, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightCountView = (TextView) findViewById(R.id.tv_count);

        // 默认不显示
        rightCountView.setVisibility(GONE);
    }

    public TextView getTitleView() {
        return titleView;
    }


    public TextView getRightCountView() {
        return rightCountView;
    }

    /**
     * 设置数字角标是否显示
     */
    public void setRightCountVisible(boolean isShow) {
        if (isShow) {
            rightCountView.setVisibility(VISIBLE);
        } else {
            rightCountView.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧数字标，超过9999显示9999+
     */
    public void setCount(int count) {
        // Caps the badge text: 10000 shows "9999+", 9999 shows "9999", and negative counts are
        // printed as they are.
        if (count > 9999) {
            rightCountView.setText("9999+");
        } else {
            rightCountView.setText(String.valueOf(count));
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float fraction, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float fraction, boolean leftToRight) {

    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }


}
