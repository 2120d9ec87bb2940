/*
 * Checks the home tab's feed and danmaku input, and the open-server tab's table of days. Views
 * come from the fragment of a given type that is not hidden. laidOut forces them to bind all rows,
 * and they are compared as newline-joined text. The reservation total is read live from the server
 * through ApiHome, so the expected feed text follows whatever other tests reserved. day builds the
 * expected day labels from today's date, so the table test carries no fixed dates.
 */
package com.zaltetia.gamecenter;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeKaifuFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeNewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed and the open-server table. */
public class HomeJobTest extends AppTestBase {

    /**
     * A missing tab fails at once with the type's simple name, so no findViewById call ever runs
     * on a null view.
     */
    private static View shownTab(MainActivity m, Class<? extends Fragment> type) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays a list out tall enough to bind every row. */
    private static String laidOut(View v) {
        // The exact 20000-pixel height keeps every row on screen at once, so none is left unbound;
        // measure must precede layout.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return texts(v);
    }

    /**
     * Offsets -1, 0 and 1 give yesterday, today and tomorrow in the 月 and 日 form the table labels
     * use.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("MM月dd日"));
    }

    /** The reservation total the server holds now: the seed's 1200 plus any reservation other tests made. */
    private static String reservations() throws Exception {
        // The value is held as Object and read through toString; an error stores its message
        // instead, which then fails Integer.parseInt in the test.
        final Object[] out = new Object[1];
        ApiHome.getReservationCount(new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object count) {
                out[0] = count;
            }

            @Override
            public void onError(String code, String msg) {
                out[0] = msg;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0].toString();
    }

    @Test
    public void homeFeedShowsItsSectionsAndDanmakuRefusesEmptyText() throws Exception {
        MainActivity m = startMain();
        View home = shownTab(m, HomeNewFragment.class);
        RecyclerView feed = home.findViewById(R.id.recyclerViewGameCombineAndGameSubsAndGameTask);
        // Both the participation line and the reservation line bind late, so each poll lays the
        // feed out again until both appear.
        waitFor(() -> laidOut(feed).contains("玩家参与") && laidOut(feed).contains("人进行预约"));
        String top = texts(home);
        assertTrue(top, top.contains("御剑苍穹\n御剑苍穹，今日开服送好礼\n1274人在玩\n"));
        assertTrue(top, top.contains("用户138****0001回收账号赚了88元"));
        assertTrue(top, top.contains("新游首发\n更多 >\n御剑苍穹\n新服1区\n"));
        String list = laidOut(feed);
        assertTrue(list, list.startsWith("游戏合集1\n精选好游戏1\n安利墙\n已有25玩家参与\n"));
        // The count is read after the feed has loaded, and the expected reservation line is built
        // from it, so it matches the total the feed showed.
        String count = reservations();
        assertTrue(count, Integer.parseInt(count) >= 1200);
        assertTrue(list, list.contains("新游预约\n已有" + count + "人进行预约\n更多 >\n铁血战舰\n"));
        assertTrue(list, list.contains("福利任务\n更多 >\n龙城霸业\n"));

        // Empty and whitespace-only input are both expected to give the empty-content toast, so
        // the text is judged after trimming.
        home.findViewById(R.id.btn_start_send_danmu).performClick();
        assertEquals("弹幕内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText input = home.findViewById(R.id.et_input_danmu);
        input.setText("  ");
        home.findViewById(R.id.btn_start_send_danmu).performClick();
        assertEquals("弹幕内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("新区冲冲冲");
        home.findViewById(R.id.btn_start_send_danmu).performClick();
        assertEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send is expected to clear the input box.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void openServerTableScrollsToToday() throws Exception {
        MainActivity m = startMain();
        // The idle runs the tab switch before the open-server fragment is looked up.
        m.findViewById(R.id.btn_tab_bar_02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View kaifu = shownTab(m, HomeKaifuFragment.class);
        RecyclerView table = kaifu.findViewById(R.id.recyclerView);
        waitFor(() -> table.getAdapter() != null);
        // Two seconds of idling lets delayed scrolling finish; the table must then start at
        // position 1, today, with yesterday scrolled off above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((LinearLayoutManager) table.getLayoutManager()).findFirstVisibleItemPosition());
        // This pair of visibilities is the state the fragment is expected to show after the scroll
        // to today.
        assertEquals(View.VISIBLE, kaifu.findViewById(R.id.tv_line02).getVisibility());
        assertEquals(View.GONE, kaifu.findViewById(R.id.tv_line01).getVisibility());
        String days = laidOut(table);
        // the last day's padding is blank
        assertFalse(days, days.contains("暂无"));
        // The day after tomorrow has no named prefix, so its section starts with a newline before
        // the bare date.
        String[] sections = {"昨天（" + day(-1) + "）\n下载\n仙剑奇缘", "今天（" + day(0) + "）\n下载\n天涯明月",
                "明天（" + day(1) + "）\n下载\n蜀山问剑", "\n" + day(2) + "\n下载\n神域纪元"};
        // Each section must appear after the previous one, keeping the days in order; starting at
        // -1 makes the first check require only that it is present.
        int at = -1;
        for (String section : sections) {
            assertTrue(days, days.indexOf(section) > at);
            at = days.indexOf(section);
        }
    }
}
