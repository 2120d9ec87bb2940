/*
 * Shares a web page through the Umeng share panel, limited to WeChat, WeChat Moments, QQ and
 * QZone. configurePlatforms registers the WeChat and QQ app credentials with PlatformConfig and is
 * called from UmengManager.initSdk. shareWebPage builds a UMWeb with a title, description and
 * thumbnail and opens the panel for the given activity. It forwards the share listener's result,
 * error and cancel events to the optional ShareCallback.
 */
package com.zaltetia.library_umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享工具类
 * 支持：
 * 微信好友、微信朋友圈、QQ好友、QQ空间
 */
public class ShareUtils {

    /**
     * Receives the outcome of shareWebPage, one method per listener event; the start event is not
     * forwarded.
     */
    public interface ShareCallback {
        /**
         * 分享成功
         * @param platform
         */
        void onShareResult(SHARE_MEDIA platform);
        /**
         * 分享失败
         * @param platform
         * @param t
         */
        void onShareError(SHARE_MEDIA platform, Throwable t);
        /**
         * 取消分享
         * @param platform
         */
        void onShareCancel(SHARE_MEDIA platform);
    }


    /**
     * 设置分享appid
     */
    public static void configurePlatforms() {
        //微信appId,appKey
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 分享Web页面
     *
     * @param activity
     * @param url
     * @param title
     * @param description
     * @param shareIconResId
     * @param shareIconUrl
     * @param callback
     */
    public static void shareWebPage(Activity activity, String url, String title, String description, int shareIconResId, String shareIconUrl, final ShareCallback callback) {
        // A non-empty icon URL wins: the network image becomes the thumbnail and the local
        // resource becomes that image's own thumb. Otherwise only the resource image is used.
        UMImage thumb;
        //分享图标地址不为空，优先从地址加载，否则取资源id
        if (!TextUtils.isEmpty(shareIconUrl)) {
            //设置网络图片为分享Icon
            thumb = new UMImage(activity, shareIconUrl);
            //资源图片作为网络图片的缩略图
            UMImage defaultShareImg = new UMImage(activity, shareIconResId);
            defaultShareImg.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            thumb.setThumb(defaultShareImg);
        } else {
            //设置本地资源图片为分享Icon
            thumb = new UMImage(activity, shareIconResId);
        }
        // Scale compression is applied to whichever image was chosen, so both branches end up
        // scaled.
        thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        //设置分享信息及Icon
        UMWeb web = new UMWeb(url);
        // Title and description are passed through as given, with no truncation or null check
        // here.
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述

        //分享到微信、朋友圈，QQ、QQ空间
        new ShareAction(activity).withMedia(web)//分享内容
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)//分享面板显示项
                .setCallback(new UMShareListener() {
                    // Nothing is reported when sharing starts.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Each event checks the callback for null on its own, so a null callback
                        // simply drops every outcome.
                        if (callback != null) {
                            callback.onShareResult(share_media);
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (callback != null) {
                            callback.onShareError(share_media, throwable);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (callback != null) {
                            callback.onShareCancel(share_media);
                        }
                    }
                }).open();
    }
}
