/*
 * Sets pixel margins on a view in place and requests a new layout.
 */
package com.zaltetia.gamecenter.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 相关的工具
 */
public class ViewUtils {

    /**
     * 设置 View 的外边距(px), 只对带 MarginLayoutParams 的 View 生效
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params are null or not MarginLayoutParams are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Needed because changing the params object in place does not trigger a layout pass.
            view.requestLayout();
        }
    }
}
