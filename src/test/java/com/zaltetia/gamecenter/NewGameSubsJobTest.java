/*
 * Walks the new-game reservation screen. Six upcoming games load, and both reserving and the
 * title-bar link to my reservations are gated by login. After login, a reservation shows as 已预约 in
 * both the list and my reservations. AnliwallJobTest.scrollTo lays out the first row before each
 * read. GameDetailsJobTest.clickText taps the 预约 text inside a row.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.moduel.gamecenter.NewGameSubsActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.NewGameSubsHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reserving new games behind the login gate, and my reservations. */
public class NewGameSubsJobTest extends AppTestBase {

    @Test
    public void reservesBehindLoginGate() throws Exception {
        NewGameSubsActivity a = launch(NewGameSubsActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list is read only once all six games have loaded.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6);
        AnliwallJobTest.scrollTo(rv, 0);
        View row = rv.getChildAt(0);
        String shown = texts(row);
        assertTrue(shown, shown.contains("铁血战舰") && shown.contains("首服") && shown.contains("人已预约"));

        // logged out: 预约 and 我的预约 go to the login screen
        GameDetailsJobTest.clickText(row, "预约");
        // Logged out, the row's 预约 and the title-bar link each start a screen whose class name
        // contains Login.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));
        a.findViewById(R.id.rl_titlebar_right).performClick();
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));

        login("13900010014");
        // The same row view is clicked again. Its 预约 now reaches the server, and a 预约成功 toast
        // confirms it.
        GameDetailsJobTest.clickText(row, "预约");
        waitFor(() -> ShadowToast.showedToast("预约成功"));
        // Scrolled again before reading, because the row has to show 已预约 after the success.
        AnliwallJobTest.scrollTo(rv, 0);
        assertTrue(texts(rv.getChildAt(0)).contains("已预约"));

        // my reservations
        a.findViewById(R.id.rl_titlebar_right).performClick();
        Intent next = nextStarted();
        assertEquals(NewGameSubsHistoryActivity.class.getName(), next.getComponent().getClassName());
        NewGameSubsHistoryActivity h = Robolectric.buildActivity(NewGameSubsHistoryActivity.class, next).setup().get();
        RecyclerView mine = h.findViewById(R.id.recyclerView);
        // Only the one game reserved here appears in my reservations.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        AnliwallJobTest.scrollTo(mine, 0);
        shown = texts(mine.getChildAt(0));
        assertTrue(shown, shown.contains("铁血战舰") && shown.contains("已预约"));
    }
}
