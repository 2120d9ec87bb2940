/*
 * Holds a user's profile: id, account name, nickname, phone, avatar, a real-name flag and a
 * password value. Flags are strings, so a real-name check compares text with "1" as the field
 * comment gives.
 */
package com.zaltetia.gamecenter.bean.user;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = 2194827459674384022L;

    /**
     * User id as a String, the same type the pay request and recycle order use.
     */
    private String userId;
    //账号
    private String userName;
    //昵称
    private String nick;
    /**
     * Phone number stored as given; no format check here.
     */
    private String phone;
    //头像
    private String avatarUrl;
    //1 已实名
    private String isReal;
    //为空时需设置密码
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIsReal() {
        return isReal;
    }

    public void setIsReal(String isReal) {
        this.isReal = isReal;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
