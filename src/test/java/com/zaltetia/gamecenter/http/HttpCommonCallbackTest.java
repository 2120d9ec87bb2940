/*
 * Checks HttpCommonCallback's envelope rules as driven by OkhttpUtils. Recorder writes each
 * callback as a string, so a test can assert the exact order, such as "[error X msg, finish]". The
 * tests cover a login followed by account info, a category list, and an unknown token that gives
 * ERR_USER_NOT_LOGIN, logs the user out and posts LogoutEvent. A private loopback HttpServer then
 * returns bodies that are not JSON, lack success, refuse the call, fail with HTTP 500 or carry a
 * plain value. Once it stops, a connection failure is checked too. call sends one GET and returns
 * after finish.
 */
package com.zaltetia.gamecenter.http;

import com.sun.net.httpserver.HttpServer;
import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.bean.event.LogoutEvent;
import com.zaltetia.gamecenter.bean.game.GameCategoryListModel;
import com.zaltetia.gamecenter.bean.user.AccountInfoModel;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's envelope rules (HttpCommonCallback over OkhttpUtils) against the stand-in server.
 */
public class HttpCommonCallbackTest extends AppTestBase {

    /** Records what the app's callback reports. */
    static class Recorder<T> extends HttpCommonCallback<T> {
        /**
         * Every callback is logged in order; in each case asserted here, "finish" comes last, so
         * waiting for it means the request is over.
         */
        final List<String> calls = new ArrayList<>();
        T result;
        List<T> list;

        @Override
        public void onResult(T bean) {
            result = bean;
            calls.add("result");
        }

        @Override
        public void onListResult(List<T> result) {
            list = result;
            calls.add("list");
        }

        @Override
        public void onError(String code, String message) {
            calls.add("error " + code + " " + message);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    private boolean loggedOut;

    @Subscribe
    public void onLogout(LogoutEvent event) {
        loggedOut = true;
    }

    @Test
    public void codeLoginThenAccountInfo() throws Exception {
        login("13900090001");
        // The empty braces create an anonymous subclass, which keeps AccountInfoModel as the type
        // argument of its generic superclass at run time.
        Recorder<AccountInfoModel> info = new Recorder<AccountInfoModel>() {};
        ApiUser.getAccountInfo(info);
        waitFor(() -> info.calls.contains("finish"));
        assertTrue(info.calls.toString(), info.calls.contains("result"));
        // A new account has a gold amount of 0; the delta of 0.001 is there for comparing doubles.
        assertEquals(0, info.result.getGoldAmount(), 0.001);
    }

    @Test
    public void listsAndExpiredLogin() throws Exception {
        Recorder<GameCategoryListModel> categories = new Recorder<GameCategoryListModel>() {};
        ApiGame.getGameCategories(categories);
        waitFor(() -> categories.calls.contains("finish"));
        // A list answer arrives through onListResult, so list is set and result stays null.
        assertFalse(categories.list.isEmpty());
        assertTrue(categories.list.get(0).getTypeName().length() > 0);

        // A token the server does not know: the app logs out and reports the expiry.
        login("13900090002");
        // Requests still carrying the good token would bring it back: let them end before it expires.
        awaitRequests();
        // The saved token is replaced with one the server does not know.
        UserUtils.saveUserSession("expired-token");
        // The test subscribes only around this call, so onLogout sees the logout caused by the
        // expired token.
        EventBus.getDefault().register(this);
        Recorder<AccountInfoModel> info = new Recorder<AccountInfoModel>() {};
        ApiUser.getAccountInfo(info);
        waitFor(() -> info.calls.contains("finish"));
        EventBus.getDefault().unregister(this);
        // No result is delivered: only the error with its code and message, then finish.
        assertEquals("[error ERR_USER_NOT_LOGIN 账号登录已失效，请重新登录, finish]", info.calls.toString());
        assertFalse(UserUtils.isLoggedIn());
        assertTrue(loggedOut);
    }

    @Test
    public void malformedAndFailedAnswers() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Chooses the body by path; any other path, including /broken, gets a success envelope
            // whose result is "42".
            String body = path.equals("/plain") ? "<html>" : path.equals("/nosuccess") ? "{\"result\":1}"
                    : path.equals("/refused") ? "{\"success\":false,\"retCode\":\"E1\",\"message\":\"不行\"}"
                    : "{\"success\":true,\"result\":\"42\"}";
            // /broken sends that success body with status 500, so the assertion below shows that
            // the status is checked before the body.
            int status = path.equals("/broken") ? 500 : 200;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        odd.start();
        String base = "http://127.0.0.1:" + odd.getAddress().getPort();
        try {
            // A body that is not JSON gives 9002, and JSON without a success field gives 9004.
            assertEquals("error 9002 数据解析异常", call(base + "/plain").calls.get(0));
            assertEquals("error 9004 数据格式异常", call(base + "/nosuccess").calls.get(0));
            // A refusal passes on the server's own retCode and message.
            assertEquals("error E1 不行", call(base + "/refused").calls.get(0));
            // Only the code is fixed for a 500; the text after it is not asserted.
            assertTrue(call(base + "/broken").calls.get(0).startsWith("error 500 "));
            Recorder<Object> scalar = call(base + "/scalar");
            // A plain value in result is delivered through onResult as it is, here as the string
            // "42".
            assertEquals("42", scalar.result);
        } finally {
            odd.stop(0);
        }
        // The server has stopped, so the same URL now fails to connect, giving 9001 and leaving
        // result null.
        Recorder<Object> down = call(base + "/scalar");
        assertEquals("error 9001 网络异常，请稍后重试", down.calls.get(0));
        assertNull(down.result);
    }

    /**
     * Sends one GET through OkhttpUtils and returns only after the recorder has logged finish.
     */
    private static Recorder<Object> call(String url) throws Exception {
        Recorder<Object> recorder = new Recorder<Object>() {};
        OkhttpUtils.getInstance().get().url(url).execute(recorder);
        waitFor(() -> recorder.calls.contains("finish"));
        return recorder;
    }
}
