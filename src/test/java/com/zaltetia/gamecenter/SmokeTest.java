package com.zaltetia.gamecenter;

import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.library_base.utils.AppUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: TgyApplication runs its launch tasks through the dispatcher, and the launcher's splash
 * leads to the main screen with the home feed from the server.
 */
public class SmokeTest extends AppTestBase {
    @Test
    public void startsToTheHomeFeed() throws Exception {
        assertTrue(AppUtils.isDebug());
        // initCrashTask ran on the dispatcher: in a debuggable run the crash monitor catches crashes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("com.maning.librarycrashmonitor."));
        MainActivity main = startMain();
        waitFor(() -> texts(main.findViewById(R.id.frame_content)).contains("御剑苍穹，今日开服送好礼"));
        assertEquals("首页", ((android.widget.TextView) main.findViewById(R.id.tv_tab_bar_01)).getText().toString());
    }
}
