/*
 * Hands the response body through unchanged, including an empty array when the response had no
 * body.
 */
package com.zaltetia.library_base.http.callback;

/**
 * 以字节数组返回响应体的回调，例如图片验证码
 */
public abstract class AbsOkhttpByteCallback extends AbsBaseCallback {

    public abstract void onSuccess(byte[] bytes);

    @Override
    public void onResponse(byte[] body) {
        onSuccess(body);
    }
}
