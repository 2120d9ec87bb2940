/*
 * Base64-encodes bytes on a single line.
 */
package com.zaltetia.library_base.utils;

import android.util.Base64;

/**
 * 编码
 */
public class EncodeUtils {

    /**
     * Base64 编码，不换行
     */
    public static String encodeToString(byte[] input) {
        // NO_WRAP leaves out line breaks but keeps padding, e.g. bytes {1, 2, 3} give "AQID".
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
