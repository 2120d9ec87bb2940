/*
 * Changes the avatar through the Me tab's settings icon and UserInfoActivity, then answers the
 * picker with a small local file. The test waits until the saved user model's avatar URL names
 * that file. It then splits the URL into the image host and a key and fetches that key from the
 * test server, so a byte-for-byte match proves the form carried the file's content. Login comes
 * before startMain, so the home screen opens with a session.
 */
package com.zaltetia.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.user.UserInfoActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image goes to object storage (upload URL from the server, then the multipart form), here as the avatar. */
public class UploadJobTest extends AppTestBase {

    @Test
    public void avatarUploadedToStorage() throws Exception {
        login("13900040038");
        MainActivity main = startMain();
        main.switchTab(MainActivity.TAB_ME);
        waitFor(() -> main.findViewById(R.id.iv_setting) != null);
        main.findViewById(R.id.iv_setting).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, nextStarted()).setup().get();
        // The camera permission is granted before the tap on the icon.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.item_user_icon).performClick();
        // The recorded picker intent is the one that receiveResult must be given so the activity
        // takes the answer.
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;

        File image = new File(info.getCacheDir(), "avatar38.png");
        // The bytes are kept so that the same array can be compared with what storage returns at
        // the end.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 38};
        Files.write(image.toPath(), bytes);
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The upload and the profile update finish asynchronously, so the test polls the saved
        // model until the URL names this file.
        waitFor(() -> UserUtils.getUserModel().getAvatarUrl().endsWith("avatar38.png"));

        // the stored URL is the image host + the key the form sent; storage holds the file under that key
        String url = UserUtils.getUserModel().getAvatarUrl();
        assertTrue(url, url.startsWith(EnvironmentConfig.getImgHost()));
        String key = url.substring(EnvironmentConfig.getImgHost().length());
        // The test server serves stored objects at its base URL plus "/" plus the key.
        try (InputStream in = new URL(server().baseUrl() + "/" + key).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[64];
            // Copies the body in chunks of 64 bytes until read returns -1 at the end of the
            // stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            assertArrayEquals(bytes, out.toByteArray());
        }
    }
}
