/*
 * Event object that carries the user data of a successful login to its receivers.
 */
package com.zaltetia.gamecenter.bean.event;

import com.zaltetia.gamecenter.bean.user.UserModel;

/**
 * 登录成功
 */
public class LoginEvent {
    private UserModel userModel;

    public LoginEvent(UserModel userModel) {
        this.userModel = userModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
