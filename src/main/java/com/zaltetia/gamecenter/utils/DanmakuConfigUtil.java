/*
 * Sets up DanmakuFlameMaster scrolling comments. createDanmakuContext configures speed, text
 * scale, line limits, overlap rules and a custom cache stuffer. createDanmakuParser supplies an
 * empty starting set. createDanmaku builds type-1 items from that context's factory for the caller
 * to add. BackgroundCacheStuffer draws every item as white text on a translucent rounded bar.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Random;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuConfigUtil {
    public static DanmakuContext createDanmakuContext(Context context) {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair =
                new HashMap<>();
        // Key 1 is the same type that createDanmaku requests, so this two-line limit applies to
        // every item built here.
        maxLinesPair.put(1, 2); // 滚动弹幕最大显示2行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Overlap settings are keyed by type; types 1 and 5 both get true.
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        BackgroundCacheStuffer backgroundCacheStuffer = new BackgroundCacheStuffer(context);
        DanmakuContext danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(0, new float[]{0F})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.8F)
                .setScaleTextSize(1.1F)
                .setCacheStuffer(backgroundCacheStuffer, null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(-dpToPx(context, 10));//滚动弹幕上下位置

        return danmakuContext;
    }

    public static BaseDanmakuParser createDanmakuParser() {
        // Returns an empty collection, so the view starts blank and every item is added at
        // runtime.
        BaseDanmakuParser danmakuParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        return danmakuParser;
    }

    /**
     * Returns null when the factory gives no item, so callers must check. The item's time is
     * duration plus 200 ms, e.g. 1000 becomes 1200.
     */
    public static BaseDanmaku createDanmaku(Context context, DanmakuContext danmakuContext,
            long duration, String text) {
        BaseDanmaku danmaku =
                danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.text = text;
        danmaku.padding = 0;
        danmaku.priority = 0;
        danmaku.isLive = false;
        //设定弹幕参数
        danmaku.setTime(duration + 200);
        // 10 sp is converted to pixels with the device font scale.
        danmaku.textSize = spToPx(context, 10);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        return danmaku;
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 sp at scale 2.625 gives
        // 26.75, stored as 27.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int dpToPx(Context context, float dpVale) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVale * scale + 0.5f);
    }


    /**
     * Returns 0 to max - 1, using a new Random on each call; max must be positive.
     */
    public static int randomInt(int max) {
        Random random = new Random();
        return random.nextInt(max);

    }


    /**
     * Both paints are reused on every draw, and the context is kept for dp-to-pixel conversion.
     */
    public static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint strokePaint = new Paint();
        final Paint fillPaint = new Paint();

        private Context context;

        public BackgroundCacheStuffer(Context context) {
            this.context = context;
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // The 16 dp padding replaces the 0 set in createDanmaku and is applied before
            // measuring, so the measured size includes it.
            danmaku.padding = dpToPx(context, 16);
            super.measure(danmaku, paint, fromWorkerThread);
        }


        /**
         * Left empty so no outline is drawn around the text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left,
                float lineTop, Paint paint) {
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.TRANSPARENT);
            RectF rect = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
            canvas.drawRect(rect, strokePaint);

            //绘制弹幕的背景
            fillPaint.setStyle(Paint.Style.FILL);
            // ARGB colour: translucent black behind the white text.
            fillPaint.setColor(Color.parseColor("#7b000000"));
            fillPaint.setAntiAlias(true);
            // The fill is inset 10 dp from the top and bottom; a 100 dp corner radius is more than
            // half the bar's height, so the ends draw fully rounded.
            RectF rect2 = new RectF(left, top + dpToPx(context, 10), left + danmaku.paintWidth,
                    top + danmaku.paintHeight - dpToPx(context, 10));
            canvas.drawRoundRect(rect2, dpToPx(context, 100), dpToPx(context, 100), fillPaint);
            canvas.save();
        }
    }


}
