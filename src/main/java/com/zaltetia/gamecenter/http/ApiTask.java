/*
 * Request builders for game tasks: the full list, the user's own tasks, task details, applying,
 * uploading a proof screenshot, and a short home-page list. Each call builds a POST or GET from
 * the OkhttpUtils singleton, adds parameters, targets HttpConstants.getApiHost() plus one path,
 * and hands the callback to execute. User id and phone come from UserUtils when the call is made.
 * The class keeps no state.
 */
package com.zaltetia.gamecenter.http;

import android.text.TextUtils;

import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;

import java.util.HashMap;

public class ApiTask {

    public static void getGameTaskList(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + HttpConstants.GAME_TASK_LIST)
                .execute(callback);
    }

    public static void getUserGameTaskList(int pageIndex, int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + HttpConstants.GAME_TASK_BY_USER_ID_LIST)
                .execute(callback);
    }

    public static void getGameTaskInfo(String gameTaskId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("userId", UserUtils.getUserId())
                .addParam("id", gameTaskId)
                .url(HttpConstants.getApiHost() + HttpConstants.GAME_TASK_INFO)
                .execute(callback);
    }

    /**
     * userSlaveId is sent under the key "limited". The user's phone and id are read from
     * UserUtils, so a user must be logged in for those values to be meaningful.
     */
    public static void applyGameTask(String gameTaskId, String userSlaveId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("taskId", gameTaskId)
                .addParam("userPhone", UserUtils.getUserPhone())
                .addParam("userId", UserUtils.getUserId())
                .addParam("limited", userSlaveId)
                .url(HttpConstants.getApiHost() + HttpConstants.APPLY_TASK)
                .execute(callback);
    }

    public static void uploadTaskImg(String gameTaskId, String imgUrl, String remark, AbsBaseCallback callback) {
        // A null or empty remark becomes "", so "taskContent" is always present. When no remark is
        // given it is sent as an empty value rather than null.
        remark = TextUtils.isEmpty(remark) ? "" : remark;
        OkhttpUtils.getInstance().post()
                .addParam("id", gameTaskId)
                .addParam("taskLogo", imgUrl)
                .addParam("taskContent", remark)
                .url(HttpConstants.getApiHost() + HttpConstants.UPLOAD_TASK_IMG)
                .execute(callback);
    }

    /**
     * Marked deprecated. A plain GET with no parameters.
     */
    @Deprecated
    public static void getTodaySendAmounts(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .url(HttpConstants.getApiHost() + HttpConstants.TODAY_SEND_AMOUNTS)
                .execute(callback);
    }


    /**
     * Always asks for page 1 with 10 items.
     */
    public static void getGameTaskHomeList(AbsBaseCallback callback) {
        HashMap params = new HashMap<>();
        params.put("pageIndex", String.valueOf(1));
        params.put("pageSize", String.valueOf(10));

        // The user id is added only when logged in, so anonymous users can still load the list.
        // The server then gets no "userId" key, not an empty one.
        if (UserUtils.isLoggedIn()) {
            params.put("userId", UserUtils.getUserId());
        }

        OkhttpUtils.getInstance().post()
                .params(params)
                .url(HttpConstants.getApiHost() + HttpConstants.GAME_TASK_HOME_LIST)
                .execute(callback);
    }
}
