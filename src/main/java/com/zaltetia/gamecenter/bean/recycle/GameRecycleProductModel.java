/*
 * Describes one product offered for account recycling: its ids, game, name, two logos, an amount,
 * how often it has been recycled, the channels it applies to and a manufacturer id. Values are
 * stored as given. channelId is one comma-separated string, so callers split it to get the single
 * ids.
 */
package com.zaltetia.gamecenter.bean.recycle;

import java.io.Serializable;

/**
 * 回收商品
 */
public class GameRecycleProductModel implements Serializable {

    private static final long serialVersionUID = 1580762096515721136L;

    /**
     * Row id, separate from productId; both are Strings.
     */
    private String id;
    private String productId;
    private String gameId;
    private String productName;
    private String productLogo;
    /**
     * Second logo, kept apart from productLogo.
     */
    private String hotGameLogo;
    //金额
    private double amount;
    //回收次数
    private int recoveryCount;
    //渠道id，逗号分隔
    private String channelId;
    //厂商id
    private String firmId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public String getHotGameLogo() {
        return hotGameLogo;
    }

    public void setHotGameLogo(String hotGameLogo) {
        this.hotGameLogo = hotGameLogo;
    }

    /**
     * Amount as a double, unlike the String amounts of the pay models.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getRecoveryCount() {
        return recoveryCount;
    }

    public void setRecoveryCount(int recoveryCount) {
        this.recoveryCount = recoveryCount;
    }

    /**
     * Returns the raw string, for example "3,7"; splitting on commas gives the ids "3" and "7".
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }
}
