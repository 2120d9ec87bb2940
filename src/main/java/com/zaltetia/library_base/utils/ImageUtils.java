/*
 * Shrinks a bitmap until its JPEG encoding fits a byte limit, first by lowering quality and then
 * by scaling.
 */
package com.zaltetia.library_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 把图片压缩到不超过 maxByteSize 字节（JPEG）：先降低质量，仍超出时再按比例缩小。
     * 原图已不超过时原样返回。
     */
    public static Bitmap compressToMaxSize(Bitmap src, long maxByteSize) {
        // A null bitmap or a limit of 0 or less is returned untouched.
        if (src == null || maxByteSize <= 0) {
            return src;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Checked at quality 100 first; if it already fits, the same object comes back with no
        // re-encoding.
        if (out.size() <= maxByteSize) {
            return src;
        }
        // Tries qualities 90, 80, down to 20; the loop leaves quality at 10 and out holding the
        // quality-20 bytes.
        int quality = 90;
        while (quality > 10) {
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxByteSize) {
                byte[] bytes = out.toByteArray();
                // The result is a new bitmap decoded from the JPEG bytes, not src, so any
                // transparency is lost.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            quality -= 10;
        }
        // Still too large at the lowest quality: shrink the sides by the square root of the ratio.
        double scale = Math.sqrt((double) maxByteSize / out.size());
        // Area scales with the square of the side, e.g. 400000 bytes at quality 20 with a 100000
        // limit gives scale 0.5, so 1000x800 becomes 500x400; Math.max keeps each side at least 1.
        int width = Math.max(1, (int) (src.getWidth() * scale));
        int height = Math.max(1, (int) (src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        out.reset();
        // Compressed at quality 10, the value the loop ended on.
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
