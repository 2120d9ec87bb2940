/*
 * Detects the soft keyboard by measuring how much of the decor view's height lies below the
 * window's visible frame on each global layout pass. The constructor registers at once.
 * onGlobalLayout treats more than 15% hidden as the keyboard and calls back only on a change.
 * destroy unregisters the listener and drops the callback.
 */
package com.zaltetia.library_base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：比较窗口可见区域与根视图高度。页面销毁时调用 destroy。
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * A hidden area taller than this share of the root view counts as the keyboard; smaller ones
     * are the navigation bar.
     */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final View rootView;
    private KeyBoardListener keyBoardListener;
    /**
     * Last reported state. Both start as hidden with height 0, so a first layout with the keyboard
     * down reports nothing.
     */
    private boolean showing;
    private int lastHeight;

    public KeyboardChangeListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        // Example: a root of 2000px with the visible bottom at 1300 leaves 700 hidden, above the
        // 300px threshold, so the keyboard shows at 700. A 130px navigation bar stays below it and
        // reports 0.
        int hidden = rootHeight - visible.bottom;
        boolean show = hidden > rootHeight * KEYBOARD_MIN_RATIO;
        int keyboardHeight = show ? hidden : 0;
        if (show != showing || keyboardHeight != lastHeight) {
            showing = show;
            lastHeight = keyboardHeight;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(show, keyboardHeight);
            }
        }
    }

    public void destroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        keyBoardListener = null;
    }

    public interface KeyBoardListener {
        /**
         * @param isShow         软键盘是否显示
         * @param keyboardHeight 软键盘高度，收起时为 0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
