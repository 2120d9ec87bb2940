/*
 * Draws a fully rounded background bar and, inset by padding, a rounded progress bar whose width
 * is progress / max of the inner width. The XML defaults are max 100, progress 0, colors #EEEEEE
 * and #FF8A00, and padding 0. setMax and setProgress keep progress within 0..max and redraw
 * through invalidate.
 */
package com.zaltetia.gamecenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltetia.gamecenter.R;

/**
 * 水平圆角进度条: 背景条上画出 progress / max 长度的进度条
 */
public class ZzHorizontalProgressBar extends View {

    private int max;
    private int progress;
    private int bgColor;
    private int progressColor;
    /**
     * 进度条与背景之间的间距
     */
    private int padding;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZzHorizontalProgressBar);
        max = typedArray.getInt(R.styleable.ZzHorizontalProgressBar_zpb_max, 100);
        progress = typedArray.getInt(R.styleable.ZzHorizontalProgressBar_zpb_progress, 0);
        bgColor = typedArray.getColor(R.styleable.ZzHorizontalProgressBar_zpb_bg_color, Color.parseColor("#EEEEEE"));
        progressColor = typedArray.getColor(R.styleable.ZzHorizontalProgressBar_zpb_pb_color, Color.parseColor("#FF8A00"));
        padding = typedArray.getDimensionPixelSize(R.styleable.ZzHorizontalProgressBar_zpb_padding, 0);
        typedArray.recycle();
        bgPaint.setColor(bgColor);
        progressPaint.setColor(progressColor);
    }

    public void setMax(int max) {
        // A negative max becomes 0, and the current progress is clamped against the new max again;
        // e.g. lowering max from 100 to 50 with progress 80 leaves progress 50.
        this.max = Math.max(max, 0);
        setProgress(progress);
    }

    /**
     * 进度限制在 0 到 max 之间
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A radius of half the height makes both ends full semicircles.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // Only the background is drawn when progress is 0 or max is 0, which also keeps the
        // division below away from zero.
        if (max <= 0 || progress <= 0) {
            return;
        }
        float innerHeight = height - padding * 2;
        // E.g. width 200, height 10, padding 2, max 100, progress 50: inner height 6, inner width
        // 196 * 50 / 100 = 98. With progress 1 the width 1.96 is raised to 6.
        float innerWidth = (width - padding * 2) * progress / (float) max;
        // 进度很小时至少画出一个圆点
        innerWidth = Math.max(innerWidth, innerHeight);
        float innerRadius = innerHeight / 2f;
        rect.set(padding, padding, padding + innerWidth, padding + innerHeight);
        canvas.drawRoundRect(rect, innerRadius, innerRadius, progressPaint);
    }
}
