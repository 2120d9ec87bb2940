/*
 * Keeps the right compound drawable slot in sync with focus and text. The view listens to its own
 * focus and text changes and shows the clear icon only while it is focused and non-empty. A touch
 * released over the icon's horizontal span clears the text and notifies the optional listener
 * instead of reaching the normal EditText handling.
 */
package com.zaltetia.library_base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空内容。
 * 清除图标取布局中设置的 drawableRight（drawableEnd），未设置时使用系统图标。
 */
public class YxClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Held separately because the right slot is emptied whenever the icon is hidden.
     */
    private Drawable clearDrawable;
    private OnClearClickListener onClearClickListener;

    public YxClearEditText(Context context) {
        this(context, null);
    }

    public YxClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform EditText style attribute keeps default EditText styling for
        // inflated views.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public YxClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to the
            // intrinsic size once here.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // The focus listener is this view itself, so callers should not replace it.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        this.onClearClickListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are passed back unchanged; only the right slot is
        // toggled.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width ending at the right padding edge. With width 600,
            // padding 20 and an icon 48 wide, x runs from 532 to 580; the vertical position is not
            // checked.
            int right = getWidth() - getPaddingRight();
            int left = right - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                // Clearing the text runs onTextChanged, which hides the icon again.
                setText("");
                if (onClearClickListener != null) {
                    onClearClickListener.onClear();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Guards the case where neither the layout nor the system provided an icon.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnClearClickListener {
        /**
         * 点击清除按钮，内容已清空
         */
        void onClear();
    }
}
