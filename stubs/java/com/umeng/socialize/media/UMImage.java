// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which no registry serves; a
// plain host-service stand-in so the app's code runs. Only the members the app uses.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A shared image, from a URL or a drawable resource.
 */
public class UMImage extends BaseMediaObject {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final String imageUrl;
    private final int imageRes;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.imageRes = 0;
    }

    public UMImage(Context context, int imageRes) {
        this.imageUrl = null;
        this.imageRes = imageRes;
    }
}
