/*
 * Opens the earnings tab, the fourth tab-bar button, on the main screen and checks its feed. The
 * first page has 20 rows, and the first row shows a masked user, amount, game and time. A
 * load-more brings the total to 30, and a row click starts game details. The my-income button is
 * behind the login gate, and the recycle button switches tabs. fragment() polls the main
 * activity's fragment manager for a shown fragment of a given type and serves both tab checks.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeIncomeFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeRecycleFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The earnings feed tab. */
public class EarningsJobTest extends AppTestBase {

    @Test
    public void earningsFeedPagesAndOpensRows() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_04).performClick();
        View tab = fragment(main, HomeIncomeFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The first page of the feed is 20 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // Measuring and laying out binds the rows, so getChildAt(0) returns the first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String row = texts(list.getChildAt(0));
        // Each expected text ends with the newline that texts() adds after every text view.
        assertTrue(row, row.contains("用户：138****0037\n"));
        assertTrue(row, row.contains("¥ 13.50 (可提现)\n"));
        assertTrue(row, row.contains("苹果 官方安卓\n"));
        assertTrue(row, row.contains("收益到账时间：2024-06-02 10:01:00"));

        // The second page brings the other ten.
        ((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoLoadmore();
        // 30 rows in all: the second page adds ten.
        waitFor(() -> list.getAdapter().getItemCount() == 30);

        // A row with a game centre id opens that game's details.
        list.getChildAt(0).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(GameDetailsNewActivity.class.getName(), next[0].getComponent().getClassName());

        // 我的收入 is behind login; 去回收 goes to the recycle tab.
        tab.findViewById(R.id.btn_goto_myincome).performClick();
        // No login happened in this test, so the income button starts the login screen.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));
        tab.findViewById(R.id.btn_goto_recycle).performClick();
        // Idling runs the fragment transaction that shows the recycle tab before its visibility is
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(main, HomeRecycleFragment.class).isVisible());
        assertTrue(fragment(main, HomeIncomeFragment.class).isHidden());
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists counts; if several match, the last one in the
                // list is kept.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }
}
