/*
 * Account requests: password and SMS-code login, image and SMS verification codes, password change
 * and reset, phone binding, profile and avatar updates, real-name attestation, and a check of
 * whether a phone is registered. Nearly all are GET requests with named parameters. bindPhone and
 * updateUser are POSTs, the latter with a Gson JSON body. Each method targets
 * HttpConstants.getApiHost() plus its path and passes the callback to execute. Where the current
 * user is needed, the phone or id is read from UserUtils when the call is made.
 */
package com.zaltetia.gamecenter.http;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;
import com.zaltetia.library_base.utils.EncryptUtils;

/**
 * Account endpoints. Passwords go through EncryptUtils.encryptToString before they are added, so
 * every call here sends the encrypted form, never the raw input.
 */
public class ApiUser {
    /**
     * 账号密码登录
     */
    public static void loginWithPassword(String userName, String password, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("userName", userName)
                .addParam("password", EncryptUtils.encryptToString(password))
                .url(HttpConstants.getApiHost() + HttpConstants.PASSWORD_LOGIN)
                .execute(callback);
    }

    /**
     * 手机号验证码登录
     */
    public static void loginWithCode(String phone, String smsCode, AbsBaseCallback callback) {
        // The SMS code is sent under the key "code", the same key used by validateVcode and
        // resetPassword.
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .addParam("code", smsCode)
                .url(HttpConstants.getApiHost() + HttpConstants.CODE_LOGIN)
                .execute(callback);
    }

    /**
     * The caller's vCode is sent under the lowercase key "vcode", next to the phone number.
     */
    public static void sendSmsCode(String phone, String vCode, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .addParam("vcode", vCode)
                .url(HttpConstants.getApiHost() + HttpConstants.SEND_CODE)
                .execute(callback);
    }

    /**
     * Only the phone number is sent. The response arrives through the callback like every other
     * request here.
     */
    public static void requestVcode(String phone, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .url(HttpConstants.getApiHost() + HttpConstants.VCODE)
                .execute(callback);
    }

    /**
     * The int type is turned into its decimal string under "codeType". For example, 2 is sent as
     * "2".
     */
    public static void validateVcode(String phone, String code, int type, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .addParam("code", code)
                .addParam("codeType", String.valueOf(type))
                .url(HttpConstants.getApiHost() + HttpConstants.VALIDATE_CODE)
                .execute(callback);
    }

    /**
     * Only the phone and the encrypted new password are sent. No old password is part of this
     * request.
     */
    public static void editPassword(String phone, String newPassword, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .addParam("newPassword", EncryptUtils.encryptToString(newPassword))
                .url(HttpConstants.getApiHost() + HttpConstants.EDIT_PASSWORD)
                .execute(callback);
    }

    /**
     * Unlike editPassword, this call also carries the verification code the user entered.
     */
    public static void resetPassword(String phone, String newPassword, String code, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .addParam("newPassword", EncryptUtils.encryptToString(newPassword))
                .addParam("code", code)
                .url(HttpConstants.getApiHost() + HttpConstants.FORGET_PASSWORD)
                .execute(callback);
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(String newPhone, String code, AbsBaseCallback callback) {
        // The old phone comes from UserUtils when the call is made, so it must still hold the
        // bound number. The new phone and its code come from the caller.
        OkhttpUtils.getInstance().post()
                .addParam("oldPhone", UserUtils.getUserPhone())
                .addParam("phone", newPhone)
                .addParam("code", code)
                .url(HttpConstants.getApiHost() + HttpConstants.BIND_PHONE)
                .execute(callback);
    }

    /**
     * The whole UserModel is serialized with a default Gson. Default Gson leaves out null fields,
     * so fields left null in the model are not sent.
     */
    public static void updateUser(UserModel userModel, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .jsonBody(new Gson().toJson(userModel))
                .url(HttpConstants.getApiHost() + HttpConstants.UPDATE_USER)
                .execute(callback);
    }

    /**
     * No parameters are sent. The account is identified only by the request headers.
     */
    public static void getAccountInfo(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .url(HttpConstants.getApiHost() + HttpConstants.ACCOUNT_INFO)
                .execute(callback);
    }

    /**
     * The path string given by the caller is sent as "avatarUrl" exactly as passed.
     */
    public static void updateAvatarUrl(String filePath, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("avatarUrl", filePath)
                .url(HttpConstants.getApiHost() + HttpConstants.UPDATE_AVATAR_URL)
                .execute(callback);
    }

    /**
     * The current user id is added from UserUtils alongside the name and card number the caller
     * supplies.
     */
    public static void submitRealNameAttest(String realName, String cardCode, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("userId", UserUtils.getUserId())
                .addParam("realName", realName)
                .addParam("cardCode", cardCode)
                .url(HttpConstants.getApiHost() + HttpConstants.ATTEST)
                .execute(callback);
    }

    /**
     * Only the phone is sent. The answer comes back through the callback.
     */
    public static void checkPhoneRegistered(String phone, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("phone", phone)
                .url(HttpConstants.getApiHost() + HttpConstants.CHECK_PHONE)
                .execute(callback);
    }
}
