/*
 * Sharing entry points that each request storage permission and then share a web page through
 * ShareUtils. The account-value share and the app share call reportShare only after a successful
 * share; error and cancel callbacks do nothing. shareToPlatform never reports. A denied permission
 * ends the flow silently.
 */
package com.zaltetia.gamecenter.utils;

import android.support.v4.app.FragmentActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.constant.Constants;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.RandomUtil;
import com.zaltetia.library_base.utils.permission.PermissionUtils;
import com.zaltetia.library_umeng.ShareUtils;

public class CommonShareUtils {

    public static void shareAccountValue(final FragmentActivity activity, final String shareType,
                                         final String goodName, final String shareThumbUrl, final String shareMoney) {
        PermissionUtils.requestStoragePermission(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // One 32-character random key goes into both the share URL and the report, tying
                // the server record to that link.
                final String key = RandomUtil.randomString(true, 32);
                String shareUrl = Constants.getRecycleShareUrl(goodName, shareMoney, key);
                String shareTitle;
                // shareMoney must parse as a number. Example: "150" gives a title with the game
                // name and amount, while "80" or "100" gives the fixed title.
                if (Double.valueOf(shareMoney) > 100) {
                    shareTitle = "快来测测吧，我的" + goodName + "账号价值" + shareMoney + "元";
                } else {
                    shareTitle = "震惊！吃鸡2天，账号变现888元";
                }
                String shareDescribe = "游戏账号价值大评比，快来测测你的账号值多少";
                ShareUtils.shareWebPage(activity, shareUrl, shareTitle, shareDescribe,
                        R.drawable.ic_launcher, shareThumbUrl, new ShareUtils.ShareCallback() {
                            @Override
                            public void onShareResult(SHARE_MEDIA share_media) {
                                // Only a completed share is reported, tagged with the caller's
                                // share type and the key built into the URL.
                                reportShare(shareType, key, activity);
                            }

                            @Override
                            public void onShareError(SHARE_MEDIA share_media,
                                                     Throwable throwable) {

                            }

                            @Override
                            public void onShareCancel(SHARE_MEDIA share_media) {

                            }
                        });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Shares a caller-supplied page, passing 0 where the other shares pass a drawable resource. No
     * result is reported or acted on.
     */
    public static void shareToPlatform(final FragmentActivity activity, final String webUrl,
                                       final String shareTitle, final String shareDescribe, final String thumbUrl) {
        PermissionUtils.requestStoragePermission(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                ShareUtils.shareWebPage(activity, webUrl, shareTitle, shareDescribe, 0
                        , thumbUrl, new ShareUtils.ShareCallback() {
                            @Override
                            public void onShareResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onShareError(SHARE_MEDIA share_media,
                                                     Throwable throwable) {

                            }

                            @Override
                            public void onShareCancel(SHARE_MEDIA share_media) {

                            }
                        });
            }

            @Override
            public void onDenied() {
            }
        });
    }


    //region 分享APP
    public static void shareApp(final FragmentActivity activity) {
        PermissionUtils.requestStoragePermission(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // This key is reported but is not part of the fixed URL, and the share type is
                // sent as an empty string.
                final String key = RandomUtil.randomString(true, 32);
                ShareUtils.shareWebPage(activity, "https://www.pgyer.com/demo-app", "【示例App】游戏，一起玩！能回收的手游平台！",
                        "送卡、送劵、送首充！收号、收人、收兄弟！老号换新游，账号秒回收——就来示例App", R.drawable.ic_launcher_full, null, new ShareUtils.ShareCallback() {
                            @Override
                            public void onShareResult(SHARE_MEDIA share_media) {
                                reportShare("", key, activity);
                            }

                            @Override
                            public void onShareError(SHARE_MEDIA share_media,
                                                     Throwable throwable) {

                            }

                            @Override
                            public void onShareCancel(SHARE_MEDIA share_media) {

                            }
                        });
            }

            @Override
            public void onDenied() {

            }
        });
    }
    //endregion

    //region 服务端上报分享信息
    private static void reportShare(String reportShareType, String shareValue, final FragmentActivity activity) {
        ApiCommon.saveShareNotes(reportShareType, shareValue, new HttpCommonCallback<Object>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
            }

            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onStart() {
                LoadingDialog.show(activity);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }
    //endregion
}
