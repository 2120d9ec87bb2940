// Stand-in for AndPermission 2.0 (com.yanzhenjie:permission); the served support build has another
// API. Only the members the app uses, written from its callers.
package com.yanzhenjie.permission;

/**
 * Receives the result of a permission request.
 */
public interface Action<T> {
    void onAction(T data);
}
