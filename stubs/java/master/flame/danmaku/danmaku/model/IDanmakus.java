/*
 * Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku), which no registry serves. A small renderer that
 * scrolls text items right to left; only the members the app uses.
 */
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * A set of danmaku items.
 */
public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    Collection<BaseDanmaku> getCollection();
}
