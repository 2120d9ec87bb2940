/*
 * Holds one game gift pack: id, texts, activation code, expiry, stock, claim count and the user's
 * claim state.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 游戏礼包
 */
public class GiftModel implements Serializable {

    private static final long serialVersionUID = 6536014909150008618L;

    /**
     * The id is an int here, unlike the String ids of other models.
     */
    private int id;
    //礼包名
    private String name;
    //礼包内容
    private String details;
    //使用方法
    private String synopsis;
    //激活码
    private String cardCdk;
    //有效期
    private String endTime;
    //库存
    private int stock;
    //已领取数
    private int receiveCount;
    //领取状态：0 未领取，1 已领取
    private int receiveStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * Activation code; a String that may be null when none was set.
     */
    public String getCardCdk() {
        return cardCdk;
    }

    public void setCardCdk(String cardCdk) {
        this.cardCdk = cardCdk;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stock and claimed count are separate ints; nothing here checks that the claim count stays
     * within the stock.
     */
    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    /**
     * Reads 0 when never set, the same value as not claimed.
     */
    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }
}
