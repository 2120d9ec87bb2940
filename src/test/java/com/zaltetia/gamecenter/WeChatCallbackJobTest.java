/*
 * Checks the WeChat entry points. Pay answers go through the WeChat SDK's own message channel, so
 * WXPayEntryActivity receives the intent it would get from WeChat. Each answer that counts posts a
 * PayEvent on the default EventBus, which onPay collects while the test is registered.
 * WXEntryActivity must finish at once, and AppRegister must be the only receiver for WeChat's
 * refresh action.
 */
package com.zaltetia.gamecenter;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zaltetia.gamecenter.bean.event.PayEvent;
import com.zaltetia.gamecenter.wxapi.AppRegister;
import com.zaltetia.gamecenter.wxapi.WXEntryActivity;
import com.zaltetia.gamecenter.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's pay answer becomes a PayEvent; the share callback closes; AppRegister is the registered receiver. */
public class WeChatCallbackJobTest extends AppTestBase {

    /**
     * The PayEvents in the order they were posted; the loop below relies on that order.
     */
    private final List<PayEvent> events = new ArrayList<>();

    @Subscribe
    public void onPay(PayEvent event) {
        events.add(event);
    }

    /** Sends a pay answer the way WeChat does (its SDK's message channel) and runs the entry it opens. */
    private static WXPayEntryActivity payAnswer(int errCode) {
        // Serialises a PayResp with the given errCode into a bundle and sends it through
        // MMessageActV2, which starts the entry activity; the recorded intent is then used to
        // build WXPayEntryActivity.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + "WX_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = nextStarted();
        // WeChat marks its answers with its token.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void payAnswersShareCallbackAndRegister() {
        EventBus.getDefault().register(this);
        try {
            // A successful answer also finishes the entry screen.
            assertTrue(payAnswer(0).isFinishing());
            payAnswer(-1);
            payAnswer(-2);
            payAnswer(-5);
        } finally {
            // Unregistering in finally keeps this object off the shared bus even if an assertion
            // fails.
            EventBus.getDefault().unregister(this);
        }
        // Four answers give only three events, because -5 posts none. The others map in order: 0
        // to result type 0, -1 to 1 and -2 to 2, all with pay type 0.
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(0, events.get(i).getPayType());
            assertEquals(i, events.get(i).getPayResultType());
        }

        // Built without an intent, the share callback screen finishes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<android.content.BroadcastReceiver> receivers =
                shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
        // Exactly one receiver is registered for WeChat's refresh action.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        // onReceive is called directly; the test only requires that it returns without throwing.
        receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), refresh);
    }
}
