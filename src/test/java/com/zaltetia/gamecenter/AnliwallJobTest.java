package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltetia.gamecenter.moduel.gamecenter.AnliwallActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.AnliwallDetailsActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;

import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The player recommendation wall, its paging and its detail page. */
public class AnliwallJobTest extends AppTestBase {

    /** Scrolls the list the way a finger does, to the row at position. */
    static void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Pulls the list's refresh layout and waits until its request is answered. */
    static void pullAndWait(SmartRefreshLayout refresh, int dy) throws Exception {
        DownloadManagerJobTest.pull(refresh, dy);
        waitFor(() -> !refresh.isRefreshing() && !refresh.isLoading());
    }

    @Test
    public void wallPagesAndOpensDetail() throws Exception {
        AnliwallActivity a = launch(AnliwallActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        waitFor(() -> !refresh.isRefreshing());

        // load more: 25 entries in all, then nothing more
        scrollTo(rv, 19);
        pullAndWait(refresh, -800);
        assertEquals(25, rv.getAdapter().getItemCount());
        pullAndWait(refresh, -800);
        assertEquals(25, rv.getAdapter().getItemCount());
        // pull to refresh starts again from page 1
        scrollTo(rv, 0);
        pullAndWait(refresh, 800);
        assertEquals(20, rv.getAdapter().getItemCount());

        // an entry opens its detail page, whose game card opens the game
        rv.getChildAt(0).performClick();
        Intent next = nextStarted();
        AnliwallDetailsActivity d = Robolectric.buildActivity(AnliwallDetailsActivity.class, next).setup().get();
        View card = d.findViewById(R.id.rl_game_item);
        waitFor(card::isShown);
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("玩家001") && shown.contains("这游戏真不错，推荐第1次")
                && shown.contains("2024-05-02 12:00") && shown.contains("御剑苍穹"));
        card.performClick();
        waitFor(() -> {
            Intent i = nextStarted();
            return i != null && i.getComponent().getClassName().equals(GameDetailsNewActivity.class.getName());
        });
    }
}
