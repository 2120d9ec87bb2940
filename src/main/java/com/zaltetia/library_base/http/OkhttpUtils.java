/*
 * Builds and runs ordinary HTTP requests on one shared OkHttpClient and delivers their outcome to
 * an AbsBaseCallback on the main thread. get(), post(), postJson() and newRequest() each return a
 * new RequestBuilder; its build() chooses the URL, tag and body, and execute() passes the request
 * to enqueue. enqueue reads the whole response on the OkHttp thread, then uses runOnMain to
 * deliver onStart, onResponse or onError, and onFinish in that order; OkhttpFileUtils calls the
 * same enqueue with its own client. cancelTag and cancelAll act only on calls made through this
 * class's client.
 */
package com.zaltetia.library_base.http;

import android.os.Handler;
import android.os.Looper;

import com.zaltetia.library_base.http.callback.AbsBaseCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通用网络请求。请求在 OkHttp 的线程池执行，回调在主线程。
 * 用法：OkhttpUtils.getInstance().post().addParam(k, v).url(url).execute(callback)
 */
public class OkhttpUtils {

    /**
     * Content type for both the raw jsonBody and the params-as-JSON body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread in posting order.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static OkhttpUtils instance;

    /**
     * Null until init or the first getClient call.
     */
    private OkHttpClient client;

    private OkhttpUtils() {
    }

    public static synchronized OkhttpUtils getInstance() {
        if (instance == null) {
            instance = new OkhttpUtils();
        }
        return instance;
    }

    /**
     * 默认配置的 Builder，调用方可以加拦截器后交给 init
     */
    public static OkHttpClient.Builder getBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * 用传入的 Builder 创建请求使用的 OkHttpClient
     */
    public static void init(OkHttpClient.Builder builder) {
        getInstance().client = builder.build();
    }

    /**
     * Package-private so RequestBuilder.execute can reach it; builds the default client on first
     * use if init was never called.
     */
    OkHttpClient getClient() {
        if (client == null) {
            client = getBuilder().build();
        }
        return client;
    }

    public RequestBuilder get() {
        return new RequestBuilder(RequestBuilder.GET);
    }

    /**
     * 表单 POST
     */
    public RequestBuilder post() {
        return new RequestBuilder(RequestBuilder.POST_FORM);
    }

    /**
     * 参数组成 JSON 对象作为请求体的 POST
     */
    public RequestBuilder postJson() {
        return new RequestBuilder(RequestBuilder.POST_JSON);
    }

    /**
     * 普通请求，参数拼在 url 上（GET）
     */
    public RequestBuilder newRequest() {
        // Same as get(): params end up in the query string.
        return new RequestBuilder(RequestBuilder.GET);
    }

    /**
     * 取消 tag 相同的请求，未设置 tag 的请求以 url 为 tag
     */
    public void cancelTag(Object tag) {
        // Only calls of this class's client are searched; uploads run on OkhttpFileUtils' client.
        cancelTag(getClient(), tag);
    }

    public void cancelAll() {
        getClient().dispatcher().cancelAll();
    }

    /**
     * Matching uses equals, so a String tag matches every call built from an equal url string when
     * no explicit tag was set.
     */
    static void cancelTag(OkHttpClient client, Object tag) {
        if (tag == null) {
            return;
        }
        // The dispatcher keeps waiting and running calls in separate lists, so both must be
        // scanned.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    static void runOnMain(Runnable runnable) {
        // Running inline on the main thread keeps the callback synchronous there, so onStart has
        // already run when execute returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Runs the request and reports to the callback on the main thread: onStart, then onResponse
     * with the body of a 2xx answer or onError, then onFinish. A cancelled call reports nothing
     * after onStart.
     */
    static void enqueue(OkHttpClient client, Request request, final AbsBaseCallback callback) {
        // onStart is delivered before the call is enqueued; because later callbacks also go
        // through the main handler, they cannot overtake it.
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call skips onError and also onFinish.
                if (call.isCanceled()) {
                    return;
                }
                deliverError(callback, AbsBaseCallback.CODE_NETWORK_ERROR, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                final byte[] body;
                try {
                    // The whole body is read here, on the OkHttp thread, so the main thread never
                    // does network I/O; a missing body becomes an empty array.
                    body = response.body() != null ? response.body().bytes() : new byte[0];
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        deliverError(callback, AbsBaseCallback.CODE_NETWORK_ERROR, "网络异常，请稍后重试");
                    }
                    return;
                } finally {
                    // Closing in finally releases the connection on both success and read failure;
                    // the status code stays readable afterwards.
                    response.close();
                }
                // Any non-2xx answer discards the body and uses the status as the code, e.g. 404
                // gives onError("404", "服务器异常（404），请稍后重试").
                if (!response.isSuccessful()) {
                    deliverError(callback, String.valueOf(response.code()), "服务器异常（" + response.code() + "），请稍后重试");
                    return;
                }
                // Checked only here because deliverError does its own null check.
                if (callback == null) {
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // finally guarantees onFinish even if onResponse throws; the exception
                        // still propagates on the main thread.
                        try {
                            callback.onResponse(body);
                        } finally {
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts onError then onFinish on the main thread; does nothing for a null callback.
     */
    private static void deliverError(final AbsBaseCallback callback, final String code, final String message) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(code, message);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * 一次请求的参数，由 get()/post()/postJson()/newRequest() 创建
     */
    public static class RequestBuilder {

        /**
         * Method kinds chosen by the OkhttpUtils factory methods; build() switches on them.
         */
        static final int GET = 0;
        static final int POST_FORM = 1;
        static final int POST_JSON = 2;

        private final int method;
        private String url;
        private Object tag;
        /**
         * params go to the body or, for GET, the query; urlParams always go to the query.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> urlParams = new LinkedHashMap<>();
        /**
         * When non-null it overrides the method and the params as the body.
         */
        private String jsonBody;

        RequestBuilder(int method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * null 值按空字符串发送
         */
        public RequestBuilder addParam(String key, String value) {
            // Repeating a key replaces its value but keeps its first position.
            params.put(key, value == null ? "" : value);
            return this;
        }

        public RequestBuilder params(Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Goes through addParam so null values become "" here too.
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * 拼在 url 上的参数，请求体另行设置时使用
         */
        public RequestBuilder addUrlParam(String key, String value) {
            urlParams.put(key, value == null ? "" : value);
            return this;
        }

        /**
         * 直接使用的 JSON 请求体，设置后 addParam 的参数不再放进请求体
         */
        public RequestBuilder jsonBody(String json) {
            // Passing null clears it and lets the method decide the body again.
            this.jsonBody = json;
            return this;
        }

        public RequestBuilder json(String json) {
            return jsonBody(json);
        }

        Request build() {
            // HttpUrl.parse returns null for malformed or non-http(s) URLs, which is turned into
            // an IllegalArgumentException.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("invalid url: " + url);
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            // Defaults to the url string as given, before query parameters are added.
            Request.Builder builder = new Request.Builder().tag(tag != null ? tag : url);
            // jsonBody is checked first, so even a builder from get() sends a POST when jsonBody
            // was set.
            if (jsonBody != null) {
                builder.post(RequestBody.create(JSON, jsonBody));
            } else if (method == POST_JSON) {
                // Values are all strings, so addParam("n", "1") gives {"n":"1"}, not a number.
                builder.post(RequestBody.create(JSON, new JSONObject(params).toString()));
            } else if (method == POST_FORM) {
                // Sent as application/x-www-form-urlencoded; an empty params map gives an empty
                // form body.
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                builder.post(form.build());
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                builder.get();
            }
            return builder.url(urlBuilder.build()).build();
        }

        public void execute(AbsBaseCallback callback) {
            // build() runs on the calling thread, so an invalid url throws here before onStart is
            // delivered.
            enqueue(getInstance().getClient(), build(), callback);
        }
    }
}
