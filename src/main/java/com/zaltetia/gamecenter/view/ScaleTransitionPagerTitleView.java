/*
 * Pager title that scales between minScale and full size as it becomes, or stops being, the
 * selected tab, on top of the colour change done by the parent view.
 */
package com.zaltetia.gamecenter.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float minScale = 0.85f;
    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Grows linearly from minScale at enterPercent 0 to 1 at enterPercent 1; with 0.85 and 0.5
        // the scale is 0.925.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScaleX((minScale - 1f) * leavePercent + 1.0f);
        setScaleY((minScale - 1f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Takes effect at the next onEnter or onLeave; the current scale is not changed.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
