/*
 * Decodes encoded image bytes into a Bitmap and hands it to ImageUtils for size-limited
 * compression.
 */
package com.zaltetia.library_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 字节数据转图片
 */
public class BitmapCompressUtil {

    /**
     * 解码图片数据，并压缩到不超过 maxKb KB
     *
     * @return 图片，数据为空或无法解码时返回 null
     */
    public static Bitmap decodeAndCompress(byte[] data, int maxKb) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        // The 1024L makes the product a long, e.g. 200 gives 204800 bytes; maxKb of 0 or less
        // returns the decoded bitmap unchanged.
        return ImageUtils.compressToMaxSize(bitmap, maxKb * 1024L);
    }
}
