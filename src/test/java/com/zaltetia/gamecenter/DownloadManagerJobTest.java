/*
 * Prepares two downloads through DownloadJobTest's slow network: game 20 paused while its bytes
 * are held, and game 24 run to completion once the gate opens. It then checks the download
 * manager: the paused row on the first page, the finished one on the second, and deletion through
 * the row's delete strip and dialog. After deletion the row, the file and the task must all be
 * gone. Last, after recreate, a posted DownloadFinishEvent must remove a row from the restored
 * first page. Rows are found by text and counts are compared relative to a baseline, since tasks
 * from other tests stay in OkDownload. pull, page, dialogView and rowOf are shared with other
 * tests.
 */
package com.zaltetia.gamecenter;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.moduel.gamecenter.DownloadManagerActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download manager. */
public class DownloadManagerJobTest extends AppTestBase {

    /** The list of the pager's page i, laid out so its rows are bound. */
    static RecyclerView page(DownloadManagerActivity a, int i) {
        // Takes the i-th fragment held by the activity's fragment manager as page i.
        Fragment f = a.getSupportFragmentManager().getFragments().get(i);
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows, so getChildCount
        // and getChildAt see them; it is redone on every call because new rows arrive between
        // polls.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Drags a finger dy pixels down (up when negative) over the view, as a pull to refresh / load more. */
    static void pull(View v, int dy) {
        // All events share the down time t; each move is 16 ms after the last, and the up comes at
        // 200 ms.
        long t = SystemClock.uptimeMillis();
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves covers a tenth of dy, multiplied before dividing so nothing is
            // lost to rounding. For example, dy = -800 from y = 500 gives 420, 340 and so on, down
            // to -300.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 300, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, y + dy, 0));
        // A second of main-looper time lets the layout finish its animation and start its refresh
        // or load request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The window of the fragment dialog the activity shows. */
    static View dialogView(FragmentActivity a) throws Exception {
        final DialogFragment[] d = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Keeps the last dialog fragment in the list; the poll goes on until that fragment
                // has built its dialog, since getDialog is null before then.
                d[0] = f instanceof DialogFragment ? (DialogFragment) f : d[0];
            }
            return d[0] != null && d[0].getDialog() != null;
        });
        return d[0].getDialog().getWindow().getDecorView();
    }

    /** The row of the list that shows the name, or null. */
    static View rowOf(RecyclerView rv, String name) {
        // Only attached children are searched, so the row must lie within the laid-out 1920 px;
        // otherwise this returns null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(name)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void managesDownloads() throws Exception {
        // (other tests' downloads may be listed too: the download store lives as long as the JVM)
        Activity host = DownloadJobTest.host();
        // game 20 paused halfway, game 24 downloaded to the end
        CountDownLatch gate = DownloadJobTest.slowNetwork();
        try {
            GameDetailsNewActivity g20 = GameDetailsJobTest.openGame(host, "20");
            g20.findViewById(R.id.btn_start_download).performClick();
            waitFor(() -> OkDownload.getInstance().getTask("20").progress.status == Progress.LOADING);
            // Pausing while the bytes are held leaves game 20 paused partway; opening the gate
            // later does not resume it.
            g20.findViewById(R.id.btn_downloading).performClick();
            assertEquals(Progress.PAUSE, OkDownload.getInstance().getTask("20").progress.status);
            gate.countDown();
            GameDetailsNewActivity g24 = GameDetailsJobTest.openGame(host, "24");
            g24.findViewById(R.id.btn_start_download).performClick();
            waitFor(() -> OkDownload.getInstance().getTask("24").progress.status == Progress.FINISH);
        } finally {
            // Opening the gate and restoring the client here keep later tests from waiting on held
            // APK reads.
            gate.countDown();
            OkGo.getInstance().setOkHttpClient(DownloadJobTest.plain);
        }

        DownloadManagerActivity a = launch(DownloadManagerActivity.class);
        waitFor(() -> rowOf(page(a, 0), "风云天下") != null);
        assertTrue(texts(rowOf(page(a, 0), "风云天下")).contains("已暂停"));
        // The finished game must not appear on the first page.
        assertEquals(null, rowOf(page(a, 0), "三国志略"));

        // the 已完成 tab
        ViewPager pager = a.findViewById(R.id.viewpager);
        GameDetailsJobTest.clickText(a.findViewById(R.id.magic_indicator), "已完成");
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> rowOf(page(a, 1), "三国志略") != null);
        // Baseline for the delete check, since downloads from other tests may also be listed.
        int finished = page(a, 1).getAdapter().getItemCount();
        // tap the row, then its delete strip, then 删除 in the dialog
        View row = rowOf(page(a, 1), "三国志略");
        row.findViewById(R.id.rl_item_root).performClick();
        assertTrue(row.findViewById(R.id.ll_delete).isShown());
        row.findViewById(R.id.ll_delete).performClick();
        View dialog = dialogView(a);
        assertTrue(texts(dialog).contains("示例平台账号回收可提现，确定删除吗？"));
        // The file path is read first because the task is gone after the delete, and getTask then
        // returns null.
        String apk = OkDownload.getInstance().getTask("24").progress.filePath;
        GameDetailsJobTest.clickText(dialog, "删除");
        waitFor(() -> page(a, 1).getAdapter().getItemCount() == finished - 1);
        assertEquals(null, rowOf(page(a, 1), "三国志略"));
        assertFalse(new File(apk).exists());
        assertEquals(null, OkDownload.getInstance().getTask("24"));

        // after a rotation a finished download refreshes the pages the pager restored
        DownloadManagerActivity turned = Robolectric.buildActivity(DownloadManagerActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int downloading = page(turned, 0).getAdapter().getItemCount();
        Progress paused = OkDownload.getInstance().getTask("20").progress;
        // remove(true) drops the task before its saved Progress is posted as finished, so the
        // restored page reloads without that row.
        OkDownload.getInstance().getTask("20").remove(true);
        EventBus.getDefault().post(new DownloadFinishEvent(paused));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(downloading - 1, page(turned, 0).getAdapter().getItemCount());
    }
}
