// Stand-in for JPush (cn.jiguang.sdk:jpush), which no registry serves for Android; a plain
// host-service stand-in so the app's code runs. Only the members the app uses.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Push entry. There is no push server here: init gives the device a registration id kept in
 * preferences, and a tags call succeeds at once, its result going to the app's
 * JPushMessageReceiver (declared in the manifest) on the main thread, as the service would send it.
 */
public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        getRegistrationID(context);
        log("init");
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
        log("channel " + channel);
    }

    /** The id of this device, made once and kept. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** Replaces the device's tags; the result is reported to onTagOperatorResult with sequence. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        final Set<String> saved = new HashSet<>(tags);
        prefs(context).edit().putStringSet("tags", saved).apply();
        log("tags " + saved);
        final Context appContext = context.getApplicationContext();
        final JPushMessage message = new JPushMessage(sequence, saved, null, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageReceiver receiver : findReceivers(appContext)) {
                    receiver.onTagOperatorResult(appContext, message);
                }
            }
        });
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        log("notification opened " + msgId);
    }

    private static Set<JPushMessageReceiver> findReceivers(Context context) {
        Set<JPushMessageReceiver> receivers = new HashSet<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return receivers;
            }
            for (ActivityInfo receiver : info.receivers) {
                Class<?> type = Class.forName(receiver.name);
                if (JPushMessageReceiver.class.isAssignableFrom(type)) {
                    receivers.add((JPushMessageReceiver) type.newInstance());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot reach the JPushMessageReceiver", e);
        }
        return receivers;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
