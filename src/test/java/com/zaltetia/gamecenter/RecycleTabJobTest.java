/*
 * Walks the recycle tab of the main screen against the stub server. The tab holds category pages
 * as child fragments, and shown returns the one that is not hidden. count reports -1 until a list
 * has an adapter, and layout gives a list a tall fixed area so its rows get views. The test checks
 * the sizes of the hot lists, picks the letter L and reads its grid, and opens the firm list and
 * one firm's products. It then goes through the login gate of the 回收反馈 card and the feedback
 * form's checks in order: game name, phone and QQ, then a submit that succeeds.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeRecycleFragment;
import com.zaltetia.gamecenter.moduel.recycle.GameShopsActivity;
import com.zaltetia.gamecenter.moduel.recycle.GameShopsDetailsActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleFeedbackActivity;
import com.zaltetia.gamecenter.moduel.recycle.fragment.RecycleAllGameFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recycle tab: hot recommendations, letter categories, hot firms and the request-a-game form. */
public class RecycleTabJobTest extends AppTestBase {

    @Test
    public void browseFirmsAndRequestAGame() throws Exception {
        MainActivity main = startMain();
        // The third tab button brings in HomeRecycleFragment; running the looper completes that
        // fragment transaction so the scan below finds it.
        main.findViewById(R.id.btn_tab_bar_03).performClick();
        shadowIdle();
        HomeRecycleFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeRecycleFragment) {
                tab = (HomeRecycleFragment) f;
            }
        }
        // hot is captured before the letter click and is reused for the 更多 and card clicks later
        // on.
        View hot = shown(tab).getView();
        RecyclerView firms = hot.findViewById(R.id.recyclerViewHotGameShop);
        RecyclerView week = hot.findViewById(R.id.recyclerViewThisWeekHotRecycle);
        RecyclerView hotGrid = hot.findViewById(R.id.recyclerViewHotRecycle);
        // The three lists fill from the server separately, so all three counts are awaited
        // together; the -1 from count keeps a list with no adapter from matching.
        waitFor(() -> count(firms) == 3 && count(week) == 6 && count(hotGrid) == 8);

        // The letter L lists the three L products.
        RecyclerView letters = tab.getView().findViewById(R.id.recyclerViewLeft);
        // The letter column has no child rows to scan until it is laid out.
        layout(letters);
        for (int i = 0; i < letters.getChildCount(); i++) {
            // Only a row whose whole text is the letter L is clicked, so rows for other letters
            // are left alone.
            if (texts(letters.getChildAt(i)).equals("L\n")) {
                letters.getChildAt(i).performClick();
            }
        }
        shadowIdle();
        // After the letter click another child fragment is visible, so shown is asked again for
        // the new page's grid.
        RecyclerView grid = shown(tab).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(grid) == 3);
        layout(grid);
        assertTrue(texts(grid).contains("龙城霸业"));

        // 更多 opens the firm list; a firm opens its products.
        hot.findViewById(R.id.ll_more_hot_game_shop).performClick();
        GameShopsActivity shops = Robolectric.buildActivity(GameShopsActivity.class, nextStarted()).setup().get();
        RecyclerView firmList = shops.findViewById(R.id.recyclerView);
        waitFor(() -> count(firmList) == 5);
        layout(firmList);
        // Of the five firms, the second row opens the page that lists 御剑苍穹 under 星游网络.
        firmList.getChildAt(1).performClick();
        GameShopsDetailsActivity firm = Robolectric.buildActivity(GameShopsDetailsActivity.class, nextStarted()).setup().get();
        waitFor(() -> texts(firm.getWindow().getDecorView()).contains("御剑苍穹"));
        assertTrue(texts(firm.getWindow().getDecorView()).contains("星游网络"));

        // The 回收反馈 card is behind login and opens the screen of its name; the form checks name, phone and QQ.
        hot.findViewById(R.id.item_right).performClick();
        // Logged out, the card opens a login screen; after the login below, the same click reaches
        // RecycleFeedbackActivity.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));
        login("13900030004");
        hot.findViewById(R.id.item_right).performClick();
        RecycleFeedbackActivity form = Robolectric.buildActivity(RecycleFeedbackActivity.class, nextStarted()).setup().get();
        // The form's title bar shows the card's own text.
        assertEquals(texts(hot.findViewById(R.id.item_right)), texts(form.findViewById(R.id.titlebar)));
        EditText phone = form.findViewById(R.id.et_phone);
        // The phone field starts filled with the logged-in account's number.
        assertEquals("13900030004", phone.getText().toString());
        View submit = form.findViewById(R.id.btn_submit);
        // Each submit stops at the first field that fails, in this order: an empty game name, then
        // the seven-digit phone 1390003, then the QQ 12a with its letter.
        submit.performClick();
        assertEquals("游戏名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_game_name)).setText("新游戏");
        phone.setText("1390003");
        submit.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13900030004");
        ((EditText) form.findViewById(R.id.et_qq)).setText("12a");
        submit.performClick();
        assertEquals("QQ号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_qq)).setText("123456789");
        submit.performClick();
        waitFor(() -> ShadowToast.showedToast("提交成功!"));
        // After the success toast the form finishes itself.
        assertTrue(form.isFinishing());
    }

    /** The category fragment the tab shows now. */
    private static RecycleAllGameFragment shown(HomeRecycleFragment tab) {
        // Casts the first child fragment that is not hidden; a visible fragment of another type
        // would throw ClassCastException, and when none is visible the test fails.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return (RecycleAllGameFragment) f;
            }
        }
        throw new AssertionError("no category shown");
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * A height of 5000 pixels lets every row of the letter column and the grids here get a view
     * before getChildAt or texts reads them.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
    }

    private static void shadowIdle() {
        // Runs what is due on the main looper now, such as fragment transactions started by
        // clicks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
