/*
 * Reaches the new-game launches list through the home screen's btn_more_add_qq button. It checks
 * that seven launches load, reads the first row's game, server and player count, and verifies that
 * tapping a row starts its detail screen.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zaltetia.gamecenter.moduel.gamecenter.NewPlayActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.NewPlayDetailsActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-game launches list, from the home screen's 更多. */
public class NewPlayJobTest extends AppTestBase {

    @Test
    public void listsLaunches() throws Exception {
        MainActivity main = startMain();
        // The button exists only after the home content has loaded.
        waitFor(() -> main.findViewById(R.id.btn_more_add_qq) != null);
        // The queue is drained so the next Intent read is the one this click starts.
        while (nextStarted() != null) {
            // drop what the main screen started
        }
        main.findViewById(R.id.btn_more_add_qq).performClick();
        Intent next = nextStarted();
        assertEquals(NewPlayActivity.class.getName(), next.getComponent().getClassName());
        NewPlayActivity a = Robolectric.buildActivity(NewPlayActivity.class, next).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 7);
        // scrollTo lays out the first row so getChildAt(0) returns it.
        AnliwallJobTest.scrollTo(rv, 0);
        String shown = texts(rv.getChildAt(0));
        assertTrue(shown, shown.contains("御剑苍穹") && shown.contains("新服1区") && shown.contains(" 人在玩"));

        // a row opens its launch detail
        rv.getChildAt(0).findViewById(R.id.rl_item_view).performClick();
        final Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = nextStarted()) != null);
        assertEquals(NewPlayDetailsActivity.class.getName(), detail[0].getComponent().getClassName());
    }
}
