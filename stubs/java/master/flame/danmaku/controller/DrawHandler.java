/*
 * Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku), which no registry serves. A small renderer that
 * scrolls text items right to left; only the members the app uses.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holds the callback through which the danmaku view reports its drawing.
 */
public final class DrawHandler {

    private DrawHandler() {
    }

    public interface Callback {
        /** The view is ready; start() may be called. */
        void prepared();

        /** Every frame, with the view's play time. */
        void updateTimer(DanmakuTimer timer);

        /** An item came onto the screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last item on screen left it. */
        void drawingFinished();
    }
}
