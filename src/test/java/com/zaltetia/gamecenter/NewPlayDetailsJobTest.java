/*
 * Opens a new-game launch detail by id from a host activity, checks its texts and download button,
 * then follows the game row to the game details screen. openDetailsById only starts an Intent. The
 * test captures it with nextStarted and builds the activity itself.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;

import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.NewPlayDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-game launch detail. */
public class NewPlayDetailsJobTest extends AppTestBase {

    @Test
    public void showsLaunch() throws Exception {
        NewPlayDetailsActivity.openDetailsById(DownloadJobTest.host(), "1");
        final Intent[] next = new Intent[1];
        // next is a one-slot array so that the lambda can store the Intent it captured.
        waitFor(() -> (next[0] = nextStarted()) != null);
        NewPlayDetailsActivity a = Robolectric.buildActivity(NewPlayDetailsActivity.class, next[0]).setup().get();
        // The join count ending in " 人在玩" marks that the launch data has loaded.
        waitFor(() -> texts(a.findViewById(R.id.tv_join_num)).contains(" 人在玩"));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("御剑苍穹") && shown.contains("月") && shown.contains(" 新服1区")
                && shown.contains("开服时间每日10点，新区冲榜送豪礼") && shown.contains("新区前100名玩家送限定称号"));
        assertTrue(a.findViewById(R.id.btn_download).isShown());

        // the game row opens the game
        a.findViewById(R.id.rl_game_item).performClick();
        // The same slot is reused for the Intent that the row click starts.
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(GameDetailsNewActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
