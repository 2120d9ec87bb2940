/*
 * Opens an H5 page in WebViewActivity and plays the page's script side by calling its "android"
 * JavaScript interface object directly. A share call opens a dialog titled with the share title, a
 * login call starts the phone-login screen, and a go-back call finishes the page. The test then
 * opens an activity article by id, checks that the loaded URL is built from the webapp host, and
 * waits for the server to log a click for that article.
 */
package com.zaltetia.gamecenter;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.ActivitiesDetailsActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.user.LoginWithPhoneActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 page in WebViewActivity with its JS bridge, and the activity article counting its click. */
public class WebPageJobTest extends AppTestBase {

    @Test
    public void webPageBridgeAndArticleClickCount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        WebViewIntentModel model = new WebViewIntentModel("https://webapp.app.example/h5/process");
        model.setTitle("回收流程");
        WebViewActivity.start(main, model);
        WebViewActivity web = MyListsJobTest.open(WebViewActivity.class, nextStarted());
        assertTrue(texts(web.getWindow().getDecorView()).contains("回收流程"));
        WebView view = web.findViewById(R.id.webView);
        // The shadow WebView loads nothing and only records the last URL it was asked to load.
        assertEquals("https://webapp.app.example/h5/process", shadowOf(view).getLastLoadedUrl());

        // The page's script calls the "android" object.
        WebViewActivity.JsInteration js = (WebViewActivity.JsInteration) shadowOf(view).getJavascriptInterface("android");
        js.appShare("邀你来玩", "送卡送券", "https://img.app.example/a.png", "https://webapp.app.example/share");
        // Each bridge call is followed by an idle so that whatever it posted to the main looper
        // runs before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("邀你来玩", shadowOf(panel).getTitle().toString());
        panel.dismiss();
        js.appLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginWithPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        js.appGoback();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());

        AdInfoModel article = new AdInfoModel();
        article.setArticleId(952);
        ActivitiesDetailsActivity.start(main, article);
        ActivitiesDetailsActivity details = MyListsJobTest.open(ActivitiesDetailsActivity.class, nextStarted());
        // For article 952 the URL is the webapp host followed by /activity/info?id=952&client=app.
        assertEquals(EnvironmentConfig.getWebappHost() + "/activity/info?id=952&client=app",
                shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
        // The click is reported asynchronously; the server's log of "click" requests must contain
        // the article id as the string "952".
        waitFor(() -> server().logged("click").toString().contains("\"dataId\":\"952\""));
    }
}
