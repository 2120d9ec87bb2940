package com.zaltetia.library_base.http.callback;

/**
 * 请求回调基类。OkhttpUtils 在主线程依次调用 onStart、onResponse 或 onError、onFinish。
 */
public abstract class AbsBaseCallback {

    /**
     * Network failure: no connection, timeout or an unreachable host.
     */
    public static final String CODE_NETWORK_ERROR = "9001";

    /**
     * The body could not be read in the form the callback expects.
     */
    public static final String CODE_PARSE_ERROR = "9002";

    /**
     * 请求开始前调用
     */
    public void onStart() {
    }

    /**
     * 请求结束后调用，成功和失败都会调用
     */
    public void onFinish() {
    }

    /**
     * 请求失败。HTTP 错误时 code 为状态码，网络异常时为 9001，解析失败时为 9002。
     */
    public void onError(String code, String message) {
    }

    /**
     * Receives the body of a successful (2xx) response, on the main thread.
     */
    public abstract void onResponse(byte[] body);
}
