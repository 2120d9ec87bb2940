package com.zaltetia.gamecenter.bean.event;

/**
 * 退出登录（包括登录失效）
 */
public class LogoutEvent {
}
