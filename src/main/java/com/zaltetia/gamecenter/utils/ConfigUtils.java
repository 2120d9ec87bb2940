/*
 * Wraps the MMKV store for app preferences and caches. Keys are a fixed prefix joined to today's
 * date or the current user's phone, so a value lasts for one day or belongs to one user. Search
 * history and the game category list are kept as Gson JSON. loadConfigInfo serves the cached
 * server config or fetches it and caches it.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltetia.gamecenter.bean.common.ConfigInfoModel;
import com.zaltetia.gamecenter.bean.game.GameCategoryListModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigUtils {

    /**
     * Uses the device's default time zone, so a flag keyed with this string stops applying once
     * the local date changes; keys from earlier days are left in storage.
     */
    private static String todayDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    //更新APP版本：记录每天是否弹出过更新弹框
    public static void markAppUpdateFlag() {
        MMKVUtils.getMMKV().encode("FlagAppUpdate" + todayDateString(), true);
    }

    /**
     * Defaults to false, so a new day counts as "not yet prompted".
     */
    public static boolean isAppUpdateFlagSet() {
        return MMKVUtils.getMMKV().decodeBool("FlagAppUpdate" + todayDateString(), false);
    }

    //保存搜索关键词历史记录
    public static ArrayList<String> getSearchHistory() {
        // A missing, empty or unparseable value gives a new empty list, so callers never get null.
        try {
            String json = MMKVUtils.getMMKV().decodeString("SearchHistory");
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            ArrayList<String> list = new Gson().fromJson(json,
                    new TypeToken<List<Object>>() {
                    }.getType());
            if (list == null) {
                return new ArrayList<>();
            }
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void clearSearchHistory() {
        try {
            MMKVUtils.getMMKV().removeValueForKey("SearchHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the keyword to the front: with [a, b, c], adding b stores [b, a, c], and adding d
     * stores [d, a, b, c]. The list has no length cap.
     */
    public static void addSearchHistory(String keyword) {
        try {
            ArrayList<String> list = getSearchHistory();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i), keyword)) {
                    list.remove(i);
                }
            }
            list.add(0, keyword);
            String json = new Gson().toJson(list);
            MMKVUtils.getMMKV().encode("SearchHistory", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //微信appId
    public static String getWxAppId() {
        // Returns the built-in default until setWxAppId stores a value.
        return MMKVUtils.getMMKV().decodeString("WxAppId", "WX_APP_ID_PLACEHOLDER");
    }

    public static void setWxAppId(String wxAppId) {
        MMKVUtils.getMMKV().encode("WxAppId", wxAppId);
    }

    //返回调用方法
    public interface OnConfigCallback {

        void onConfigLoaded(ConfigInfoModel configInfoModel);
    }

    //region 获取配置信息
    public static void loadConfigInfo(final Context context, final OnConfigCallback callback) {
        try {
            ConfigInfoModel model = MMKVUtils.getObject("ConfigInfoModel", ConfigInfoModel.class);
            if (model != null && callback != null) {
                callback.onConfigLoaded(model);
                return;
            }
            // The config is requested by the module id "serverInfo".
            ApiCommon.getModDataByModId("serverInfo", new HttpCommonCallback<ConfigInfoModel>() {

                // Toasts and the loading dialog depend on having a callback, so a background
                // refresh shows no UI.
                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (callback != null) {
                        ToastUtils.show(errorMessage);
                    }
                }

                @Override
                public void onListResult(List<ConfigInfoModel> list) {
                    // Only the first element is used; a null first element ends the call with no
                    // callback and nothing cached.
                    if (list != null && list.size() > 0) {
                        ConfigInfoModel configInfo = list.get(0);
                        if (configInfo == null) {
                            return;
                        }
                        MMKVUtils.putString("ConfigInfoModel", new Gson().toJson(configInfo));
                        if (callback != null) {
                            callback.onConfigLoaded(configInfo);
                        }
                    } else {
                        if (callback != null) {
                            ToastUtils.show("网络通讯异常,请稍后重试");
                        }
                    }
                }

                @Override
                public void onResult(ConfigInfoModel result) {

                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        LoadingDialog.show(context);
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        LoadingDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                LoadingDialog.dismiss();
            }
        }
    }
    //endregion

    //region Msg notification
    public static int getNoReadMsgCount() {
        return MMKVUtils.getMMKV().decodeInt("NoReadCountMsg" + UserUtils.getUserPhone(), 0);
    }

    public static void setNoReadMsgCount(int count) {
        MMKVUtils.getMMKV().encode("NoReadCountMsg" + UserUtils.getUserPhone(), count);
    }

    public static int getNoReadCouponCount() {
        return MMKVUtils.getMMKV().decodeInt("NoReadCountCoupon" + UserUtils.getUserPhone(), 0);
    }

    public static void setNoReadCouponCount(int count) {
        MMKVUtils.getMMKV().encode("NoReadCountCoupon" + UserUtils.getUserPhone(), count);
    }
    //endregion

    //region GameCategoryList
    public static List<GameCategoryListModel> getGameCategoryList() {
        try {
            String json = MMKVUtils.getMMKV().decodeString("GameCategoryListModel");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return new Gson().fromJson(json,
                    new TypeToken<List<GameCategoryListModel>>() {
                    }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveGameCategoryList(List<GameCategoryListModel> categoryList) {
        try {
            if (categoryList == null || categoryList.size() == 0) {
                return;
            }
            String json = new Gson().toJson(categoryList);
            MMKVUtils.getMMKV().encode("GameCategoryListModel", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region 记录每日特殊标记
    public static String getTodayFlag(String tag) {
        return MMKVUtils.getMMKV()
                .decodeString("TodayFlag&" + TimeUtils.format(TimeUtils.now(), "yyyy-MM-dd") + "&" + tag);
    }

    public static void setTodayFlag(String tag) {
        MMKVUtils.getMMKV().encode("TodayFlag&" + TimeUtils.format(TimeUtils.now(), "yyyy-MM-dd") + "&" + tag, tag);
    }
    //endregion

    //region 是否弹出渠道设置提示框
    public static boolean isRecycleChannelAlertEnabled() {
        return MMKVUtils.getMMKV().decodeBool("RecycleTgyChannelAlert", true);
    }

    public static void setRecycleChannelAlert(boolean showed) {
        MMKVUtils.getMMKV().encode("RecycleTgyChannelAlert", !showed);
    }
    //endregion

    //region 绑定支付宝账号
    public static String getZfbAccount() {
        // Defaults to an empty string for a user with no stored account.
        return MMKVUtils.getMMKV().decodeString("ZfbAccount&" + UserUtils.getUserPhone(), "");
    }

    public static void setZfbAccount(String account) {
        MMKVUtils.getMMKV().encode("ZfbAccount&" + UserUtils.getUserPhone(), account);
    }
    //endregion

    //region 引导页
    public static boolean isGuideShown() {
        return MMKVUtils.getMMKV().decodeBool("ShowGuide", false);
    }

    public static void setGuideShown(boolean showGuide) {
        MMKVUtils.getMMKV().encode("ShowGuide", showGuide);
    }

    /**
     * Called just before the main screen opens, as GuideActivity does on its way there: from then on
     * the guide counts as passed.
     */
    public static void prepareEnterMain() {
        setGuideShown(true);
    }
    //endregion

}
