// Stand-in for MNImageBrowser (com.github.maning0303), which no registry serves.
// Only the members the app uses, written from its callers.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads one image of the browser into imageView; progressView is shown until the load ends.
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
