/*
 * Drives the task centre from the home screen's demo-reward button. The first tap, made without a
 * session, must open a login screen, and the second tap, made after login, opens
 * TaskCenterActivity. The test waits until the adapter holds two section rows and forces a measure
 * and layout so the list creates its child views. It then reads each section's text and taps a row
 * inside the limited section to check that it opens TaskDetailsActivity for task 1.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskCenterActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The task centre behind the login gate, with its limited and unlimited sections. */
public class TaskCenterJobTest extends AppTestBase {

    @Test
    public void taskCentreListsBothSections() throws Exception {
        MainActivity main = startMain();
        View demoReward = main.findViewById(R.id.rl_btn_demo_reward);
        demoReward.performClick();
        // No session exists yet, so the tap routes to a login screen, which is recognised only by
        // "Login" in its class name.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));

        login("13900030002");
        demoReward.performClick();
        // Robolectric only records the intent that the button started, so the activity is built
        // from that intent here.
        TaskCenterActivity centre = Robolectric.buildActivity(TaskCenterActivity.class, nextStarted()).setup().get();
        RecyclerView list = centre.findViewById(R.id.recyclerView);
        // The section data arrives asynchronously, so the test polls until the adapter exists and
        // reports exactly two items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass a RecyclerView has no child views and getChildAt
        // returns null; the AT_MOST height of 5000 leaves room for both sections.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String limited = texts(list.getChildAt(0));
        String unlimited = texts(list.getChildAt(1));
        assertTrue(limited, limited.startsWith("限量\n每天只可领取一次\n"));
        assertTrue(limited, limited.contains("试玩奖励：通宝+5\n截止时间："));
        assertTrue(unlimited, unlimited.startsWith("非限量\n每天无限次领取\n"));
        assertTrue(unlimited, unlimited.contains("试玩奖励：通宝+10\n"));

        // A row opens that task's details.
        RecyclerView limitedRows = list.getChildAt(0).findViewById(R.id.recyclerView);
        limitedRows.getChildAt(0).performClick();
        // A one-element array lets the lambda keep the intent it polled, because a lambda may only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(TaskDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        // The task travels as a Serializable extra under "TaskModel", and the first row of the
        // limited section must carry id 1.
        assertEquals(1, ((TaskModel) next[0].getSerializableExtra("TaskModel")).getId());
    }
}
