/*
 * Generic wrapper whose result field takes whatever type T the caller names, so one class serves
 * every reply shape.
 */
package com.zaltetia.gamecenter.http;

/**
 * 接口返回的整体数据：{success, code, message, retCode, result}。HttpCommonCallback 用它解析
 * result 为数组的返回。
 */
public class HttpResponse<T> {
    /**
     * success and code are separate fields; this class does not derive one from the other.
     */
    private boolean success;
    private String code;
    private String message;
    /**
     * A second code string beside code.
     */
    private String retCode;
    /**
     * Payload of type T; null until set.
     */
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
