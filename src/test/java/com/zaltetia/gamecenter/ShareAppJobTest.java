package com.zaltetia.gamecenter;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J51: the Me banner shares the app; the stand-in has no WeChat/QQ, so no share note is saved. */
public class ShareAppJobTest extends AppTestBase {

    @Test
    public void shareAppPanelAndNoNoteWithoutPlatform() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        View[] banner = new View[1];
        waitFor(() -> (banner[0] = main.findViewById(R.id.iv_me_adinfo)) != null);
        int notes = server().logged("share").size();

        banner[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("【示例App】游戏，一起玩！能回收的手游平台！", shadowOf(panel).getTitle().toString());
        assertEquals("[微信, 微信朋友圈, QQ, QQ空间]", Arrays.toString(shadowOf(panel).getItems()));

        shadowOf(panel).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        assertEquals(notes, server().logged("share").size());
    }
}
