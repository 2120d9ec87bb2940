// Stand-in for SimpleText (com.jaychang:simpletext), which no registry serves.
// Only the members the app uses, written from its callers.
package com.jaychang.st;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spannable text built fluently: select parts (all/first), then style them (text color, background,
 * pressed colors) and make them clickable.
 */
public class SimpleText extends SpannableString {

    private final List<Range> ranges = new ArrayList<>();
    private int textColorRes;
    private int pressedTextColorRes;
    private int backgroundRes;
    private int pressedBackgroundRes;

    private SimpleText(CharSequence text) {
        super(text);
    }

    public static SimpleText from(CharSequence text) {
        return new SimpleText(text);
    }

    /** Selects every occurrence of the target. */
    public SimpleText all(String target) {
        ranges.clear();
        String text = toString();
        int index = target.isEmpty() ? -1 : text.indexOf(target);
        while (index >= 0) {
            ranges.add(new Range(index, index + target.length()));
            index = text.indexOf(target, index + target.length());
        }
        return this;
    }

    /** Selects the first occurrence of the target. */
    public SimpleText first(String target) {
        ranges.clear();
        int index = target.isEmpty() ? -1 : toString().indexOf(target);
        if (index >= 0) {
            ranges.add(new Range(index, index + target.length()));
        }
        return this;
    }

    public SimpleText textColor(int colorRes) {
        textColorRes = colorRes;
        return this;
    }

    public SimpleText pressedTextColor(int colorRes) {
        pressedTextColorRes = colorRes;
        return this;
    }

    public SimpleText background(int colorRes) {
        backgroundRes = colorRes;
        return this;
    }

    public SimpleText pressedBackground(int colorRes) {
        pressedBackgroundRes = colorRes;
        return this;
    }

    /** Makes the selected parts clickable in textView and styles them. */
    public SimpleText onClick(TextView textView, OnTextClickListener listener) {
        Context context = textView.getContext();
        for (Range range : ranges) {
            setSpan(new TouchSpan(context, range, listener), range.from, range.to,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(new PressMovementMethod());
        return this;
    }

    private int color(Context context, int res) {
        return res == 0 ? 0 : ContextCompat.getColor(context, res);
    }

    /** A clickable part that draws its normal or pressed colors. */
    private class TouchSpan extends ClickableSpan {
        private final Context context;
        private final Range range;
        private final OnTextClickListener listener;
        boolean pressed;

        TouchSpan(Context context, Range range, OnTextClickListener listener) {
            this.context = context;
            this.range = range;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClicked(subSequence(range.from, range.to), range, null);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int textColor = pressed && pressedTextColorRes != 0 ? pressedTextColorRes : textColorRes;
            int bg = pressed && pressedBackgroundRes != 0 ? pressedBackgroundRes : backgroundRes;
            if (textColor != 0) {
                ds.setColor(color(context, textColor));
            }
            ds.bgColor = color(context, bg);
            ds.setUnderlineText(false);
        }
    }

    /** LinkMovementMethod that marks the touched part as pressed while the finger is down. */
    private static class PressMovementMethod extends LinkMovementMethod {
        private TouchSpan pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.pressed = true;
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressedSpan != null) {
                    pressedSpan.pressed = false;
                    pressedSpan = null;
                }
                boolean handled = super.onTouchEvent(widget, buffer, event);
                Selection.removeSelection(buffer);
                widget.invalidate();
                return handled;
            }
            widget.invalidate();
            return super.onTouchEvent(widget, buffer, event);
        }

        private TouchSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            if (widget.getLayout() == null) {
                return null;
            }
            int line = widget.getLayout().getLineForVertical(y);
            int offset = widget.getLayout().getOffsetForHorizontal(line, x);
            TouchSpan[] spans = buffer.getSpans(offset, offset, TouchSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }
}
