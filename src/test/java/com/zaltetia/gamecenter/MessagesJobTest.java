/*
 * Follows messages from the Me tab as a logged-in user. The unread count fetched at start feeds
 * the 消息提醒 badge on the grid. Opening the message list makes the server mark everything read.
 * Tapping a message routes by its push type. bind is shared with other tests: it gives a view a
 * fixed 1080 by 1920 layout so RecyclerView children exist and their texts can be read.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.SystemMsgActivity;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message list behind login, marking read, the unread badge and routing a tapped message. */
public class MessagesJobTest extends AppTestBase {

    @Test
    public void listsMarksReadAndRoutesByType() throws Exception {
        // Logging in before startMain lets the start-up fetch get this account's unread count,
        // which is 2.
        login("13900040001");
        MainActivity main = startMain();
        waitFor(() -> ConfigUtils.getNoReadMsgCount() == 2);
        main.switchTab(MainActivity.TAB_ME);
        View root = main.getWindow().getDecorView();
        // The grid can exist before its items carry the count, so each poll lays it out again and
        // looks for "2" above 消息提醒.
        waitFor(() -> {
            View grid = root.findViewById(R.id.recyclerViewMe);
            if (grid == null) {
                return false;
            }
            bind(grid);
            return texts(grid).contains("2\n消息提醒");
        });
        root.findViewById(R.id.rl_msg).performClick();
        Intent next = nextStarted();
        assertEquals(SystemMsgActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start activities by itself, so the message screen is built by hand
        // from the captured Intent.
        SystemMsgActivity msgs = Robolectric.buildActivity(SystemMsgActivity.class, next).setup().get();
        RecyclerView list = msgs.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        bind(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("《仙剑奇缘》双线1服今日开启") && shown.contains("新用户注册即送代金券"));
        // the first page marks all read on the server: the next count is 0
        waitFor(() -> ConfigUtils.getNoReadMsgCount() == 0);
        // Forcing a stale local count of 5 and fetching again with a null callback shows that the
        // server now reports 0. The read state is kept on the server, not only in local storage.
        ConfigUtils.setNoReadMsgCount(5);
        ApiCommon.getNoReadCount(null);
        waitFor(() -> ConfigUtils.getNoReadMsgCount() == 0);
        // the newest message carries push type 3 with game 1: tapping it opens the game's details
        list.getChildAt(0).performClick();
        // The start comes after an asynchronous step and other Intents may come first, so each
        // poll takes the next Intent until one targets the game details.
        waitFor(() -> {
            Intent i = nextStarted();
            return i != null && i.getComponent().getClassName().equals(GameDetailsNewActivity.class.getName());
        });
    }

    /**
     * Measures the view exactly at 1080 by 1920, then lays it out at the origin. The measure pass
     * must come before layout.
     */
    static void bind(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
