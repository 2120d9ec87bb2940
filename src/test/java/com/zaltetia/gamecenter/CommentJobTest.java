/*
 * Walks a game's comments tab from reading to posting. The main screen starts details for game 2,
 * and waitForList polls until the comment fragment's view exists. The row count from the first
 * answer becomes the baseline for every later check. The write icon first sends an anonymous user
 * to login; after login() it opens the writing screen, where the send button refuses empty text
 * and, with text typed, posts once and closes. The list then grows by exactly one, and a fresh
 * details screen shows the server's list grew by one as well.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.WriteCommentActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.GameCommentFragment;
import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments tab of game details and writing a comment. */
public class CommentJobTest extends AppTestBase {

    @Test
    public void readAndWriteComment() throws Exception {
        MainActivity main = startMain();
        GameDetailsNewActivity.startById(main, "2");
        Intent intent = waitStarted();
        GameDetailsNewActivity details = Robolectric.buildActivity(GameDetailsNewActivity.class, intent).setup().get();
        // The comment fragment and its view appear only after setup returns, so the list is found
        // by polling rather than read straight away.
        RecyclerView list = waitForList(details);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 8);
        // Baseline for the later checks: with 8 rows here, the list must reach 9 after posting,
        // both on this screen and on a fresh one.
        final int count = list.getAdapter().getItemCount();
        // The count from the list answer is shown on the comments tab.
        assertTrue(texts(details.getWindow().getDecorView()).contains("玩家评论\n" + count + "\n"));

        // The write icon is behind the login gate.
        details.findViewById(R.id.iv_comment).performClick();
        // nextStarted pops the queued start, so the later click on the write icon is the next
        // intent read.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));

        login("13900030001");
        details.findViewById(R.id.iv_comment).performClick();
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, nextStarted()).setup().get();
        View send = write.findViewById(R.id.rl_titlebar_right);
        send.performClick();
        // An empty send only shows a toast; the screen must still be open afterwards.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        // the user types for a while: past the fast-click guard's second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) write.findViewById(R.id.et_input)).setText("好玩的游戏 jobsD");
        send.performClick();
        send.performClick(); // dropped by the fast-click guard
        waitFor(write::isFinishing);
        waitFor(() -> ShadowToast.showedToast("发表成功"));
        waitFor(() -> list.getAdapter().getItemCount() == count + 1);
        // Measuring and laying out makes the list bind its rows; without it getChildAt(0) has no
        // row to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The new comment is expected at the top, in the first bound row.
        assertTrue(texts(list.getChildAt(0)).contains("好玩的游戏 jobsD"));

        // The server kept the comment once.
        GameDetailsNewActivity.startById(main, "2");
        // A new details screen reloads the list from the server, so count + 1 here means the
        // double click stored the comment once.
        GameDetailsNewActivity again = Robolectric.buildActivity(GameDetailsNewActivity.class, waitStarted()).setup().get();
        RecyclerView list2 = waitForList(again);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == count + 1);
    }

    private static Intent waitStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // The lambda may only read effectively final locals, so the started intent is passed out
        // through a one-element array.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static RecyclerView waitForList(GameDetailsNewActivity details) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                // Only a comment fragment whose view exists counts; waitFor keeps polling until
                // one does, and fails after its ten seconds.
                if (f instanceof GameCommentFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }
}
