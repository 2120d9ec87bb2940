/*
 * Serializable bundle of two ints passed when the login screen is opened: a login type and a back
 * position.
 */
package com.zaltetia.gamecenter.bean.intent;

import java.io.Serializable;

/**
 * 类描述：启动登录界面需要携带的数据实体
 */
public class LoginArgumentsModel implements Serializable {
	
	private static final long serialVersionUID = -390549828892702447L;
	/**
	 * Starts at -1 and stays there with the no-argument constructor; the two-argument constructor
	 * overwrites both defaults.
	 */
	private int backPosition = -1;
	private int loginType = 0;

	/**
	 * Takes loginType first and backPosition second, so callers must pass them in that order.
	 */
	public LoginArgumentsModel(int loginType,int backPosition){
		this.backPosition=backPosition;
		this.loginType=loginType;
	}

	public LoginArgumentsModel(){

	}

	public int getBackPosition() {
		return backPosition;
	}

	public void setBackPosition(int backPosition) {
		this.backPosition = backPosition;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
