package com.zaltetia.gamecenter;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonParser;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.welcome.WelcomeActivity;
import com.zaltetia.gamecenter.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens report pages to Umeng (stand-in) and record click events, kept and sent to the server. */
public class ClickRecordJobTest extends AppTestBase {

    /** The click events the server was sent, decoded. */
    private String sentClicks() {
        StringBuilder sb = new StringBuilder();
        for (String entry : server().logged("click")) {
            com.google.gson.JsonObject e = new JsonParser().parse(entry).getAsJsonObject();
            if (e.has("clickCount")) {
                sb.append(new String(Base64.decode(e.get("clickCount").getAsString(), Base64.DEFAULT))).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void openingTheMeTabRecordsAndSendsItsEvent() throws Exception {
        launch(WelcomeActivity.class);
        Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (next[0] = nextStarted()) != null;
        });
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        run.get().findViewById(R.id.btn_tab_bar_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("onPageStart MeNewFragment"));
        String kept = MMKVUtils.getString("KEY_CLICK_EVENTS");
        assertTrue(kept, kept.contains("\"MeNewFragment\":[") && kept.contains("\"home\":["));

        // The run ends once its screens have loaded; the next start sends what was kept, and the sent events
        // leave the store.
        awaitRequests();
        run.pause().stop().destroy();
        startMain();
        waitFor(() -> sentClicks().contains("\"MeNewFragment\":["));
        waitFor(() -> !MMKVUtils.getString("KEY_CLICK_EVENTS").contains("MeNewFragment"));
    }
}
