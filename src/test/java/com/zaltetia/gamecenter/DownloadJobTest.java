/*
 * Downloads game 23 from its details screen through OkGo and OkDownload. A URL not ending in .apk
 * is refused; then the download starts, pauses, is kept paused without a network, and resumes to
 * completion. The test then checks the server's downloaded-games list, the install intent and the
 * open button once a package is installed. slowNetwork replaces OkGo's shared client with one that
 * holds APK bytes behind a latch and keeps the old client in plain, which the finally block puts
 * back. DownloadManagerJobTest reuses host, slowNetwork and plain.
 */
package com.zaltetia.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.MyGameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a game from the details page's download button. */
public class DownloadJobTest extends AppTestBase {

    /** An activity to start screens from. */
    static Activity host() {
        // A bare activity serves only as a context for the start helpers; the screens it starts
        // are read back with nextStarted.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Static so that another test class can restore the client; it is set only by slowNetwork.
     */
    static OkHttpClient plain;

    /**
     * A slow network (plain restores it): an APK answers after 300 ms, as a real server does (the
     * first click goes on to read the task's state while it waits), and its bytes wait until the
     * returned gate opens.
     */
    static CountDownLatch slowNetwork() {
        // A count of one means a single countDown releases every waiting read; further countDown
        // calls do nothing, which lets the finally block call it again.
        final CountDownLatch gate = new CountDownLatch(1);
        plain = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(plain.newBuilder().addInterceptor(chain -> {
            // Only URLs ending in .apk are slowed; API calls such as login and the details request
            // pass straight through.
            if (!chain.request().url().toString().endsWith(".apk")) {
                return chain.proceed(chain.request());
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Response r = chain.proceed(chain.request());
            // Every read of the body waits on the gate, so the task stays in its loading state
            // with no bytes arriving until countDown; after that, await returns at once.
            BufferedSource slow = Okio.buffer(new ForwardingSource(r.body().source()) {
                @Override
                public long read(Buffer sink, long n) throws IOException {
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    return super.read(sink, n);
                }
            });
            // The new body keeps the original content type and length, so the downloader still
            // knows the file's total size while reading through the gated source.
            return r.newBuilder().body(ResponseBody.create(r.body().contentType(), r.body().contentLength(), slow)).build();
        }).build());
        return gate;
    }

    @Test
    public void downloadsToInstall() throws Exception {
        login("13900010012");
        Activity host = host();

        // a URL that is not an .apk is refused
        GameInfoModel badInfo = GameDetailsJobTest.gameInfo("23");
        // The details screen checks the URL before starting, so this click ends with a toast and
        // starts no download.
        badInfo.getGameInfo().setGameUrl(server().baseUrl() + "/apk/game23.zip");
        GameDetailsNewActivity.start2(host, badInfo);
        GameDetailsNewActivity a = Robolectric.buildActivity(GameDetailsNewActivity.class, nextStarted()).setup().get();
        a.findViewById(R.id.btn_start_download).performClick();
        assertEquals("下载地址异常，请重新刷新", ShadowToast.getTextOfLatestToast());

        // a slow network: the APK's bytes wait until the gate opens
        CountDownLatch gate = slowNetwork();
        try {
            a = GameDetailsJobTest.openGame(host, "23");
            TextView state = a.findViewById(R.id.tv_download_progress);
            a.findViewById(R.id.btn_start_download).performClick();
            // The status is set on the download's own thread, so it is polled; it stays loading
            // because the bytes are held.
            waitFor(() -> OkDownload.getInstance().getTask("23").progress.status == Progress.LOADING);
            assertTrue(a.findViewById(R.id.btn_downloading).isShown());

            // pause, then 继续
            a.findViewById(R.id.btn_downloading).performClick();
            waitFor(() -> "继续".equals(state.getText().toString()));
            assertEquals(Progress.PAUSE, OkDownload.getInstance().getTask("23").progress.status);

            // without a network it stays paused
            ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo net = cm.getActiveNetworkInfo();
            // A null active network makes the resume click refuse with a toast; the saved network
            // is put back afterwards so the next resume can run.
            shadowOf(cm).setActiveNetworkInfo(null);
            a.findViewById(R.id.btn_downloading).performClick();
            assertEquals("网络连接异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
            assertEquals(Progress.PAUSE, OkDownload.getInstance().getTask("23").progress.status);
            shadowOf(cm).setActiveNetworkInfo(net);

            // The gate opens before the final resume, so this time the bytes flow and the task
            // finishes.
            gate.countDown();
            a.findViewById(R.id.btn_downloading).performClick();
            waitFor(() -> ShadowToast.showedToast("帝国霸业下载完成"));
        } finally {
            // Opening the gate and restoring plain even when an assertion fails keeps later tests
            // from blocking on held APK reads.
            gate.countDown();
            OkGo.getInstance().setOkHttpClient(plain);
        }
        assertTrue(a.findViewById(R.id.btn_install).isShown());

        // the download was reported to the server once
        final List<MyGameModel>[] mine = new List[1];
        ApiGame.getDownloadedGameList(1, 1, 20, new HttpCommonCallback<MyGameModel>() {
            @Override
            public void onListResult(List<MyGameModel> list) {
                mine[0] = list;
            }

            @Override
            public void onResult(MyGameModel m) {
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        waitFor(() -> mine[0] != null);
        // Exactly one entry means the paused and resumed download was reported once, not once per
        // start.
        assertEquals(1, mine[0].size());
        assertEquals("23", mine[0].get(0).getGameId());

        // install hands the APK to the installer
        a.findViewById(R.id.btn_install).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given the downloaded file itself, named after the game.
        assertTrue(install.getData().getPath().endsWith("game23.apk"));

        // once this version is installed, the button opens the game
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game23";
        game.versionName = "1.3.0";
        // With a package of this name and version registered, a freshly opened details screen
        // shows the open button instead of install.
        shadowOf(host.getPackageManager()).installPackage(game);
        a = GameDetailsJobTest.openGame(host, "23");
        assertTrue(a.findViewById(R.id.btn_open).isShown());
    }
}
