/*
 * Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku), which no registry serves. A small renderer that
 * scrolls text items right to left; only the members the app uses.
 */
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku item: its text and look, when it appears, and (once measured) its size.
 */
public class BaseDanmaku {
    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    /** Play time (ms) at which the item enters the screen. */
    public long time;
    public CharSequence text;
    public int textColor;
    /** Outline colour; 0 draws none. */
    public int textShadowColor;
    public float textSize = -1;
    /** Space (px) between the text and the item's edge. */
    public int padding = 0;
    /** 1 shows the item even where the view would drop it for lack of room. */
    public byte priority = 0;
    /** Added while playing (live), rather than loaded up front. */
    public boolean isLive;
    /** Measured size, set by the cache stuffer. */
    public float paintWidth = -1;
    public float paintHeight = -1;

    private final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }
}
