/*
 * Handles the JPush broadcasts this receiver is registered for, branching on the intent action.
 * Registration, custom-message and notification-arrival actions are only logged. When a
 * notification is opened, the open is reported to JPush, the payload is unwrapped, and
 * openFromPushExtras hands off to launchMainWithPush, which starts MainActivity carrying a
 * PushModel (or null).
 */
package com.zaltetia.gamecenter.receicer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.library_base.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below reads the extras bundle, so an intent without extras is dropped
        // before any action is checked.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        LogUtils.d("onReceive - " + intent.getAction() + ", extras: " + bundle.toString());

        // Any action not listed here falls through and produces only the log line above.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.d("JPush用户注册成功");
            String regId = JPushInterface.getRegistrationID(context);
            LogUtils.d("jpush-registrationID：" + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("接受到推送下来的通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // The open is reported before the payload is parsed, so it is counted even when
            // parsing later fails.
            JPushInterface.reportNotificationOpened(context, msgId);
            LogUtils.d("[JpushReceiver] 用户点击打开了消息:" + extras);
            try {
                // A null payload becomes "{}" so the JSONObject constructor does not throw; with
                // no "extras" key, extras stays null, Gson returns null, and MainActivity starts
                // with a null model. A payload that is not JSON throws here and is caught below,
                // so no activity is started.
                JSONObject pushObj = new JSONObject(extras == null ? "{}" : extras);
                // A nested "extras" field replaces the whole payload, e.g.
                // {"extras":{"gameId":"5"}} yields the text {"gameId":"5"}; otherwise the full
                // payload is parsed as the model.
                extras = pushObj.has("extras") ? pushObj.optString("extras") : extras;
                openFromPushExtras(context, extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always tries to start MainActivity: a payload Gson cannot map gives a null model, and if the
     * first launch throws, a second launch is made with a null model.
     */
    private void openFromPushExtras(Context context, String extras) {
        try {
            PushModel pushModel;
            try {
                pushModel = new Gson().fromJson(extras, PushModel.class);
            } catch (Exception e) {
                pushModel = null;
            }
            launchMainWithPush(context, pushModel);
        } catch (Exception e) {
            launchMainWithPush(context, (PushModel) null);
        }
    }

    private void launchMainWithPush(Context context, PushModel pushModel) {
        Intent intent = new Intent(context, MainActivity.class);
        // The receiver's context is not an Activity, so starting an activity from it needs a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PushModel", pushModel);
        context.startActivity(intent);
    }

    /**
     * Gson fills the fields by matching JSON keys to field names, so renaming a field changes
     * which key it reads; Serializable lets the model travel as an intent extra.
     */
    public static class PushModel implements Serializable {
        private String gameId;
        private String taskId;
        private String type;
        private String orderId;
        private String externalLink;

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getExternalLink() {
            return externalLink;
        }

        public void setExternalLink(String externalLink) {
            this.externalLink = externalLink;
        }
    }
}
