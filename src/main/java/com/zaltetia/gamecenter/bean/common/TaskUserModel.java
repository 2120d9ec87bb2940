/*
 * Plain user record for task display whose getters never return null: each getter turns a null or
 * empty field into an empty string, so callers can bind the values to views without null checks,
 * while setters store values unchanged.
 */
package com.zaltetia.gamecenter.bean.common;

import android.text.TextUtils;

/**
 * 用户信息
 */
public class TaskUserModel {
    private String userName;     // 用户(玩家)名称
    private String userImgUrl;   /* 用户(玩家)头像 */
    private String amounts;      /* 任务奖励金额 */

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImgUrl() {
        if (TextUtils.isEmpty(userImgUrl)) {
            return "";
        }
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getAmounts() {
        if (TextUtils.isEmpty(amounts)) {
            return "";
        }
        return amounts;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }
}
