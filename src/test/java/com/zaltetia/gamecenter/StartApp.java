package com.zaltetia.gamecenter;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is Android: starts the stand-in server (its seed data, or the
 * file given by -DseedData), starts TgyApplication and the launcher WelcomeActivity, lets the splash run to
 * MainActivity and prints what the screen then shows. It is run by name (README), not by `mvn test`.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + server().baseUrl());
        MainActivity main = startMain();
        // Let the home feed load from the server until the screen stops changing.
        String shown = "";
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            String now = texts(main.findViewById(R.id.frame_content));
            if (i > 10 && now.equals(shown)) {
                break;
            }
            shown = now;
        }
        print(main, shown);
    }

    private static void print(Activity activity, String firstTab) {
        StringBuilder tabs = new StringBuilder();
        int[] ids = {R.id.tv_tab_bar_01, R.id.tv_tab_bar_02, R.id.tv_tab_bar_03, R.id.tv_tab_bar_04, R.id.tv_tab_bar_05};
        for (int id : ids) {
            tabs.append(tabs.length() > 0 ? " | " : "").append(((TextView) activity.findViewById(id)).getText());
        }
        System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
        System.out.println("Tabs: " + tabs);
        System.out.println("---- first tab ----");
        System.out.print(firstTab);
        System.out.println("====");
    }
}
