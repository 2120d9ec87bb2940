// Stand-in for PictureSelector (com.github.LuckSiege.PictureSelector 2.x), whose only served build
// is AndroidX. Only the members the app uses, written from its callers.
package com.luck.picture.lib.config;

/**
 * Picker constants.
 */
public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** Default request code of the picker. */
    public static final int CHOOSE_REQUEST = 188;
    /** Intent extra holding the chosen media list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
