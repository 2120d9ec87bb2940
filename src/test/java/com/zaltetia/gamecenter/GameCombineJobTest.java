/*
 * Opens the combined-games page for three content ids and checks that each id brings up a
 * different one of its three layout blocks. For each block it checks the block's texts, its list's
 * row count and whether the 客服 icon is shown. Each case goes through open. open starts the page
 * with the activity's own static starter, takes the intent that start recorded and builds a new
 * activity from it. It then lets the main looper run briefly so work posted during setup has run
 * before views are read.
 */
package com.zaltetia.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.moduel.gamecenter.GameCombineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game topic page in its three layouts. */
public class GameCombineJobTest extends AppTestBase {

    /**
     * The host never moves to the new page by itself, so the recorded intent is taken and replayed
     * by hand through Robolectric.buildActivity.
     */
    static GameCombineActivity open(Activity host, String id) throws Exception {
        GameCombineActivity.startByContentId(host, id);
        final Intent[] next = new Intent[1];
        // The lambda stores whatever nextStarted returns, so a null result keeps the wait going
        // and the wait ends with the intent held in next[0].
        waitFor(() -> (next[0] = nextStarted()) != null);
        GameCombineActivity a = Robolectric.buildActivity(GameCombineActivity.class, next[0]).setup().get();
        // Idling the main looper for 100 ms runs main-thread work scheduled within that window, so
        // callers see views after it has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /**
     * Nothing is checked here: a wrong id or a list with no adapter yet ends in a
     * NullPointerException rather than a count of 0.
     */
    static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void showsThreeLayouts() throws Exception {
        Activity host = DownloadJobTest.host();
        // "1": banner, title and game list
        GameCombineActivity a = open(host, "6");
        assertTrue(a.findViewById(R.id.ll_game_combine_01).isShown());
        assertTrue(texts(a.findViewById(R.id.ll_game_combine_01)).startsWith("游戏合集6\n精选好游戏6\n"));
        // The expected strings carry the content id, 6 here, so a page bound to another id would
        // fail this check.
        assertEquals(4, rows(a, R.id.recyclerViewFlag01));
        // Layout 1 hides the 客服 icon entirely, in contrast with layout 2 below.
        assertEquals(View.GONE, a.findViewById(R.id.iv_kefu).getVisibility());

        // "2": image-and-text rows with their recommendation and download buttons; 客服 shown
        a = open(host, "1");
        assertTrue(a.findViewById(R.id.ll_game_combine_02).isShown());
        assertEquals(4, rows(a, R.id.recyclerViewFlag02));
        String shown = texts(a.findViewById(R.id.ll_game_combine_02));
        assertTrue(shown, shown.contains("御剑苍穹") && shown.contains("玩法独特，画面精美"));
        assertTrue(a.findViewById(R.id.iv_kefu).isShown());

        // "3": HTML text and game list, in its own scroll view
        a = open(host, "2");
        // Layout 3 makes the shared observeScrollView GONE, so its texts are read straight from
        // ll_game_combine_03 rather than through isShown on that block.
        assertEquals(View.GONE, a.findViewById(R.id.observeScrollView).getVisibility());
        shown = texts(a.findViewById(R.id.ll_game_combine_03));
        assertTrue(shown, shown.startsWith("游戏合集2\n精选好游戏2\n合集介绍2"));
        assertEquals(4, rows(a, R.id.recyclerViewFlag03));
    }
}
