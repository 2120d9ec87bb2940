// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which no registry serves; a
// plain host-service stand-in so the app's code runs. Only the members the app uses.
package com.umeng.socialize.bean;

/**
 * Share platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
