// Stand-in for ViewTooltip (com.github.florent37:viewtooltip), which no registry serves.
// Only the members the app uses, written from its callers. Its view is drawn in code.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a text bubble with an arrow next to a view, in a PopupWindow.
 */
public class ViewTooltip {

    public enum ALIGN {
        START, CENTER, END
    }

    public enum Position {
        TOP, BOTTOM
    }

    private final Activity activity;
    private final View anchor;
    private final TooltipView tooltipView;
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    private boolean autoHide;
    private long duration;
    private boolean clickToHide;
    private PopupWindow popupWindow;

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        this.tooltipView = new TooltipView(activity);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    /** Hides the tooltip by itself after duration ms when autoHide is set. */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip textSize(int unit, float textSize) {
        tooltipView.setTextSize(unit, textSize);
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        tooltipView.setText(text);
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        tooltipView.setTextColor(textColor);
        return this;
    }

    /** Bubble color. */
    public ViewTooltip color(int color) {
        tooltipView.bubblePaint.setColor(color);
        return this;
    }

    public ViewTooltip corner(int corner) {
        tooltipView.corner = corner;
        return this;
    }

    public ViewTooltip arrowWidth(int arrowWidth) {
        tooltipView.arrowWidth = arrowWidth;
        return this;
    }

    public ViewTooltip arrowHeight(int arrowHeight) {
        tooltipView.arrowHeight = arrowHeight;
        return this;
    }

    public void show() {
        tooltipView.arrowOnTop = position == Position.BOTTOM;
        tooltipView.updatePadding();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int margin = dp(8);
        tooltipView.setMaxWidth(screenWidth - 2 * margin);
        tooltipView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * margin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = tooltipView.getMeasuredWidth();
        int height = tooltipView.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x;
        if (align == ALIGN.START) {
            x = location[0];
        } else if (align == ALIGN.END) {
            x = location[0] + anchor.getWidth() - width;
        } else {
            x = location[0] + (anchor.getWidth() - width) / 2;
        }
        x = Math.max(margin, Math.min(x, screenWidth - margin - width));
        int y = position == Position.BOTTOM ? location[1] + anchor.getHeight() : location[1] - height;
        tooltipView.arrowX = location[0] + anchor.getWidth() / 2f - x;

        popupWindow = new PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (clickToHide) {
            tooltipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        // In this stub, the bubble appears in a PopupWindow at once, and close dismisses it at
        // once. The library instead adds the bubble to the activity's decor view and fades it in
        // and out.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        if (autoHide) {
            tooltipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, duration);
        }
    }

    public void close() {
        if (popupWindow != null && popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.dismiss();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /** The bubble: a rounded rectangle with an arrow at arrowX, drawn behind the text. */
    private static class TooltipView extends TextView {
        final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        int corner = 30;
        int arrowWidth = 15;
        int arrowHeight = 15;
        boolean arrowOnTop;
        float arrowX;
        private final int padding;

        TooltipView(Context context) {
            super(context);
            bubblePaint.setColor(Color.parseColor("#1F7C82"));
            setTextColor(Color.WHITE);
            padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            updatePadding();
        }

        void updatePadding() {
            setPadding(padding, padding + (arrowOnTop ? arrowHeight : 0), padding,
                    padding + (arrowOnTop ? 0 : arrowHeight));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float top = arrowOnTop ? arrowHeight : 0;
            float bottom = getHeight() - (arrowOnTop ? 0 : arrowHeight);
            float x = Math.max(corner + arrowWidth / 2f, Math.min(arrowX, getWidth() - corner - arrowWidth / 2f));
            path.reset();
            path.addRoundRect(new RectF(0, top, getWidth(), bottom), corner, corner, Path.Direction.CW);
            if (arrowOnTop) {
                path.moveTo(x - arrowWidth / 2f, top);
                path.lineTo(x, 0);
                path.lineTo(x + arrowWidth / 2f, top);
            } else {
                path.moveTo(x - arrowWidth / 2f, bottom);
                path.lineTo(x, getHeight());
                path.lineTo(x + arrowWidth / 2f, bottom);
            }
            path.close();
            canvas.drawPath(path, bubblePaint);
            super.onDraw(canvas);
        }
    }
}
