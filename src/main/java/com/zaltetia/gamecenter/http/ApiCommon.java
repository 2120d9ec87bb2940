/*
 * Wraps the app's shared backend calls as static methods on the OkhttpUtils singleton, each
 * posting to HttpConstants.getApiHost() plus a fixed path. The calls cover file upload, activity
 * and CMS lists, share and click logging, push-message counts, the home alert, user init, adverts
 * and the qq value. Most methods hand the caller's AbsBaseCallback straight to execute. The rest
 * wrap a HttpCommonCallback to chain further requests or update ConfigUtils. Upload takes two
 * requests: requestUploadUrl first fetches upload credentials and then posts the file, and
 * uploadImage follows that with ApiUser.updateAvatarUrl. getNoReadCount and updatePushStatus keep
 * the unread counters stored in ConfigUtils in step with the server.
 */
package com.zaltetia.gamecenter.http;

import android.text.TextUtils;

import com.zaltetia.gamecenter.bean.common.GetUploadUrlModel;
import com.zaltetia.gamecenter.bean.common.NoReadMsgModel;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpFileUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;
import com.zaltetia.library_base.http.callback.AbsFileProgressCallback;
import com.zaltetia.library_base.utils.EncodeUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 通用http请求类
 */
public class ApiCommon {

    /**
     * Fired after getNoReadCount has stored the counts, or at once when no user is logged in; it
     * carries no data, so listeners read the counts back from ConfigUtils.
     */
    public interface OnNoReadMsgCallback {

        void onNoReadCountLoaded();
    }

    /**
     * 获取oss的上传参数并上传文件
     *
     * @param filePath 文件路径
     * @param callback 上传后的回调
     */
    public static void requestUploadUrl(final String filePath, final OnGetUploadUrlCallback callback) {
        // Step one of two: this POST returns host, dir, policy, access id and signature, and the
        // file upload needs all of them, so it can only start inside onResult.
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/common/oss/get/upload/url")
                .execute(new HttpCommonCallback<GetUploadUrlModel>() {
                    @Override
                    public void onError(String code, String message) {
                        // A failure here both shows a toast and reports to the callback, while a
                        // failure in the file upload below only reports.
                        ToastUtils.show(message);
                        if (callback != null) {
                            callback.onUploadUrlFailed(message);
                        }
                    }

                    @Override
                    public void onResult(GetUploadUrlModel response) {
                        //可以获取到host和dir
                        final String host = response.getHost();
                        final String name = new File(filePath).getName();
                        // The object key is dir plus the bare file name, with no separator added;
                        // e.g. dir "avatar/" and path "/sdcard/a.jpg" give key "avatar/a.jpg", and
                        // two files with the same name in the same dir get the same key.
                        final String key = response.getDir() + name;

                        HashMap<String, File> fileMap = new HashMap<>();
                        // The file goes out as the multipart field "file", next to the policy and
                        // signature fields fetched in step one.
                        fileMap.put("file", new File(filePath));

                        OkhttpFileUtils.getInstance().upload().url(host)
                                .addParam("name", name)
                                .addParam("key", key)
                                .addParam("policy", response.getPolicy())
                                .addParam("OSSAccessKeyId", response.getAccessid())
                                .addParam("success_action_status", "200")
                                .addParam("signature", response.getSignature())
                                .files(fileMap)
                                .execute(new AbsFileProgressCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    // The string handed to onSuccess is ignored; the reported URL
                                    // is rebuilt from the image host and the key chosen above,
                                    // e.g. image host + "avatar/a.jpg".
                                    @Override
                                    public void onSuccess(String picUrl) {
                                        //拼接图片域名得到服务器上的完整地址
                                        picUrl = EnvironmentConfig.getImgHost() + key;
                                        LogUtils.info("picUrl：" + picUrl);
                                        if (callback != null) {
                                            callback.onUploadUrlReady(picUrl);
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        // Upload failures reach the same onUploadUrlFailed as
                                        // credential failures, so callers cannot tell the two
                                        // steps apart.
                                        if (callback != null) {
                                            callback.onUploadUrlFailed(error);
                                        }
                                    }

                                    @Override
                                    public void onProgress(long total, long current, boolean isUploading) {
                                    }
                                });
                    }
                });
    }

    /**
     * Uploads the file and then saves the resulting URL through ApiUser.updateAvatarUrl.
     * onUploadSuccess fires only after both the upload and that update succeed, and an error in
     * any of the three requests ends in onUploadFailed.
     */
    public static void uploadImage(final String filePath, final UploadCallback callback) {
        requestUploadUrl(filePath, new OnGetUploadUrlCallback() {
            @Override
            public void onUploadUrlReady(final String picUrl) {
                ApiUser.updateAvatarUrl(picUrl, new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String code, String message) {
                        if (callback != null) {
                            callback.onUploadFailed(message);
                        }
                    }

                    @Override
                    public void onResult(Object response) {
                        if (callback != null) {
                            // picUrl is the URL built in requestUploadUrl; the avatar update's
                            // response is not used.
                            callback.onUploadSuccess(picUrl);
                        }
                    }
                });
            }

            @Override
            public void onUploadUrlFailed(String error) {
                if (callback != null) {
                    callback.onUploadFailed(error);
                }
            }
        });
    }

    /**
     * Result of uploadImage; error carries the message from whichever step failed.
     */
    public interface UploadCallback {
        void onUploadSuccess(String picUrl);

        void onUploadFailed(String error);
    }

    /**
     * Result of requestUploadUrl alone; picUrl is the image host joined with the object key.
     */
    public interface OnGetUploadUrlCallback {
        void onUploadUrlReady(String picUrl);

        void onUploadUrlFailed(String error);
    }

    public static void getActivityList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/activity/anon/list")
                .execute(callback);
    }

    /**
     * @param dataId 配置的点击数据ID
     */
    public static void updateClickCount(String dataId, AbsBaseCallback callback) {
        // String.valueOf leaves a String as is, but turns a null dataId into the text "null".
        OkhttpUtils.getInstance().post().addParam("dataId", String.valueOf(dataId))
                .url(HttpConstants.getApiHost() + "/cms/anon/updateClickCount")
                .execute(callback);

    }

    public static void saveShareNotes(String productId, final String shareNo, AbsBaseCallback callback) {
        // The remark depends on whether a product is given: a null or empty productId logs an
        // invite-friends share, and any other value logs a valuation share.
        String remark = TextUtils.isEmpty(productId) ? "邀请好友" : "估价分享";
        // clientType is fixed at "0". User id and name are read from UserUtils when the call runs,
        // and getUserInfo() is dereferenced directly, so user info must be loaded first.
        OkhttpUtils.getInstance().postJson().addParam("clientType", "0")
                .addParam("productId", productId)
                .addParam("remark", remark)
                .addParam("shareNo", shareNo)
                .addParam("userId", UserUtils.getUserId())
                .addParam("userName", UserUtils.getUserInfo().getUserName())
                .url(HttpConstants.getApiHost() + "/share/anon/saveNotes")
                .execute(callback);
    }

    public static void getPushMessages(int pageIndex, int pageSize, AbsBaseCallback callback) {
        // Messages are looked up by the stored phone number, not by user id.
        OkhttpUtils.getInstance().postJson().addParam("phone", UserUtils.getUserPhone())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/push/getMessage")
                .execute(callback);
    }

    public static void getModDataByModId(String modId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().addParam("modId", modId)
                .url(HttpConstants.getApiHost() + "/cms/anon/getModDataByModId")
                .execute(callback);

    }

    /**
     * Takes the same module id as getModDataByModId but calls the paged endpoint with pageIndex
     * and pageSize.
     */
    public static void getModDataPageByModId(String modId, int pageIndex, int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().addParam("modId", modId)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/cms/anon/getModData4PageByModId")
                .execute(callback);
    }

    public static void getNoReadCount(final ApiCommon.OnNoReadMsgCallback callback) {
        // A logged-out user gets no request and no counter update, but the callback still fires,
        // so callers can refresh from the existing ConfigUtils values.
        if (!UserUtils.isLoggedIn()) {
            if (callback != null) {
                callback.onNoReadCountLoaded();
            }
            return;
        }
        OkhttpUtils.getInstance().post().addParam("phone", UserUtils.getUserPhone()).addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + "/push/getNoReadCount")
                .execute(new HttpCommonCallback<NoReadMsgModel>() {
                    // Errors are swallowed and the callback is not called, so a listener waiting
                    // on it gets nothing.
                    @Override
                    public void onError(String code, String message) {
                    }

                    @Override
                    public void onResult(NoReadMsgModel response) {
                        // A null body also skips the callback and leaves the stored counts
                        // unchanged.
                        if (response == null) {
                            return;
                        }

                        // Both counters are written before the callback, so the listener sees the
                        // new values.
                        ConfigUtils.setNoReadMsgCount(response.getMessageCount());
                        ConfigUtils.setNoReadCouponCount(response.getCouponCount());
                        if (callback != null) {
                            callback.onNoReadCountLoaded();
                        }

                    }
                });
    }

    /**
     * 更新消息已读状态
     */
    public static void updatePushStatus() {
        // Marks the messages for the stored phone number as read on the server.
        OkhttpUtils.getInstance().post().addParam("phone", UserUtils.getUserPhone())
                .url(HttpConstants.getApiHost() + "/push/updateStatus")
                .execute(new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object response) {
                        // Only the message counter is reset locally; the coupon counter set by
                        // getNoReadCount keeps its value.
                        ConfigUtils.setNoReadMsgCount(0);
                    }
                });
    }

    /**
     * 获取首页弹窗数据
     */
    public static void getHomeAlert(AbsBaseCallback callback) {
        // userId is always present: the current id when logged in, an empty string otherwise, so
        // the server gets the same parameter names either way.
        final HashMap<String, String> params = new HashMap<>();
        if (UserUtils.isLoggedIn()) {
            params.put("userId", UserUtils.getUserId());
        } else {
            params.put("userId", "");
        }
        //取消之前未完成的同一请求
        OkhttpUtils.getInstance().cancelTag(HttpConstants.getApiHost() + "/user/anon/findHomeAlert");
        // The cancel runs before the new post, so only an earlier call is dropped and not this
        // one; the tag passed is the same full URL this request is posted to.
        OkhttpUtils.getInstance().post().params(params).url(HttpConstants.getApiHost() + "/user/anon/findHomeAlert").execute(callback);
    }

    /**
     * 保存点击记录
     */
    public static void saveClickCount(String textContent, AbsBaseCallback callback) {
        // textContent must be non-null. Its bytes, in the platform default charset, go through
        // EncodeUtils.encodeToString and are sent as clickCount.
        OkhttpUtils.getInstance().post().addParam("clickCount", EncodeUtils.encodeToString(textContent.getBytes()))
                .url(HttpConstants.getApiHost() + "/click/anon/saveClickCount")
                .execute(callback);
    }

    /**
     * 初始化用户
     */
    public static void initUser() {
        // Both the result and any error are ignored; the call is made only for its effect on the
        // server.
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/user/anon/init")
                .execute(new HttpCommonCallback<Object>() {
                    @Override
                    public void onResult(Object response) {
                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                });
    }

    /**
     * 首页广告位
     */
    public static void getAdvertList(int advertType, AbsBaseCallback callback) {
        // advertType selects the ad slot and is sent as a string.
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/home/anon/advertList")
                .addParam("advertType", String.valueOf(advertType))
                .execute(callback);
    }

    /**
     * 获取qq
     */
    public static void getNoticeQq(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/home/anon/getNoticeQQ")
                .execute(callback);
    }

    /**
     * 保存QQ
     */
    public static void saveQq(String qq) {
        // The caller gets no callback, and success or failure is discarded, as in initUser.
        OkhttpUtils.getInstance().post().addParam("qq", qq).url(HttpConstants.getApiHost() + "/userFriend/saveqq")
                .execute(new HttpCommonCallback<Object>() {
                    @Override
                    public void onResult(Object response) {
                    }

                    @Override
                    public void onError(String code, String message) {
                    }
                });
    }
}
