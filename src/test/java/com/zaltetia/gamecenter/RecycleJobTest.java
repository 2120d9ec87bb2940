/*
 * Runs the four-step account sale flow for product 201. Step 1 picks the system, the channel and
 * the price, step 2 values the account and offers sharing, step 3 takes the account details, and
 * step 4 shows the result. open runs an action and builds the activity the app then starts.
 * chooseAndroid waits for the channel grid, and dialog finds the dialog fragment on screen.
 * toStep02 logs in and drives step 1 up to step 2. Each test first builds the main screen, which
 * starts step 1.
 */
package com.zaltetia.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.dialog.FirstPayCardDialog;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.user.LoginWithPhoneActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep02Activity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep03Activity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep04Activity;
import com.zaltetia.gamecenter.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling a game account in four steps. */
public class RecycleJobTest extends AppTestBase {

    /** The platform channel (behind login): the sub-account is recycled at once. */
    @Test
    public void platformChannelRecyclesSubAccount() throws Exception {
        MainActivity main = startMain();
        RecycleStep01Activity.startByProductId(main, "201");
        // Logged out, starting step 1 is intercepted by the SMS login.
        assertEquals(LoginWithPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("13900020001");
        // After login, the same call reaches step 1 itself.
        RecycleStep01Activity step1 = open(RecycleStep01Activity.class, () -> RecycleStep01Activity.startByProductId(main, "201"));
        RecyclerView channels = chooseAndroid(step1);
        // The platform channel is the first entry in the Android channel grid.
        assertEquals("推个游平台", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        channels.getChildAt(0).performClick();
        // Choosing the platform channel fills in the sub-account 小号甲 once it has been fetched.
        waitFor(() -> "小号甲".equals(((TextView) step1.findViewById(R.id.tv_choose_tgy_account)).getText().toString()));
        assertEquals("3/3", ((TextView) step1.findViewById(R.id.tv_titlebar_right_title)).getText().toString());
        step1.findViewById(R.id.btn_ok).performClick();
        View confirm = dialog(step1);
        assertTrue(texts(confirm).contains("是否确认回收？"));
        // Confirming skips steps 2 and 3, so step 4 opens straight away.
        RecycleStep04Activity step4 = open(RecycleStep04Activity.class, () -> confirm.findViewById(R.id.btnOK).performClick());
        assertEquals("回收成功", ((TextView) step4.findViewById(R.id.tv_title)).getText().toString());
        // Step 4 first shows a FirstPayCardDialog as its first fragment, and then the new-game
        // block becomes visible.
        waitFor(() -> step4.getSupportFragmentManager().getFragments().get(0) instanceof FirstPayCardDialog);
        waitFor(() -> step4.findViewById(R.id.ll_new_game_play).getVisibility() == View.VISIBLE);
        // Back from step 4 starts the main screen and finishes step 4.
        step4.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(step4.isFinishing());
    }

    /** The other channel: the reminder, the forward-only counter, then the valuation. */
    @Test
    public void otherChannelValuationAndShare() throws Exception {
        // On the other channel, a typed 500 is valued at 150.00元.
        RecycleStep02Activity step2 = toStep02("500", true);
        assertEquals("150.00元", ((TextView) step2.findViewById(R.id.tv_evaluate_money)).getText().toString());
        ((CheckBox) step2.findViewById(R.id.cb_recycle_income)).setChecked(false);
        step2.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择您的账号回收方式！", ShadowToast.getTextOfLatestToast());
        // Write permission is granted first so that the share goes on to its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        step2.findViewById(R.id.btn_share).performClick();
        assertEquals("快来测测吧，我的仙剑奇缘账号价值150.0元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // after the share to QQ the app saves a valuation note for the product
        int notes = server().logged("share").size();
        // Item 2 in the share dialog is the QQ choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> server().logged("share").size() == notes + 1);
        String note = server().logged("share").get(notes);
        assertTrue(note, note.contains("\"remark\":\"估价分享\"") && note.contains("\"productId\":\"201\""));
        // With 300 typed, the share title is a fixed slogan instead of the valuation sentence.
        RecycleStep02Activity cheap = toStep02("300", false);
        cheap.findViewById(R.id.btn_share).performClick();
        assertEquals("震惊！吃鸡2天，账号变现888元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Both ways ticked, the account checks, then an order of type 3. */
    @Test
    public void accountChecksAndOrderType() throws Exception {
        RecycleStep02Activity step2 = toStep02("500", false);
        ((CheckBox) step2.findViewById(R.id.cb_rent_income)).setChecked(true);
        step2.findViewById(R.id.btn_next).performClick();
        RecycleStep03Activity step3 = Robolectric.buildActivity(RecycleStep03Activity.class, nextStarted()).setup().get();
        View next = step3.findViewById(R.id.btn_next);
        // Each case lists the account, the password, the QQ number and the toast expected. The
        // password is pw in every case, so only the account and QQ checks are exercised.
        String[][] cases = {{"", "pw", "12345", "账号不能为空"}, {"账号a", "pw", "12345", "账号不能包含中文"},
                {"acc1", "pw", "", "QQ号码不能为空"}, {"acc1", "pw", "12a", "请填写正确的QQ号码"}};
        for (String[] c : cases) {
            type(step3, R.id.et_game_account, c[0]);
            type(step3, R.id.et_game_psw, c[1]);
            type(step3, R.id.et_user_qq, c[2]);
            next.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Only the QQ field changes, so the last case's acc1 and pw remain in place.
        type(step3, R.id.et_user_qq, "12345678");
        Intent[] result = new Intent[1];
        next.performClick();
        waitFor(() -> (result[0] = nextStarted()) != null);
        OrderListModel order = (OrderListModel) result[0].getSerializableExtra("OrderListModel");
        // With both ways ticked, the serialized order carries commit type 3.
        assertEquals("3", order.getCommitRecoveryType());
        assertEquals("acc1", order.getGameAccount());
        assertEquals(0, result[0].getIntExtra("type", -1));
        RecycleStep04Activity step4 = Robolectric.buildActivity(RecycleStep04Activity.class, result[0]).setup().get();
        // A step 4 built from this Intent shows 提交成功, not the 回收成功 of the platform path.
        assertEquals("提交成功", ((TextView) step4.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Logs in, opens step 1 of product 201 and asks a valuation of the typed amount on 官方安卓. */
    private RecycleStep02Activity toStep02(String amount, boolean checkSteps) throws Exception {
        MainActivity main = startMain();
        // Unlike the platform test, the main screen is built before login here.
        login("13900020002");
        RecycleStep01Activity step1 = open(RecycleStep01Activity.class, () -> RecycleStep01Activity.startByProductId(main, "201"));
        TextView counter = step1.findViewById(R.id.tv_titlebar_right_title);
        RecyclerView channels = chooseAndroid(step1);
        channels.getChildAt(1).performClick();
        // The reminder dialog appears only while the alert setting is on. Ticking cb_no_alert
        // turns it off for later runs, so the setting is checked before waiting for the dialog.
        if (ConfigUtils.isRecycleChannelAlertEnabled()) {
            View reminder = dialog(step1);
            if (checkSteps) {
                assertTrue(texts(reminder).contains("推个游平台账号回收可以提现哦！"));
                ((CheckBox) reminder.findViewById(R.id.cb_no_alert)).setChecked(true);
                assertFalse(ConfigUtils.isRecycleChannelAlertEnabled());
            }
            reminder.findViewById(R.id.btnSingle).performClick();
        }
        if (checkSteps) {
            // The counter stays 3/3 after the system choice opens and after Android is picked
            // again.
            assertEquals("3/3", counter.getText().toString());
            step1.findViewById(R.id.ll_modify_system).performClick();
            assertEquals("3/3", counter.getText().toString());
            step1.findViewById(R.id.btn_system_android).performClick();
        }
        type(step1, R.id.etInputMoney, amount);
        // btn_ok with a typed amount leads to step 2.
        return open(RecycleStep02Activity.class, () -> step1.findViewById(R.id.btn_ok).performClick());
    }

    /** Picks Android once the channels have arrived and lays out the channel grid. */
    private static RecyclerView chooseAndroid(Activity step1) throws Exception {
        RecyclerView rv = step1.findViewById(R.id.recyclerViewChannel);
        // Android is clicked on each poll, because the channels can arrive after the first click.
        waitFor(() -> {
            step1.findViewById(R.id.btn_system_android).performClick();
            return rv.getAdapter().getItemCount() > 0;
        });
        // The grid is laid out so that getChildAt finds the channel rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the action and builds the activity of that type the app then starts. */
    private static <T extends Activity> T open(Class<T> type, Runnable action) throws Exception {
        action.run();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        // Any other target fails here, such as the login screen.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The view of the dialog fragment shown last. */
    private static View dialog(FragmentActivity a) throws Exception {
        // Each fragment with a live Dialog overwrites the slot, so the last such fragment in the
        // list wins. Polling goes on until one is found.
        DialogFragment[] top = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    top[0] = (DialogFragment) f;
                }
            }
            return top[0] != null;
        });
        return top[0].getDialog().getWindow().getDecorView();
    }
}
