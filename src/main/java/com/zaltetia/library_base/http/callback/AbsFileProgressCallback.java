package com.zaltetia.library_base.http.callback;

import java.nio.charset.Charset;

/**
 * 文件上传回调：上传进度、成功时的响应文本和失败信息
 */
public abstract class AbsFileProgressCallback extends AbsBaseCallback {

    public abstract void onSuccess(String body);

    /**
     * 上传失败，error 为失败信息
     */
    public abstract void onError(String error);

    /**
     * 上传进度，在主线程调用
     *
     * @param total       总字节数
     * @param current     已上传字节数
     * @param isUploading 还在上传时为 true，最后一次为 false
     */
    public void onProgress(long total, long current, boolean isUploading) {
    }

    @Override
    public void onError(String code, String message) {
        onError(message);
    }

    @Override
    public void onResponse(byte[] body) {
        onSuccess(new String(body, Charset.forName("UTF-8")));
    }
}
