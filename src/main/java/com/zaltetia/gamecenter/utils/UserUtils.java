/*
 * Reads and writes the logged-in user's state in MMKV: the user model as JSON, the session token,
 * a per-phone account record and the last login names. Every login check is derived from the
 * stored UserModel, which is re-read on each call. The account record's key is built from that
 * model's phone, so the record must be cleared before the model.
 */
package com.zaltetia.gamecenter.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.gamecenter.bean.event.ModifyUserInfoEvent;
import com.zaltetia.gamecenter.bean.user.AccountInfoModel;
import com.zaltetia.gamecenter.bean.user.UserModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 从缓存获取用户信息，及实时用户信息的存储
 */

public class UserUtils {

    //用户是否已经进行了实名制
    public static boolean isRealNameVerified() {
        // Short-circuits on isLoggedIn, so the second read happens only once a model and a user id
        // exist; real-name status is the string "1".
        return isLoggedIn() && TextUtils.equals("1", getUserModel().getIsReal());
    }

    // 判断用户是否已登录
    public static boolean isLoggedIn() {
        // Needs both a stored model and a non-empty user id.
        return !(getUserModel() == null || TextUtils.isEmpty(getUserId()));
    }

    //用户退出登录 清理缓存
    public static void clearLoginInfo() {
        try {
            // Removed first because its key uses the phone from the UserModel removed next; in the
            // reverse order the key would no longer match.
            MMKVUtils.getMMKV().removeValueForKey("AccountInfoModel" + getUserPhone());
            MMKVUtils.getMMKV().removeValueForKey("UserModel");
            MMKVUtils.getMMKV().removeValueForKey("UserSession");
            TgyApplication.getInstance().setJPushTags();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during cleanup wipes the whole store, so no partial login remains.
            MMKVUtils.getMMKV().clearAll();
        }
    }

    //保存用户token
    public static void saveUserSession(String session) {
        if (session == null) {
            // Stores an empty string rather than null, and getUserSession likewise returns ""
            // instead of null.
            session = "";
        }
        MMKVUtils.getMMKV().encode("UserSession", session);
    }

    //获取用户token
    public static String getUserSession() {
        String session = MMKVUtils.getMMKV().decodeString("UserSession");
        return TextUtils.isEmpty(session) ? "" : session;
    }

    //保存用户信息
    public static void saveUserModel(UserModel model) {
        try {
            MMKVUtils.putString("UserModel", new Gson().toJson(model));
            // The tags update and the change event come after the write so they see the new model;
            // if serialising throws, neither runs.
            TgyApplication.getInstance().setJPushTags();
            //更新完成之后通知所有页面做出对应的更新动作,
            EventBus.getDefault().post(new ModifyUserInfoEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取用户信息
    public static UserModel getUserModel() {
        try {
            return MMKVUtils.getObject("UserModel", UserModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure yields a freshly constructed UserModel rather than null.
            return new UserModel();
        }
    }

    //获取用户信息，未登录时为空的UserModel
    public static UserModel getUserInfo() {
        UserModel model = getUserModel();
        return model == null ? new UserModel() : model;
    }

    //获取用户手机号
    public static String getUserPhone() {
        UserModel model = getUserModel();
        if (model == null) {
            return "";
        }

        return model.getPhone();
    }

    //获取用户Id
    public static String getUserId() {
        UserModel userModel = getUserModel();
        if (userModel == null) {
            return "";
        }
        return userModel.getUserId();
    }

    // 缓存账户数据
    public static void saveAccountInfo(AccountInfoModel model) {
        try {
            // Keyed by the current phone, or by the bare prefix when no model is stored, so each
            // account keeps its own record.
            MMKVUtils.putString("AccountInfoModel" + getUserPhone(), new Gson().toJson(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取账户缓存数据
    public static AccountInfoModel getAccountInfo() {
        try {
            return MMKVUtils.getObject("AccountInfoModel" + getUserPhone(), AccountInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new AccountInfoModel();
        }
    }

    // 记录上次登录用户的用户名或手机号
    public static void saveLastUserAccount(String userName) {
        // Empty names are ignored, which leaves the previous value in place.
        if (!TextUtils.isEmpty(userName)) {
            MMKVUtils.getMMKV().encode("LastUserAccount", userName);
        }
    }

    // 获取上次登录用户的用户名或手机号
    public static String getLastUserAccount() {
        String userName;
        try {
            userName = MMKVUtils.getMMKV().decodeString("LastUserAccount");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when decoding fails.
            userName = null;
        }
        return userName;
    }

    // 记录上次登录用户的手机号
    public static void saveLastUserPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            MMKVUtils.getMMKV().encode("LastUserPhone", phone);
        }
    }

    // 获取上次登录用户的手机号
    public static String getLastUserPhone() {
        return MMKVUtils.getMMKV().decodeString("LastUserPhone");
    }
}
