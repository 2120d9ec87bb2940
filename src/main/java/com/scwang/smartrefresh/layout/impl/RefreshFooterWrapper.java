/*
 * Adapts an arbitrary View into a RefreshFooter so the refresh layout can drive it like a real
 * footer. The constructor stores the view and stamps it with a tag keyed by the tag string's hash
 * code, which isTagedFooter checks later. getSpinnerStyle works out the style lazily from the
 * view's layout params and caches it in a field. onInitialized passes a background color from
 * those same params to the kernel. Every drag, animation and state callback is a no-op, so the
 * wrapped view does not react to pulling by itself.
 */
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshFooterWrapper implements RefreshFooter {

    private View view;
    private SpinnerStyle spinnerStyle;

    public RefreshFooterWrapper(View wrapper) {
        this.view = wrapper;

        // marks the view so it can later be recognised as a wrapped footer
        wrapper.setTag(footerWrapperTag.hashCode(), footerWrapperTag);
    }

    private static final String footerWrapperTag = "TAG_REFRESH_FOOTER_WRAPPER";
    /**
     * True only when the view carries this exact tag string under the hashed key set by the
     * constructor; a view that was never wrapped fails the equals check.
     */
    public static boolean isTagedFooter(View view) {
        return footerWrapperTag.equals(view.getTag(footerWrapperTag.hashCode()));
    }

    @NonNull @Override
    public View getView() {
        return view;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Resolution order is the cached value, then the style set in
        // SmartRefreshLayout.LayoutParams, then a guess from height; once found, the cached value
        // is returned even if the layout params change later.
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            spinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).spinnerStyle;
            if (spinnerStyle != null) {
                return spinnerStyle;
            }
        }
        // A height of exactly 0 gives Scale, while any other height or missing params give
        // Translate; e.g. a view laid out with height 0 gets Scale.
        if (lp != null && lp.height == 0) {
            spinnerStyle = SpinnerStyle.Scale;
        } else {
            spinnerStyle = SpinnerStyle.Translate;
        }
        return spinnerStyle;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only SmartRefreshLayout params carry a background color; views with other param types
        // skip the request.
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            kernel.requestDrawBackgoundForFooter(((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
        }
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {}

    @Override
    public void onPullingUp(float percent, int offset, int height, int maxDragHeight) {}

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {}

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
