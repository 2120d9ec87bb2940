/*
 * Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku), which no registry serves. A small renderer that
 * scrolls text items right to left; only the members the app uses.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Plays danmaku items: each enters at the right edge at its time and crosses to the left in the context's scroll
 * duration, on its own line. The play clock runs between start/resume and pause.
 */
public class DanmakuView extends View {
    /** How long (ms) an item takes to cross the view at speed factor 1. */
    private static final long BASE_SCROLL_DURATION = 3800;
    /** Time between frames (ms); a delay, so the next frame always lies ahead of the clock. */
    private static final long FRAME_MS = 40;

    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private IDanmakus mDanmakus;
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /** The item last placed on each line, to keep the next one from overlapping it. */
    private final List<BaseDanmaku> mLineTails = new ArrayList<>();
    private final List<BaseDanmaku> mShown = new ArrayList<>();
    private final List<Integer> mShownLines = new ArrayList<>();
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mDrawingCache;
    /** uptime at play time 0, while playing. */
    private long mBaseTime;
    private long mPausedTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (mPlaying) {
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the starting items and settings; reports prepared() on the next frame. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context;
        mDanmakus = parser.getDanmakus();
        post(() -> {
            if (mDanmakus == null) {
                return;
            }
            mPrepared = true;
            if (mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Drawing is plain here, so the cache switch is only remembered. */
    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCache = enable;
    }

    public boolean isDanmakuDrawingCacheEnabled() {
        return mDrawingCache;
    }

    public void start() {
        mPausedTime = 0;
        resume();
    }

    public void pause() {
        if (mPlaying) {
            mPausedTime = getCurrentTime();
            mPlaying = false;
            removeCallbacks(mFrame);
        }
    }

    public void resume() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mBaseTime = SystemClock.uptimeMillis() - mPausedTime;
        mPlaying = true;
        postDelayed(mFrame, FRAME_MS);
    }

    public void release() {
        pause();
        mPrepared = false;
        if (mDanmakus != null) {
            mDanmakus.getCollection().clear();
        }
        mDanmakus = null;
        mLineTails.clear();
        mShown.clear();
        mShownLines.clear();
        invalidate();
    }

    /** The play time in ms. */
    public long getCurrentTime() {
        return mPlaying ? SystemClock.uptimeMillis() - mBaseTime : mPausedTime;
    }

    /** Queues an item; with duplicate merging on, an item whose text is already queued is dropped. */
    public void addDanmaku(BaseDanmaku item) {
        if (mDanmakus == null || item == null) {
            return;
        }
        if (mContext.duplicateMergingEnabled) {
            for (BaseDanmaku other : mDanmakus.getCollection()) {
                if (String.valueOf(other.text).equals(String.valueOf(item.text))) {
                    return;
                }
            }
        }
        mDanmakus.addItem(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDanmakus == null || mContext == null) {
            return;
        }
        long now = getCurrentTime();
        mTimer.update(now);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        long duration = (long) (BASE_SCROLL_DURATION * mContext.scrollSpeedFactor);
        int width = getWidth();
        boolean stroke = mContext.danmakuStyle != DanmakuContext.DANMAKU_STYLE_NONE;
        Iterator<BaseDanmaku> it = mDanmakus.getCollection().iterator();
        boolean hadItems = it.hasNext();
        while (it.hasNext()) {
            BaseDanmaku item = it.next();
            if (item.time > now) {
                continue;
            }
            setPaint(item);
            if (!item.isMeasured()) {
                if (mContext.cacheStufferProxy != null) {
                    mContext.cacheStufferProxy.prepareDrawing(item, false);
                }
                mContext.cacheStuffer.measure(item, mPaint, false);
            }
            float x = width - (now - item.time) * (width + item.paintWidth) / duration;
            if (x + item.paintWidth < 0) {
                removeShown(item);
                it.remove();
                continue;
            }
            int line = lineOf(item, x);
            if (line < 0) {
                // no free line yet: the item waits at the right edge
                item.time = now;
                continue;
            }
            float top = line * (item.paintHeight + mContext.margin);
            mContext.cacheStuffer.drawDanmaku(item, canvas, x, top, mPaint, stroke && item.textShadowColor != 0);
        }
        if (hadItems && mDanmakus.isEmpty() && mCallback != null) {
            mCallback.drawingFinished();
        }
    }

    private void setPaint(BaseDanmaku item) {
        float size = item.textSize > 0 ? item.textSize : 25;
        mPaint.setTextSize(size * mContext.scaleTextSize);
        mPaint.setColor(item.textColor);
        mPaint.setStyle(TextPaint.Style.FILL);
        float[] values = mContext.danmakuStyleValues;
        mPaint.setStrokeWidth(values != null && values.length > 0 ? values[0] : 0);
    }

    /**
     * The line the item is drawn on, chosen when it first shows: the first line whose last item has fully
     * entered (or any line when overlapping is allowed). -1 when none is free, unless the item has priority.
     */
    private int lineOf(BaseDanmaku item, float x) {
        int index = mShown.indexOf(item);
        if (index >= 0) {
            return mShownLines.get(index);
        }
        int type = item.getType();
        float lineHeight = item.paintHeight + mContext.margin;
        int fit = lineHeight > 0 ? Math.max(1, (int) (getHeight() / lineHeight)) : 1;
        Integer max = mContext.maximumLines.get(type);
        int lines = max != null && max > 0 ? Math.min(max, fit) : fit;
        boolean noOverlap = Boolean.TRUE.equals(mContext.overlappingEnabled.get(type));
        int chosen = -1;
        for (int i = 0; i < lines; i++) {
            BaseDanmaku tail = i < mLineTails.size() ? mLineTails.get(i) : null;
            if (tail == null || !noOverlap || !mShown.contains(tail) || tailRight(tail) < x) {
                chosen = i;
                break;
            }
        }
        if (chosen < 0 && item.priority > 0) {
            chosen = 0;
        }
        if (chosen < 0) {
            return -1;
        }
        while (mLineTails.size() <= chosen) {
            mLineTails.add(null);
        }
        mLineTails.set(chosen, item);
        mShown.add(item);
        mShownLines.add(chosen);
        if (mCallback != null) {
            mCallback.danmakuShown(item);
        }
        return chosen;
    }

    private float tailRight(BaseDanmaku tail) {
        long duration = (long) (BASE_SCROLL_DURATION * mContext.scrollSpeedFactor);
        int width = getWidth();
        return width - (getCurrentTime() - tail.time) * (width + tail.paintWidth) / duration + tail.paintWidth;
    }

    private void removeShown(BaseDanmaku item) {
        int index = mShown.indexOf(item);
        if (index >= 0) {
            mShown.remove(index);
            mShownLines.remove(index);
        }
    }
}
