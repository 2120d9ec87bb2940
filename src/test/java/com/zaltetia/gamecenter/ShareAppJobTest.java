package com.zaltetia.gamecenter;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me banner shares the app, logged in or not; after the share the app saves an invitation note on the server. */
public class ShareAppJobTest extends AppTestBase {

    @Test
    public void shareAppSavesInvitationNote() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        View[] banner = new View[1];
        waitFor(() -> (banner[0] = main.findViewById(R.id.iv_me_adinfo)) != null);

        // Logged out: the invitation needs no login, and the note goes out without a user.
        JsonObject note = shareFromBanner(banner[0]);
        assertEquals("", note.get("userId").getAsString());
        assertEquals("", note.get("userName").getAsString());
        assertFalse(main.isFinishing() || main.isDestroyed());

        login("13900050051");
        note = shareFromBanner(banner[0]);
        assertEquals(UserUtils.getUserId(), note.get("userId").getAsString());
        assertEquals(UserUtils.getUserModel().getUserName(), note.get("userName").getAsString());
    }

    /** Taps the banner, checks the share panel, picks WeChat and returns the invitation note the server kept. */
    private JsonObject shareFromBanner(View banner) throws Exception {
        int notes = server().logged("share").size();
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("【示例App】游戏，一起玩！能回收的手游平台！", shadowOf(panel).getTitle().toString());
        assertEquals("[微信, 微信朋友圈, QQ, QQ空间]", Arrays.toString(shadowOf(panel).getItems()));

        shadowOf(panel).clickOnItem(0);
        waitFor(() -> server().logged("share").size() == notes + 1);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject note = new JsonParser().parse(server().logged("share").get(notes)).getAsJsonObject();
        assertEquals("邀请好友", note.get("remark").getAsString());
        assertTrue(note.toString(), note.get("shareNo").getAsString().matches("[A-Za-z0-9]{32}"));
        return note;
    }
}
