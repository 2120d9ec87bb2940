/*
 * Static helpers that open or close the soft keyboard through InputMethodManager and adapt
 * KeyboardChangeListener to a height-only callback.
 */
package com.zaltetia.library_base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtils {

    /**
     * 让 view 获取焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // requestFocus does nothing on a view that cannot take focus, so both focus modes are
        // enabled first; the keyboard is then requested for that focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is closed for the window the view is attached to, whichever view in it
            // holds focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏页面的软键盘，焦点所在 view 为空时使用窗口的根视图
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view belongs to the same window, so its token still closes the keyboard
            // when no view holds focus.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    /**
     * 监听软键盘高度变化
     */
    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        new KeyboardChangeListener(activity).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Only the height is passed on. It is 0 when the keyboard is hidden, so callers
                // tell the two states apart by that value.
                listener.onSoftInputChanged(keyboardHeight);
            }
        });
    }

    public interface OnSoftInputChangedListener {
        /**
         * @param height 软键盘高度，收起时为 0
         */
        void onSoftInputChanged(int height);
    }
}
