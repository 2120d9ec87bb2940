// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which no registry serves; a
// plain host-service stand-in so the app's code runs. Only the members the app uses.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Hears how a share went.
 */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
