/*
 * Holds one trial task: game fields, texts, reward, times, server, completion counts, the user's
 * apply and completion state, quota flag, the alt account used and popup settings. Status values
 * are int codes and several numeric values are strings, so callers compare each in its own type.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 试玩任务
 */
public class TaskModel implements Serializable {

    private static final long serialVersionUID = -3636655771716533707L;

    /**
     * The task id and game id are ints, unlike the String game ids in other models.
     */
    private int id;
    private int gameId;
    private String gameName;
    //游戏图标
    private String logoUrl;
    //已上传的截图
    private String taskLogo;
    //任务说明（HTML）
    private String content;
    //任务规则
    private String rule;
    //奖励类型：0 通宝，其他 优惠券
    private String rewardType;
    //奖励通宝
    private String rewardAmount;
    //奖励优惠券
    private String couponName;
    //开始时间 yyyy-MM-dd HH:mm:ss:SSS
    private String startTime;
    //截止时间 yyyy-MM-dd HH:mm:ss:SSS
    private String endTime;
    //截止时间（显示）
    private String endTimeStr;
    //开服时间
    private String wlkTime;
    //服名
    private String serverName;
    //完成人数
    private int completionsNumber;
    //报名状态：0 未报名，1 已报名
    private int applyStatus;
    //完成状态：0 待上传，1 审核中，2 已完成，3 未通过，4 已过期
    private int isComplete;
    //1 名额已满
    private int full;
    //报名使用的小号
    private String limited;
    //首页弹窗：0 每天一次，1 每三小时一次
    private int alertType;
    //弹窗图片
    private String popupImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTaskLogo() {
        return taskLogo;
    }

    public void setTaskLogo(String taskLogo) {
        this.taskLogo = taskLogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Reward type is text; "0" means coins and any other value means a coupon, so check it first
     * to choose between rewardAmount and couponName.
     */
    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * Reward amount is text, so parse it before doing arithmetic.
     */
    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The raw end time has milliseconds after a colon; endTimeStr is the form for display.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getWlkTime() {
        return wlkTime;
    }

    public void setWlkTime(String wlkTime) {
        this.wlkTime = wlkTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getCompletionsNumber() {
        return completionsNumber;
    }

    public void setCompletionsNumber(int completionsNumber) {
        this.completionsNumber = completionsNumber;
    }

    /**
     * Reads 0 when never set, which is the code for not applied.
     */
    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * Holds a five-way code from 0 to 4, not a yes/no flag, so test for each value.
     */
    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Only 1 means full; any other value, including the default 0, is not.
     */
    public int getFull() {
        return full;
    }

    public void setFull(int full) {
        this.full = full;
    }

    /**
     * The account used to apply, as a String.
     */
    public String getLimited() {
        return limited;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }

    /**
     * Reads 0 when never set, which selects the once-a-day popup rule.
     */
    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public String getPopupImg() {
        return popupImg;
    }

    public void setPopupImg(String popupImg) {
        this.popupImg = popupImg;
    }
}
