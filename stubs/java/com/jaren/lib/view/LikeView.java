// Stand-in for LikeView (com.jaren:likeview), which no registry serves.
// Only the members the app uses, written from its callers. It is drawn in code, no attrs.
package com.jaren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A heart: outlined when not checked, filled when checked. Turning it on plays a short pop.
 */
public class LikeView extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean checked;
    private final int checkedColor = Color.parseColor("#FF4C4C");
    private final int defaultColor = Color.parseColor("#999999");

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
        if (checked) {
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - stroke;
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        heart.reset();
        heart.moveTo(left + w / 2, top + h * 0.28f);
        heart.cubicTo(left + w * 0.15f, top - h * 0.12f, left - w * 0.25f, top + h * 0.55f, left + w / 2, top + h);
        heart.moveTo(left + w / 2, top + h * 0.28f);
        heart.cubicTo(left + w * 0.85f, top - h * 0.12f, left + w * 1.25f, top + h * 0.55f, left + w / 2, top + h);
        paint.setColor(checked ? checkedColor : defaultColor);
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawPath(heart, paint);
    }
}
