/*
 * Stand-in for OkGo 3 (com.lzy.okgo): no registry serves the library, so this small replacement holds
 * only what the app calls. A GET request that OkDownload runs on the OkGo client.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A GET request for one url; T is the type of its result (File for downloads).
 */
public class GetRequest<T> {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The OkHttp request builder for this url, for callers that add headers (e.g. Range).
     */
    public Request.Builder newRequestBuilder() {
        return new Request.Builder().url(url).get();
    }

    public OkHttpClient getClient() {
        return OkGo.getInstance().getOkHttpClient();
    }
}
