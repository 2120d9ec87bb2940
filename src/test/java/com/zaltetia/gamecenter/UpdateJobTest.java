/*
 * Edits the test server's seeded version record in place to drive the app's update check through
 * three cases. First, a forced 2.3.0 shows a dialog without a close button, and its update button
 * ends in an installer intent for an .apk. Second, a once-a-day 2.3.0 shows no dialog on resume
 * but keeps a red dot on the Me grid. Third, a return to 2.2.6 makes the manual check report the
 * latest version and clear the cached model. The finally block puts the seeded values back because
 * one server serves every test.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaltetia.gamecenter.dialog.AppUpdateDialog;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.AppUpdateCheckUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-update check, its dialog rules, the download and the hand-over to the installer. */
public class UpdateJobTest extends AppTestBase {

    @Test
    public void newVersionDownloadsAndInstalls() throws Exception {
        // the server publishes 2.3.0 as a forced update (the seed has the app's own 2.2.6)
        JsonObject version = ((JsonObject) ReflectionHelpers.getField(ReflectionHelpers.getField(server(), "data"), "seed"))
                .getAsJsonObject("version");
        // A deep copy taken before any edit is the snapshot that the finally block restores from.
        JsonObject seed = version.deepCopy();
        try {
            version.addProperty("versionNumber", "2.3.0");
            version.addProperty("flag", "1");
            MainActivity main = startMain();
            waitFor(() -> dialog(main) != null);
            View view = dialog(main).getDialog().getWindow().getDecorView();
            String shown = texts(view);
            assertTrue(shown, shown.contains("2.3.0") && shown.contains("1.修复已知问题"));
            // A forced update hides the close button, so the dialog can only lead to the update.
            assertEquals(View.GONE, view.findViewById(R.id.btn_close).getVisibility());
            // Allowing package installs lets the update button go on to the installer intent.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            view.findViewById(R.id.btn_update).performClick();
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = nextStarted()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getData().getPath().endsWith(".apk"));

            // flag 0 shows once a day: today's is spent, so a resume shows none, but the update is kept (red dot)
            dialog(main).dismiss();
            version.addProperty("flag", "0");
            // The resume runs the check again; waiting until the cached model's flag is "0" proves
            // that the new answer has arrived before the missing dialog is asserted.
            main.onResume();
            waitFor(() -> "0".equals(AppUpdateCheckUtils.getCachedUpdateModel().getFlag()));
            assertNull(dialog(main));
            main.switchTab(MainActivity.TAB_ME);
            waitFor(() -> main.findViewById(R.id.recyclerViewMe) != null);
            RecyclerView grid = main.findViewById(R.id.recyclerViewMe);
            MessagesJobTest.bind(grid);
            // Child 7 of the Me grid is the version entry that the later manual check taps.
            assertEquals(View.VISIBLE, grid.getChildAt(7).findViewById(R.id.iv_red).getVisibility());

            // back to 2.2.6: the manual check from 版本更新 finds none
            version.addProperty("versionNumber", "2.2.6");
            grid.getChildAt(7).performClick();
            waitFor(() -> ShadowToast.showedToast("当前是最新版本"));
            // When no newer version is found, the cached update model is cleared to null.
            assertNull(AppUpdateCheckUtils.getCachedUpdateModel());
        } finally {
            // Each seeded key is written back with add, which overwrites the test's edits to
            // versionNumber and flag.
            for (String k : seed.keySet()) {
                version.add(k, seed.get(k));
            }
        }
    }

    /**
     * Returns null when no AppUpdateDialog is showing, so waitFor can poll on it.
     */
    private static AppUpdateDialog dialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialog && ((AppUpdateDialog) f).isDialogShowing()) {
                return (AppUpdateDialog) f;
            }
        }
        return null;
    }
}
