/*
 * Drives a TC-coin withdrawal end to end for a verified seed user, from the me tab through the
 * withdraw form to the result screen, then checks the new balance on the server-fed me tab. The
 * amount field is checked against a minimum of 45 and a maximum of the balance less a 10% fee
 * rounded up. The submit button then requires the Alipay account, then the SMS code, which needs a
 * captcha and starts the resend countdown. The countdown is inspected again only after the balance
 * check, once the looper has been advanced 61 seconds.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.StubServer;

import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.assertToast;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.next;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.passCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TC-coin withdrawal by the verified seed user, from the TC-coin entry of the me tab. */
public class WithdrawJobTest extends AppTestBase {

    @Test
    public void withdrawChecksAmountFeeAndCode() throws Exception {
        String phone = "13800000001"; // seed user 10001, verified
        login(phone);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        // Runs the work the tab click posted to the main looper, so the me tab's views and
        // requests exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView meCoins = main.findViewById(R.id.tv_tcoin_amount);
        // The label stays "**" until the account is loaded, so both the text and the cached
        // account info are awaited before the balance is read.
        waitFor(() -> !"**".equals(meCoins.getText().toString()) && UserUtils.getAccountInfo() != null);
        double balance = UserUtils.getAccountInfo().getGoldAmount();
        assertTrue(balance >= 50);
        main.findViewById(R.id.rl_tcoin_btn).performClick();
        // Robolectric only records started activities, so the test builds the next screen itself
        // from the intent that next() returns.
        MyTCoinActivity coins = Robolectric.buildActivity(MyTCoinActivity.class, next(MyTCoinActivity.class)).setup().get();
        assertEquals(String.format("%.2f", balance), ((TextView) coins.findViewById(R.id.tv_tcoin_amount)).getText().toString());
        assertTrue(coins.findViewById(R.id.btn_withdraw).isClickable());
        coins.findViewById(R.id.btn_withdraw).performClick();
        TCoinWithdrawActivity a = Robolectric.buildActivity(TCoinWithdrawActivity.class, next(TCoinWithdrawActivity.class)).setup().get();

        EditText money = a.findViewById(R.id.et_money);
        TextView hint = a.findViewById(R.id.tv_withdraw_error_hint);
        TextView fee = a.findViewById(R.id.tv_service_charge);
        // For a balance of 60, the cap is 60 − ceil(6) = 54; for 50 it is 50 − 5 = 45, exactly the
        // minimum.
        double max = balance - Math.ceil(balance / 10);
        assertEquals("最多可提现" + String.format("%.2f", max), money.getHint().toString());
        money.setText("44");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("提现金额不能低于45", hint.getText().toString());
        // One above the cap must switch the hint to the over-balance message, not leave it at the
        // minimum message.
        money.setText(String.valueOf(max + 1));
        assertEquals("金额已超过可提现余额", hint.getText().toString());
        money.setText("."); // a lone point is no amount yet: it counts as 0
        assertEquals("提现金额不能低于45", hint.getText().toString());
        money.setText("46");
        assertTrue(hint.getVisibility() != View.VISIBLE);
        // The fee is a tenth of the amount rounded up to a whole coin: 46 / 10 = 4.6 becomes 5.
        assertEquals("5.00", fee.getText().toString()); // 4.6 rounded up

        a.findViewById(R.id.btnSubmit).performClick();
        assertToast("支付宝账号不能为空");
        ((EditText) a.findViewById(R.id.et_zhifubao_account)).setText("pay@example.com");
        a.findViewById(R.id.btnSubmit).performClick();
        assertToast("验证码不能为空");

        Button getCode = a.findViewById(R.id.btn_get_code);
        getCode.performClick();
        passCaptcha(a, phone, StubServer.lastCaptcha(phone));
        // A countdown text ending in "s" shows the code request was accepted, so the SMS code can
        // now be read from StubServer.
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        ((EditText) a.findViewById(R.id.et_phone_code)).setText(StubServer.lastSmsCode(phone));
        a.findViewById(R.id.btnSubmit).performClick();
        next(TCoinWithdrawResultActivity.class);

        // the me tab fetches the new balance (amount plus fee taken), and the gate of 50 follows it
        waitFor(() -> UserUtils.getAccountInfo().getGoldAmount() == balance - 51);
        main.findViewById(R.id.rl_tcoin_btn).performClick();
        MyTCoinActivity again = Robolectric.buildActivity(MyTCoinActivity.class, next(MyTCoinActivity.class)).setup().get();
        // The withdraw button is clickable only while the balance is at least 50, so the
        // expectation is computed from the new balance rather than fixed.
        assertEquals(balance - 51 >= 50, again.findViewById(R.id.btn_withdraw).isClickable());
        // Advancing past the 60-second countdown must restore the resend label on the withdraw
        // screen's code button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
    }
}
