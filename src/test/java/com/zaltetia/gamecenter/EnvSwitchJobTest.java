package com.zaltetia.gamecenter;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.mmkv.MMKV;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.http.HttpConstants;
import com.zaltetia.gamecenter.moduel.common.DebugActivity;
import com.zaltetia.gamecenter.moduel.welcome.WelcomeActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The API environment is chosen in DebugActivity, saved, and used after the restart. */
public class EnvSwitchJobTest extends AppTestBase {

    /** Saves the screen's choice; checks the restart and runs the app's start of the HTTP hosts again. */
    private static void saveAndRestart(DebugActivity debug) {
        debug.findViewById(R.id.btn_save).performClick();
        assertEquals("重新启动", ShadowToast.getTextOfLatestToast());
        Intent restart = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        // The new process reads the saved settings from the files dir, then starts the HTTP hosts.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        EnvironmentConfig.initHttpEnv();
    }

    @Test
    public void switchToTestThenLocalHost() throws Exception {
        DebugActivity debug = MyListsJobTest.open(DebugActivity.class, MyListsJobTest.openMeItem("环境切换"));
        assertTrue(((CheckBox) debug.findViewById(R.id.rb_local)).isChecked());

        debug.findViewById(R.id.rb_debug).performClick();
        assertTrue(!((CheckBox) debug.findViewById(R.id.rb_local)).isChecked());
        saveAndRestart(debug);
        assertEquals("HTTP_ENV_DEBUG", EnvironmentConfig.getConfigHttpEnv());
        assertEquals(EnvironmentConfig.TEST_API_HOST, HttpConstants.getApiHost());

        // Back to this machine's server under another name: requests reach it again.
        debug = launch(DebugActivity.class);
        assertTrue(((CheckBox) debug.findViewById(R.id.rb_debug)).isChecked());
        debug.findViewById(R.id.rb_local).performClick();
        String local = server().baseUrl().replace("127.0.0.1", "localhost");
        ((EditText) debug.findViewById(R.id.et_local)).setText(local);
        saveAndRestart(debug);
        assertEquals(local, HttpConstants.getApiHost());
        assertNull(MyListsJobTest.call(cb -> ApiGame.getGameCategories(cb)));
    }
}
