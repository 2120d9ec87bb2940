/*
 * Holds one game coupon: id, names, game scope, times, face value and claim and use state, all
 * kept as received.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 游戏优惠券
 */
public class GameCouponModel implements Serializable {

    private static final long serialVersionUID = -7146097522418520393L;

    /**
     * The coupon id is a String, while gameId below is an int.
     */
    private String id;
    //优惠券名
    private String couponName;
    //游戏id，-1 为全部游戏可用
    private int gameId;
    private String gameName;
    //领取截止时间 yyyy-MM-dd HH:mm:ss
    private String endTime;
    //有效期
    private String expireTime;
    //面值
    private String waiverAmount;
    //领取状态：1 已领取
    private String receiveStatus;
    //使用状态
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    /**
     * A value of -1 means the coupon fits every game, so check for it before matching a single
     * game id.
     */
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getWaiverAmount() {
        return waiverAmount;
    }

    public void setWaiverAmount(String waiverAmount) {
        this.waiverAmount = waiverAmount;
    }

    /**
     * Claim state is text; a claimed coupon holds "1", so compare as a string.
     */
    public String getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
