/*
 * Sends a JPush notification-opened broadcast and follows where it leads. The receiver starts
 * MainActivity, and because MainActivity is singleTask the test hands that Intent to the running
 * instance's onNewIntent. onNewIntent reads the push type and game id from the extras. A second
 * broadcast without extras checks that the main screen still opens.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped push notification reaches the running MainActivity, which routes by the push type. */
public class PushJobTest extends AppTestBase {

    @Test
    public void tappedNotificationOpensGameDetails() throws Exception {
        MainActivity main = startMain();
        // The EXTRA_EXTRA value is JSON whose extras field is itself a JSON string, hence the
        // double escaping. Inside it, type 3 with gameId 1 asks for the game details.
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":\"{\\\"type\\\":\\\"3\\\",\\\"gameId\\\":\\\"1\\\"}\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        // Idling the main looper delivers the broadcast to the receiver before the started Intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // singleTask: the running MainActivity gets the intent in onNewIntent
        ActivityInfo info = main.getPackageManager().getActivityInfo(opened.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // onNewIntent is protected, so it is called by reflection with the Intent the receiver
        // started.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, opened));
        waitFor(() -> {
            Intent i = nextStarted();
            return i != null && i.getComponent().getClassName().equals(GameDetailsNewActivity.class.getName());
        });
        // A tap whose notification carries no extras still opens the main screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(main.getPackageName()).putExtra(JPushInterface.EXTRA_MSG_ID, "m2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
