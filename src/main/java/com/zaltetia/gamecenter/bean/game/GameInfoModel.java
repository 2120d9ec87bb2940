/*
 * Serializable bundle for one game, holding the core GameModel and the details around it. It has
 * counts of unfinished tasks and gift packs, int markers for joining the group and claiming the
 * coupon, ids for the product, the timed task and the activity, a recovery ratio string and a
 * nested activity entry. Every accessor is a plain get or set, except the recovery ratio getter,
 * which never returns null.
 */
package com.zaltetia.gamecenter.bean.game;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 游戏
 */

public class GameInfoModel implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it breaks the reading of copies stored
     * earlier.
     */
    private static final long serialVersionUID = -6994831656314156696L;

    //回收比例
    private String recoveryRatio;

    private int gameProductId;

    //未完成任务数
    private int taskNumber;

    //限时任务
    private int gameTaskId;

    //礼包数量
    private int giftNumber;
    //是否加入游戏群
    private int addGroup;

    //游戏基本信息
    private GameModel gameInfo;
    //是否领取新手劵
    private int coupon;
    /**
     * An int here, while GameModel stores its activityId as a String, so moving a value between
     * the two needs a conversion.
     */
    private int activityId;
    //超值活动
    private ActivityInfoEntity activityInfo;

    public int getGameTaskId() {
        return gameTaskId;
    }

    public void setGameTaskId(int gameTaskId) {
        this.gameTaskId = gameTaskId;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a field that was never set reads as
     * "" instead of null. Callers can then display or concatenate the value without a null check.
     */
    public String getRecoveryRatio() {
        if (TextUtils.isEmpty(recoveryRatio)){
            return "";
        }
        return recoveryRatio;
    }

    public void setRecoveryRatio(String recoveryRatio) {
        this.recoveryRatio = recoveryRatio;
    }

    public int getGameProductId() {
        return gameProductId;
    }

    public void setGameProductId(int gameProductId) {
        this.gameProductId = gameProductId;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public int getAddGroup() {
        return addGroup;
    }

    public void setAddGroup(int addGroup) {
        this.addGroup = addGroup;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    /**
     * Returns null until a GameModel is set.
     */
    public GameModel getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameModel gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Returns null when no activity has been set.
     */
    public ActivityInfoEntity getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfoEntity activityInfo) {
        this.activityInfo = activityInfo;
    }



    /**
     * Must stay Serializable: if a non-null activityInfo held a non-serializable type, serializing
     * the outer model would throw NotSerializableException.
     */
    public static class ActivityInfoEntity implements Serializable{

        private static final long serialVersionUID = -7791241598427543172L;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
