// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which no registry serves; a
// plain host-service stand-in so the app's code runs. Only the members the app uses.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * A share: what to share, the platforms the panel offers and who hears the outcome. The share
 * panel is a plain list dialog. The chosen platform's app is played as present: it takes the
 * share, which is printed with the platform, and the listener hears the success.
 */
public class ShareAction {

    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Opens the share panel of the display list, titled with what is shared. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = platformName(displayList[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(media != null && media.getTitle() != null ? media.getTitle() : "分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform = displayList[which];
                        share();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Shares to the chosen platform. */
    public void share() {
        if (callback == null || platform == null) {
            return;
        }
        callback.onStart(platform);
        System.out.println("分享到" + platformName(platform) + ": "
                + (media == null ? "" : media.getTitle() + " " + media.toUrl()));
        callback.onResult(platform);
    }

    private static String platformName(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            default:
                return "QQ空间";
        }
    }
}
