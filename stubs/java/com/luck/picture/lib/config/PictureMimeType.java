// Stand-in for PictureSelector (com.github.LuckSiege.PictureSelector 2.x), whose only served build
// is AndroidX. Only the members the app uses, written from its callers.
package com.luck.picture.lib.config;

/**
 * Media kinds the picker can open.
 */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
