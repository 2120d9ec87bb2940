package com.zaltetia.gamecenter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetia.library_base.http.OkhttpUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.runner.RunWith;
import android.content.Intent;

import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.UserUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTestBase {

    protected StubServer server() {
        return TestApp.server();
    }

    /** Lets the app's requests in flight answer, so none lands on the next test's main looper. */
    @After
    public void awaitRequests() throws Exception {
        OkHttpClient client = ReflectionHelpers.callInstanceMethod(OkhttpUtils.getInstance(), "getClient");
        Dispatcher calls = client.dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs in by SMS code through the app's own calls (captcha, SMS, code login), keeping the user the
     * way the login screen does; the token is kept by the app's header interceptor.
     */
    protected void login(final String phone) throws Exception {
        // As the login screen does when it opens.
        UserUtils.clearLoginInfo();
        final String[] error = new String[1];
        final String oldCaptcha = StubServer.lastCaptcha(phone);
        ApiUser.requestVcode(phone, null);
        waitFor(() -> StubServer.lastCaptcha(phone) != null && !StubServer.lastCaptcha(phone).equals(oldCaptcha));
        final String oldSms = StubServer.lastSmsCode(phone);
        ApiUser.sendSmsCode(phone, StubServer.lastCaptcha(phone), new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object bean) {
            }

            @Override
            public void onError(String code, String msg) {
                error[0] = msg;
            }
        });
        waitFor(() -> error[0] != null || (StubServer.lastSmsCode(phone) != null && !StubServer.lastSmsCode(phone).equals(oldSms)));
        ApiUser.loginWithCode(phone, StubServer.lastSmsCode(phone), new HttpCommonCallback<UserModel>() {
            @Override
            public void onResult(UserModel user) {
                UserUtils.saveUserModel(user);
            }

            @Override
            public void onError(String code, String msg) {
                error[0] = msg;
            }
        });
        waitFor(() -> error[0] != null || UserUtils.isLoggedIn());
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
    }

    /** The next activity the app asked Android to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the app at its launcher and lets the splash run its course to the main screen. */
    protected static MainActivity startMain() throws Exception {
        launch(WelcomeActivity.class);
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = nextStarted();
            return next[0] != null;
        });
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Every visible text under the view, in order. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
