/*
 * Drives the main screen's Me tab through Robolectric, first logged out and then logged in. It
 * checks the masked balance, the login gate on the grid, and the last item that appears only when
 * the app is debuggable. startMain builds the screen, waitFor waits until a condition holds,
 * nextStarted returns the next Intent the app started, and login signs in a phone number.
 * MessagesJobTest.bind gives the grid a layout pass so its child views exist.
 */
package com.zaltetia.gamecenter;

import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.moduel.common.DebugActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.MyGiftActivity;
import com.zaltetia.gamecenter.moduel.user.LoginWithPhoneActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The me tab, logged out and in, its balances and its grid. */
public class MeJobTest extends AppTestBase {

    @Test
    public void showsAccountAndGrid() throws Exception {
        MainActivity main = startMain();
        main.switchTab(MainActivity.TAB_ME);
        View root = main.getWindow().getDecorView();
        // The grid appears only after the tab switch settles, so nothing is read before its view
        // exists.
        waitFor(() -> root.findViewById(R.id.recyclerViewMe) != null);
        // Logged out, the 通宝 balance shows "**" instead of an amount.
        assertEquals("**", ((android.widget.TextView) root.findViewById(R.id.tv_tongbao_amount)).getText().toString());
        RecyclerView grid = root.findViewById(R.id.recyclerViewMe);
        // A RecyclerView with no measure and layout pass has no child views, so getChildAt(0)
        // would return null.
        MessagesJobTest.bind(grid);
        grid.getChildAt(0).performClick(); // 我的礼包 needs login
        // A logged-out tap on the first item starts the SMS login screen instead of the gift list.
        assertEquals(LoginWithPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13900040036");
        // The balances reload after login, and the 1234.50 text showing up marks that the account
        // data has arrived.
        waitFor(() -> texts(root).contains("1234.50"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("钱包玩家") && shown.contains("(含赠送通宝10.00)") && shown.contains("66.60"));
        // After login the same first item opens the gift list.
        grid.getChildAt(0).performClick();
        assertEquals(MyGiftActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the test run is debuggable: 环境切换 is listed last and opens without login
        assertEquals(9, grid.getAdapter().getItemCount());
        // The grid is laid out again so the ninth item, at index 8, exists as a child before it is
        // clicked.
        MessagesJobTest.bind(grid);
        grid.getChildAt(8).performClick();
        assertEquals(DebugActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a release run lists no 环境切换 (the flag outlives the test: put it back)
        main.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            // The count must follow the flag without a rebuild: 9 with the flag set, 8 without it.
            assertEquals(8, grid.getAdapter().getItemCount());
        } finally {
            // The flag is restored in finally, so a failed assertion still leaves it set.
            main.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
