/*
 * Turns the raw response body into a JSONObject for subclasses. Runs on the main thread inside
 * enqueue's try/finally, so onFinish follows whether onJsonResponse or the parse-error onError is
 * called.
 */
package com.zaltetia.library_base.http.callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 把响应体按 UTF-8 读成字符串，再解析成 JSONObject 交给 onJsonResponse。
 * 不是 JSON 对象的响应体以 9002 "数据解析异常" 回调 onError。
 */
public abstract class AbsJSONObjectCallbackStringCallback extends AbsBaseCallback {

    public abstract void onJsonResponse(JSONObject body);

    @Override
    public void onResponse(byte[] body) {
        JSONObject json;
        try {
            json = new JSONObject(new String(body, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            // Called directly on this callback, so a subclass's onError sees code "9002" exactly
            // as for a network error.
            onError(CODE_PARSE_ERROR, "数据解析异常");
            return;
        }
        onJsonResponse(json);
    }
}
