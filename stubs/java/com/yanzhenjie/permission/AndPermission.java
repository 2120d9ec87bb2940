// Stand-in for AndPermission 2.0 (com.yanzhenjie:permission); the served support build has another
// API. Only the members the app uses, written from its callers.
package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Entry: AndPermission.with(context).runtime().permission(..).onGranted(..).onDenied(..).start().
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    /** Kinds of request that can be made from a context. */
    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public PermissionRequest runtime() {
            return new PermissionRequest(context);
        }
    }
}
