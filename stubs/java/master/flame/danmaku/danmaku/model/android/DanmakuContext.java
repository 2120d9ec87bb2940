/*
 * Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku), which no registry serves. A small renderer that
 * scrolls text items right to left; only the members the app uses.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * The settings of a danmaku view; the setters chain.
 */
public class DanmakuContext {
    /** Text drawn plainly, no outline. */
    public static final int DANMAKU_STYLE_NONE = 0;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle = DANMAKU_STYLE_NONE;
    public float[] danmakuStyleValues = new float[0];
    public boolean duplicateMergingEnabled = true;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int margin = 0;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> overlappingEnabled = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    /** When enabled, an item whose text is already on screen is not added again. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    /** Above 1 scrolls slower, below 1 faster. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** Per item type, the most lines it may use; absent means as many as fit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) maximumLines.putAll(pairs);
        return this;
    }

    /** Per item type, true keeps items of a line from overlapping. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnabled.clear();
        if (pairs != null) overlappingEnabled.putAll(pairs);
        return this;
    }

    /** Extra space (px) between lines; negative draws them closer. */
    public DanmakuContext setDanmakuMargin(int m) {
        margin = m;
        return this;
    }
}
