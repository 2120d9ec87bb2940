/*
 * Tests the launch screen and the deep link against the stub server. splashWithAd builds a
 * WelcomeActivity, or the subclass an intent names, and steps the main looper one task at a time
 * until the advert is visible. It returns after the countdown's first tick has run.
 * nextStartedPeek looks at the next started activity without taking it from the queue. The tests
 * check four things: the skip countdown opens MainActivity only once; a tap on the advert opens
 * its game; a seed with no main advert opens MainActivity at 2 s; and a browsable link's FromType
 * makes MainActivity open game details or, once logged in, the first recycle step.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.zaltetia.gamecenter.bean.common.AppJumpModel;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.moduel.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash and the deep link. */
public class SplashJobTest extends AppTestBase {

    /**
     * Starts the splash and runs the main looper one due task at a time until the advert shows; then
     * 1 ms passes before the countdown's first tick, as on any device.
     */
    private static WelcomeActivity splashWithAd(Intent intent) throws Exception {
        // the activity the intent names (as resolved), else the launcher
        Class<? extends WelcomeActivity> type = intent.getComponent() == null ? WelcomeActivity.class
                : Class.forName(intent.getComponent().getClassName()).asSubclass(WelcomeActivity.class);
        WelcomeActivity w = Robolectric.buildActivity(type, intent).setup().get();
        View ad = w.findViewById(R.id.ll_adinfo);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 10-second wall-clock limit stops the loop if the advert never shows.
        long end = System.currentTimeMillis() + 10000;
        while (ad.getVisibility() != View.VISIBLE) {
            // The loop also fails if the splash has already started another activity before the
            // advert shows; peeking leaves that intent in the queue.
            assertTrue("advert not shown", System.currentTimeMillis() < end && nextStartedPeek() == null);
            // The next task time is zero when nothing is queued. A task runs only once the clock
            // has reached it, one at a time, so the loop stops right after the task that shows the
            // advert.
            Duration next = looper.getNextScheduledTaskTime();
            if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
            } else {
                // Otherwise the clock moves on 5 ms and the thread sleeps 10 ms, which gives work
                // on other threads real time to post its results.
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                Thread.sleep(10);
            }
        }
        // Moving 1 ms and idling runs the countdown's first tick, so callers can start stepping
        // whole seconds from there.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        looper.idle();
        return w;
    }

    private static Intent nextStartedPeek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void advertCountsDownAndSkipOpensMain() throws Exception {
        WelcomeActivity w = splashWithAd(new Intent());
        Button skip = w.findViewById(R.id.btn_jump);
        // The label starts at 跳过 3; two one-second idles bring it to 跳过 2 and then 跳过 1.
        StringBuilder labels = new StringBuilder(skip.getText());
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            labels.append(',').append(skip.getText());
        }
        assertEquals("跳过 3,跳过 2,跳过 1", labels.toString());
        // Nothing may open during the countdown before skip is pressed.
        assertNull(nextStarted());
        skip.performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(w.isFinishing());
        // Letting the rest of the countdown pass after skip shows that the timer does not open
        // MainActivity a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("opened twice", nextStarted());
    }

    @Test
    public void tappingAdvertOpensItsGame() throws Exception {
        WelcomeActivity w = splashWithAd(new Intent());
        w.findViewById(R.id.iv_show).performClick();
        // The advert tap starts MainActivity first; the game details intent comes separately, so
        // it is waited for.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent[] details = new Intent[1];
        waitFor(() -> (details[0] = nextStarted()) != null);
        GameInfoModel game = (GameInfoModel) details[0].getSerializableExtra("IntentKeyBaseModel");
        assertEquals("仙剑奇缘", game.getGameInfo().getGameName());
    }

    /** A server whose seed has no main advert: the main screen opens 2 s after start. */
    @Test
    public void withoutMainAdvertMainOpensAfterTwoSeconds() throws Exception {
        // The seed is copied with every remark of 1 changed to 9 and served from a second stub
        // server, so this splash finds no main advert.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        File noAd = File.createTempFile("seed", ".json");
        Files.write(noAd.toPath(), seed.replace("\"remark\": \"1\"", "\"remark\": \"9\"").getBytes(StandardCharsets.UTF_8));
        StubServer other = StubServer.start(noAd.getPath());
        try {
            // Both calls run before the launch, so the splash's requests go to the second server.
            EnvironmentConfig.saveLocalHttpUrl(other.baseUrl());
            EnvironmentConfig.initHttpEnv();
            long t0 = SystemClock.uptimeMillis();
            WelcomeActivity w = launch(WelcomeActivity.class);
            // The real sleep gives the advert request time to answer before virtual time is
            // stepped.
            Thread.sleep(1500);
            // Steps the clock to 1990 ms after t0, when nothing may have opened yet; the next 50
            // ms pass the 2 s mark, and MainActivity must then open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 1990 - SystemClock.uptimeMillis()));
            assertNull(nextStarted());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            // The advert layout stays gone because the seed had none.
            assertEquals(View.GONE, w.findViewById(R.id.ll_adinfo).getVisibility());
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            other.stop();
        }
    }

    /** A browsable link resolves through the manifest; its FromType and gameId reach the main screen. */
    @Test
    public void deepLinkOpensGameDetailsOrRecycle() throws Exception {
        Uri link = Uri.parse("zaltetia://gamecenter/open?FromType=SDKGameAppUpdate&gameId=3");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager uses the manifest's intent filters; the
        // class found becomes the component, so splashWithAd builds that WelcomeActivity subclass.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        view.setClassName(target.packageName, target.name);
        WelcomeActivity w = splashWithAd(view);
        w.findViewById(R.id.btn_jump).performClick();
        Intent main = nextStarted();
        // The splash passes the link's FromType on to the main intent as an AppJumpModel extra.
        AppJumpModel jump = (AppJumpModel) main.getSerializableExtra("AppJumpModel");
        assertEquals("SDKGameAppUpdate", jump.getFromType());
        // A MainActivity built from that intent acts on SDKGameAppUpdate with gameId 3 and opens
        // GameDetailsNewActivity for 龙城霸业.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent[] next = new Intent[1];
        // Other started intents are taken from the queue until the game details one appears.
        waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(GameDetailsNewActivity.class.getName()));
        assertEquals("龙城霸业", ((GameInfoModel) next[0].getSerializableExtra("IntentKeyBaseModel")).getGameInfo().getGameName());

        login("13900000001");
        // After the login the same jump is switched to SDKGameRecycle. A new MainActivity built
        // from the updated intent must open RecycleStep01Activity for product 203.
        jump.setFromType("SDKGameRecycle");
        main.putExtra("AppJumpModel", jump);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(RecycleStep01Activity.class.getName()));
        RecycleStepIntentModel step = (RecycleStepIntentModel) next[0].getSerializableExtra("IntentKeyBaseModel");
        assertEquals("203", step.getGameRecycleProductModel().getId());
    }
}
