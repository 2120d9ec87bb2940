/*
 * Checks the bottom tab bar, the double back press that exits, the home ad popup and the alerts
 * shown after login. Tabs and dialogs are both found as fragments of MainActivity's support
 * fragment manager through shown. Start intents come from nextStarted, and their
 * IntentKeyBaseModel extra is cast to the model class each target expects. The last test depends
 * on its order of steps. A valuation is made through the API before the main screen is built, and
 * a second main screen then shows the daily popup held back.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.dialog.AdInfoDialog;
import com.zaltetia.gamecenter.dialog.H5OrderHintDialog;
import com.zaltetia.gamecenter.dialog.PopupImgDialog;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeIncomeFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeKaifuFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeNewFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeRecycleFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.MeNewFragment;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep02Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the home ad popup and the home alerts. */
public class MainScreenJobTest extends AppTestBase {

    /** The shown fragment of that type (tab or dialog), or null. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(MainActivity m, Class<T> type) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // Both checks must pass, so a fragment that is hidden or no longer added reads as
            // null, the same as one never created.
            if (type.isInstance(f) && !f.isHidden() && f.isAdded()) {
                return (T) f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        MainActivity m = startMain();
        String bar = texts(m.findViewById(R.id.btn_tab_bar_01).getRootView());
        assertTrue(bar, bar.matches("(?s).*首页\n开服\n回收\n收益\n我的\n.*"));
        // tabs and fragments are parallel arrays and must keep the same length and order; tab 1
        // comes last so the loop ends back on the home tab.
        int[] tabs = {R.id.btn_tab_bar_02, R.id.btn_tab_bar_03, R.id.btn_tab_bar_04, R.id.btn_tab_bar_05, R.id.btn_tab_bar_01};
        Class<?>[] fragments = {HomeKaifuFragment.class, HomeRecycleFragment.class, HomeIncomeFragment.class,
                MeNewFragment.class, HomeNewFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            m.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int visible = 0;
            for (Fragment f : m.getSupportFragmentManager().getFragments()) {
                // Only fragments from the home tab package are counted, so dialogs such as the ad
                // popup do not break the one-visible count.
                if (f.getClass().getName().contains(".moduel.home.fragment.") && !f.isHidden()) {
                    visible++;
                    assertEquals(fragments[i], f.getClass());
                }
            }
            assertEquals(1, visible);
        }
        // The first back press only shows the toast and keeps the activity open; the second, made
        // right after, finishes it.
        m.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void homeAdPopupOpensItsPage() throws Exception {
        MainActivity m = startMain();
        // The ad popup arrives after startup loading, so the test waits until its dialog fragment
        // is shown.
        waitFor(() -> shown(m, AdInfoDialog.class) != null);
        AdInfoDialog ad = shown(m, AdInfoDialog.class);
        ad.getView().findViewById(R.id.iv_show).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is the test server's base URL joined with the popup image path, read
        // from the WebViewIntentModel under IntentKeyBaseModel.
        assertEquals(server().baseUrl() + "/img/home-popup.png",
                ((WebViewIntentModel) web.getSerializableExtra("IntentKeyBaseModel")).getWebUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the image also closes the popup, so after idling shown no longer finds it.
        assertNull(shown(m, AdInfoDialog.class));
    }

    /**
     * A valuation left without an order is offered on the main screen and resumed at step 2; the
     * task popup (alert type 0) shows once a day only.
     */
    @Test
    public void unfinishedValuationAndDailyTaskPopup() throws Exception {
        // Login comes first so the valuation below belongs to this account.
        login("13900000002");
        Object[] amount = new Object[1];
        // Only onResult writes amount[0], so the wait ends only if the valuation request succeeds.
        ApiRecycle.getRecycleValuation("201", "1", "100", new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object o) {
                amount[0] = o;
            }
        });
        waitFor(() -> amount[0] != null);
        // The main screen is built after the valuation so that it has an unfinished one to offer.
        MainActivity m = startMain();
        waitFor(() -> shown(m, H5OrderHintDialog.class) != null);
        // On the day's first main screen the task popup is shown alongside the order hint.
        assertTrue(shown(m, PopupImgDialog.class) != null);
        shown(m, H5OrderHintDialog.class).getView().findViewById(R.id.iv_ok).performClick();
        Intent step = nextStarted();
        assertEquals(RecycleStep02Activity.class.getName(), step.getComponent().getClassName());
        RecycleStepIntentModel model = (RecycleStepIntentModel) step.getSerializableExtra("IntentKeyBaseModel");
        // The model must carry the product id 201 passed to getRecycleValuation, plus the amount
        // 30.0 and the system label 安卓 expected for it.
        assertEquals("安卓", model.getSystem());
        assertEquals("30.0", model.getValuationAmount());
        assertEquals("201", model.getGameRecycleProductModel().getId());

        // A second main screen in the same run still offers the order hint, but the task popup has
        // already been shown today and must stay hidden.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(again, H5OrderHintDialog.class) != null);
        assertNull(shown(again, PopupImgDialog.class));
    }
}
