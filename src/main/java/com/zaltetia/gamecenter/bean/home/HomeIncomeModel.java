/*
 * Holds one entry of the home page's earnings broadcast: who earned how much, from which game and
 * channel, on which client type and through which kind of order. The flags withdraw, clientType
 * and orderType are coded strings whose meanings sit in their field comments, while centerId and
 * gameId are ints. The class only stores values; it does no formatting or arithmetic.
 */
package com.zaltetia.gamecenter.bean.home;

import java.io.Serializable;

/**
 * 首页收益播报
 */
public class HomeIncomeModel implements Serializable {

    private static final long serialVersionUID = 5323039971536215423L;

    /**
     * Display name as received; this class does no masking.
     */
    private String userName;
    //收益
    private String money;
    //1 可提现
    private String withdraw;
    private String gameLogo;
    private String gameName;
    //0 安卓，1 苹果
    private String clientType;
    /**
     * Channel name for display only; no channel id is kept beside it.
     */
    private String channelName;
    /**
     * Time as a String, so its format is whatever the data carries.
     */
    private String createTime;
    //0 租赁，1 回收
    private String orderType;
    private int centerId;
    /**
     * int here, while HomeAnliModel keeps its gameId as a String.
     */
    private int gameId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
