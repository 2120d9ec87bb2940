/*
 * Changes the status bar through window flags and system UI visibility; before Android 5.0 the
 * color methods return without changes. setColor keeps content below a solid darkened bar, while
 * setAlphaColorForView lets content run under a translucent bar and can pad one view down by the
 * bar height. Both rewrite the same layout flags, so the last call decides the layout.
 */
package com.zaltetia.library_base.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 状态栏颜色、沉浸式与亮色模式（Android 5.0 以上生效）
 */
public class StatusBarUtil {

    /**
     * Views whose top padding has already been raised by the status bar height, so a second call
     * does not add it again.
     */
    private static final Set<View> OFFSET_VIEWS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * 设置状态栏颜色，内容位于状态栏下方
     *
     * @param color          状态栏颜色
     * @param statusBarAlpha 叠加的黑色透明度 0-255
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding the bar-background flag is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Removing the fullscreen and stable layout flags moves content back below the bar after
        // setAlphaColorForView; other flags such as light mode stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，状态栏为 alpha 透明度的黑色。
     * needOffsetView 不为空时，其顶部内边距增加状态栏高度（只增加一次）。
     */
    public static void setTranslucentForView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setAlphaColorForView(activity, statusBarAlpha, needOffsetView, 0, 0, 0);
    }

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，状态栏颜色为 (alpha, red, green, blue)。
     * needOffsetView 不为空时，其顶部内边距增加状态栏高度（只增加一次）。
     */
    public static void setAlphaColorForView(Activity activity, int alpha, View needOffsetView, int red, int green, int blue) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, red, green, blue));
        // add returns false for a view already in the weak set, so repeated calls pad it only
        // once. Views stay in the set after setColor too.
        if (needOffsetView != null && OFFSET_VIEWS.add(needOffsetView)) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /**
     * 是否支持亮色状态栏（深色图标），Android 6.0 以上
     */
    public static boolean isLightModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 状态栏图标改为深色
     */
    public static void setLightMode(Activity activity) {
        if (!isLightModeSupported()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the platform dimensions, and 0 comes back when
        // that resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 在颜色上叠加 alpha 透明度的黑色
     */
    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: red 200, green 100 and blue 50 with
        // alpha 51 gives 160, 80 and 40. The result is opaque, so any alpha in the input color is
        // dropped.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
