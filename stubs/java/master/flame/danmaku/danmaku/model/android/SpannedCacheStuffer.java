/*
 * Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku), which no registry serves. A small renderer that
 * scrolls text items right to left; only the members the app uses.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Draws an item as its text lines inside its padding, over a background; subclasses restyle the background and
 * the outline.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float width = 0;
        String[] lines = lines(danmaku);
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = (fm.descent - fm.ascent) * lines.length + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, boolean stroke) {
        drawBackground(danmaku, canvas, left, top);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float lineTop = top + danmaku.padding;
        for (String line : lines(danmaku)) {
            if (stroke) {
                drawStroke(danmaku, line, canvas, left + danmaku.padding, lineTop - fm.ascent, paint);
            }
            drawText(danmaku, line, canvas, left + danmaku.padding, lineTop - fm.ascent, paint);
            lineTop += lineHeight;
        }
    }

    /** Nothing by default. */
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /** Outlines the line in the item's shadow colour. */
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(danmaku.textShadowColor);
        canvas.drawText(lineText, left, top, paint);
        paint.setStyle(style);
        paint.setColor(color);
    }

    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        paint.setColor(danmaku.textColor);
        canvas.drawText(lineText, left, top, paint);
    }

    private static String[] lines(BaseDanmaku danmaku) {
        return String.valueOf(danmaku.text).split("\n");
    }
}
