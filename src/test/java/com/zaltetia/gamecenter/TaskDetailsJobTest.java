/*
 * Follows one task through its states. The details screen is opened by id behind the login gate,
 * then comes sign-up and the two upload checks, with the picture checked before the role and
 * server text. After submission the task is pending; the server's review then turns it to rejected
 * (3) and to passed (2), and finally it shows up in My tasks. Every reopening goes through open,
 * so each state is read from a fresh screen built from the intent that startById produced. The
 * server keeps its state between the steps, so the steps must run in this order.
 */
package com.zaltetia.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.MyTaskActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task detail: sign up, upload the proof (picture and role/server text), the review states, my tasks. */
public class TaskDetailsJobTest extends AppTestBase {

    @Test
    public void signUpUploadProofAndReview() throws Exception {
        MainActivity main = startMain();
        TaskDetailsActivity.startById(main, "2");
        // startById is called here without a session, so the first start is a login screen.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));

        login("13900030003");
        TaskDetailsActivity details = open(main, "2");
        assertTrue(texts(details.findViewById(R.id.tv_task_award)).contains("试玩奖励：通宝+10"));
        details.findViewById(R.id.btn_baomin).performClick();
        // The sign-up answer comes back asynchronously, so the test polls the toasts instead of
        // asserting at once.
        waitFor(() -> ShadowToast.showedToast("报名成功"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_upload).getVisibility());

        // Both the picture and the role/server text are needed.
        details.findViewById(R.id.btn_upload).performClick();
        // With no picture chosen, the upload is refused with the picture message before the text
        // field is looked at.
        assertEquals("请选择要上传的图片", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.btn_choose_pic).performClick();
        // Idling the main looper lets the work posted by the tap run, so the chooser is started
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The for-result record holds the exact intent that receiveResult must be given for the
        // activity to accept the answer.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // A small file in the activity's cache directory; its name, proof.png, is what the later
        // check on the task logo looks for.
        File shot = new File(details.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The file's URI comes back as the picker's result, so the screen now holds a chosen
        // picture.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        details.findViewById(R.id.btn_upload).performClick();
        // Now that a picture is set, the next refusal is about the missing role and server text,
        // which shows the order of the checks.
        assertEquals("请输入您的角色名和区服", ShadowToast.getTextOfLatestToast());

        ((EditText) details.findViewById(R.id.et_task_input)).setText("角色甲 双线1服");
        details.findViewById(R.id.btn_upload).performClick();
        waitFor(() -> ShadowToast.showedToast("任务提交成功,请等待审核结果"));
        // After a successful submit the upload button hides and the flag image shows.
        assertEquals(View.GONE, details.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_flag).getVisibility());

        // Reopened, the task is pending review (1) with the uploaded picture's address.
        TaskModel pending = (TaskModel) open(main, "2").getIntent().getSerializableExtra("TaskModel");
        assertEquals(1, pending.getIsComplete());
        // The server stores the uploaded picture's address as the task logo, so it ends with the
        // uploaded file name.
        assertTrue(pending.getTaskLogo(), pending.getTaskLogo().endsWith("proof.png"));

        // Rejected (3): the screen offers the upload again.
        server().reviewTask(UserUtils.getUserId(), 2, false);
        TaskDetailsActivity rejected = open(main, "2");
        assertEquals(3, ((TaskModel) rejected.getIntent().getSerializableExtra("TaskModel")).getIsComplete());
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.btn_upload_again).getVisibility());

        // Done (2): no new picture can be picked.
        server().reviewTask(UserUtils.getUserId(), 2, true);
        TaskDetailsActivity passed = open(main, "2");
        assertEquals(2, ((TaskModel) passed.getIntent().getSerializableExtra("TaskModel")).getIsComplete());
        // For a passed task, tapping the picture button starts nothing, so the queue of started
        // intents is empty.
        passed.findViewById(R.id.btn_choose_pic).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, nextStarted());

        // My tasks lists the task.
        MyTaskActivity mine = launch(MyTaskActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A layout pass is needed so the list creates its first child view before its text is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list.getChildAt(0)).contains("试玩奖励：通宝+10"));
    }

    /**
     * startById does not start the screen at once, because the intent it produces carries the task
     * as the server reports it. For that reason the intent is polled for, and then the activity is
     * built from it.
     */
    private static TaskDetailsActivity open(MainActivity main, String taskId) throws Exception {
        TaskDetailsActivity.startById(main, taskId);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return Robolectric.buildActivity(TaskDetailsActivity.class, next[0]).setup().get();
    }
}
