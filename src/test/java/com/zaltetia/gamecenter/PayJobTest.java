package com.zaltetia.gamecenter;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.pay.PayActivity;
import com.zaltetia.gamecenter.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Recharging 通宝, its amount checks, and the signed order paid through Alipay or WeChat (unpaid here). */
public class PayJobTest extends AppTestBase {

    @Test
    public void rechargeChecksAmountAndPaysUnpaid() throws Exception {
        login("13900040035");
        MainActivity main = startMain();
        main.switchTab(MainActivity.TAB_ME);
        waitFor(() -> main.findViewById(R.id.iv_pay) != null);
        main.findViewById(R.id.iv_pay).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted()).setup().get();
        EditText input = pay.findViewById(R.id.et_input_money);
        assertEquals("请输入合法金额", payWith(pay, "050"));
        assertEquals("充值额度在5-2000之间", payWith(pay, "4"));
        input.setText("2500");
        assertEquals("2000", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());

        // Alipay (default) with 100: the server takes the order only when its signature holds; PayTask answers unpaid
        pay.findViewById(R.id.btn_pay_100).performClick();
        assertEquals("", input.getText().toString());
        click(pay, R.id.btn_pay);
        waitFor(() -> ShadowToast.showedToast("取消支付"));
        assertNull(nextStarted());
        // WeChat: the order's pay data goes to the WeChat SDK with the server's app id
        pay.findViewById(R.id.ll_pay_wx).performClick();
        click(pay, R.id.btn_pay);
        waitFor(() -> "wx-stub-appid".equals(ConfigUtils.getWxAppId()));
    }

    private static String payWith(PayActivity pay, String amount) {
        ((EditText) pay.findViewById(R.id.et_input_money)).setText(amount);
        click(pay, R.id.btn_pay);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(PayActivity pay, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = pay.findViewById(id);
        v.performClick();
    }
}
