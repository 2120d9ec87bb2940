/*
 * Collects fixed event id strings for click tracking, one per tracked screen or button, each with
 * a comment naming where it applies.
 */
package com.zaltetia.gamecenter.constant;

/**
 * Every member is a public static final String, so each is a compile-time constant copied into
 * calling classes, and changing one means recompiling those callers.
 */
public class ConstantsClickAgent {

    /**
     * 首页点击次数
     */
    public static final String homeEvent = "home";

    /**
     * 注册点击次数
     */
    public static final String registerEvent = "register";

    /**
     * 单机回收点击
     */
    public static final String recoveryEvent = "revovery";


    /**
     * 单机回收模块点击
     */
    public static final String recoveryDetailEvent = "revoveryDetail";

    /**
     * 任务大厅点击
     */
    public static final String taskParkEvent = "taskPark";

    /**
     * 游戏悬浮入口点击
     */
    public static final String gameActivityEvent = "gameActivity";

    /**
     * 游戏中心页面点击
     */
    public static final String gameCenterDetailsEvent = "gameCenterDetails";

    /**
     * 首页点击全部游戏
     */
    public static final String homeClickAllGameEvent = "HomeClickAllGame";


}
