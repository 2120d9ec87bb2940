/*
 * Checks claiming gift packs and coupons from a game's details page, first while logged out, which
 * must route to phone login, and then as logged-in players. Each test opens the details page from
 * a new main screen with details. It then taps a welfare block through open to build the list
 * screen from the recorded intent, and reads the first row after firstRow forces a layout. The
 * gift test also claims gift 9 through the API with two more accounts, so its later checks depend
 * on how many packs of it remain on the server. The coupon test checks that a repeat tap on a
 * claimed coupon is refused.
 */
package com.zaltetia.gamecenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.gamecenter.bean.game.GiftModel;
import com.zaltetia.gamecenter.dialog.GiftReceiveDialog;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.ReceiveGameCouponActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.ReceiveGameGiftActivity;
import com.zaltetia.gamecenter.moduel.user.LoginWithPhoneActivity;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Claiming a game's gift packs and coupons from its details page. */
public class GameWelfareJobTest extends AppTestBase {

    /** Claim behind login, the code dialog with its copy button, and the stock running out. */
    @Test
    public void claimGiftPack() throws Exception {
        // Game 5's gift list is read before anything is claimed in this test, when the first row
        // still reports 13% remaining.
        GameDetailsNewActivity details = details("5");
        View row = firstRow(open(ReceiveGameGiftActivity.class, details, R.id.ll_item_gift));
        assertEquals("剩余：13%", text(row, R.id.tv_progress));
        // Logged out, the claim button starts LoginWithPhoneActivity instead of claiming.
        row.findViewById(R.id.btn_state_01).performClick();
        assertEquals(LoginWithPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13900020003");
        // A new list screen is built here because the earlier one was opened while logged out.
        ReceiveGameGiftActivity gifts = open(ReceiveGameGiftActivity.class, details, R.id.ll_item_gift);
        firstRow(gifts).findViewById(R.id.btn_state_01).performClick();
        // The success toast comes from the claim request, so the code dialog is only looked for
        // once it appears.
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        View dialog = dialog(gifts);
        String code = text(dialog, R.id.tv_gift_code);
        assertTrue(code.startsWith("G9-"));
        // The copy button must put exactly the shown code on the system clipboard, read back
        // through the application's ClipboardManager.
        dialog.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // firstRow lays the list out again, so this sees the row as rebound after the claim, with
        // its second button state shown.
        assertEquals(View.VISIBLE, firstRow(gifts).findViewById(R.id.btn_state_02).getVisibility());

        // the last pack goes to another player; then the list shows it taken and a claim is refused
        UserUtils.clearLoginInfo();
        login("13900020004");
        // A second account claims gift 9 through the API; the test expects this to take the last
        // pack.
        receive(9);
        UserUtils.clearLoginInfo();
        login("13900020005");
        // The third account's claim is refused, and receive returns the message passed to onError.
        assertEquals("礼包已领完", receive(9));
        // A newly built list must show the taken state (btn_state_03) and hide the claim button,
        // so a row state left from before cannot pass.
        row = firstRow(open(ReceiveGameGiftActivity.class, details, R.id.ll_item_gift));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_state_03).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_state_01).getVisibility());
    }

    /** A coupon is claimed once behind login; a second tap says it was claimed already. */
    @Test
    public void claimCoupon() throws Exception {
        GameDetailsNewActivity details = details("1");
        View row = firstRow(open(ReceiveGameCouponActivity.class, details, R.id.ll_item_coupon));
        assertEquals("全平台通用", text(row, R.id.tv_coupon_desc));
        // The deadline is checked only for its four-two-two digit date shape, since its value
        // comes from server data.
        assertTrue(text(row, R.id.tv_coupon_time).matches("领取截止日期：\\d{4}-\\d{2}-\\d{2}"));
        // For coupons the whole row is the claim target, unlike gifts, which use btn_state_01.
        row.performClick();
        assertEquals(LoginWithPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13900020006");
        ReceiveGameCouponActivity coupons = open(ReceiveGameCouponActivity.class, details, R.id.ll_item_coupon);
        firstRow(coupons).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", text(firstRow(coupons), R.id.tv_coupon_receive_type));
        // The refusal toast is asserted straight after the tap with no wait, so it is expected to
        // appear within the click itself.
        firstRow(coupons).performClick();
        assertEquals("已经领取过了", ShadowToast.getTextOfLatestToast());
    }

    /** Claims a gift through the app's call; the error message, or "" when claimed. */
    private static String receive(int giftId) throws Exception {
        // The callbacks fill the array: an empty string on success, the error message on failure;
        // null means no answer yet.
        String[] outcome = new String[1];
        ApiGame.receiveGift(giftId, new HttpCommonCallback<GiftModel>() {
            @Override
            public void onResult(GiftModel gift) {
                outcome[0] = "";
            }

            @Override
            public void onError(String code, String msg) {
                outcome[0] = msg;
            }
        });
        // A null msg from onError would leave the slot null, so the wait would not end on that
        // error.
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    private GameDetailsNewActivity details(String gameId) throws Exception {
        // Each call builds a new main screen as the starting context and replays the details
        // intent it records.
        IntentUtils.startGameDetailsById(startMain(), gameId);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        GameDetailsNewActivity details = Robolectric.buildActivity(GameDetailsNewActivity.class, next[0]).setup().get();
        return details;
    }

    /** Taps the block on the details page and builds the screen it opens. */
    private static <T extends Activity> T open(Class<T> type, Activity from, int block) throws Exception {
        // The block becomes visible only after the details have loaded, so the click waits for it.
        waitFor(() -> from.findViewById(block).getVisibility() == View.VISIBLE);
        from.findViewById(block).performClick();
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The first list row, once the list has arrived and been laid out. */
    private static View firstRow(Activity a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView has bound no children, and getChildAt(0)
        // would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The loop keeps a GiftReceiveDialog whose Dialog exists, scanning all fragments on each poll,
     * and the wait ends once one has been found.
     */
    private static View dialog(android.support.v4.app.FragmentActivity a) throws Exception {
        DialogFragment[] shown = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof GiftReceiveDialog && ((DialogFragment) f).getDialog() != null) {
                    shown[0] = (DialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0].getDialog().getWindow().getDecorView();
    }
}
