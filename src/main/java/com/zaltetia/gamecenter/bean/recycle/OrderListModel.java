/*
 * Holds one recycling order. It gathers product and channel identity, client type, four amounts,
 * account credentials and contacts, status, a platform flag, the recovery type both as stored and
 * as submitted, redemption data and a sub-account nickname. Every field is plain with a getter and
 * setter; the amounts are doubles, and tgyFlag is the only int, with every other field a String.
 */
package com.zaltetia.gamecenter.bean.recycle;

import java.io.Serializable;

/**
 * 回收订单（也是提交订单的请求体）
 */
public class OrderListModel implements Serializable {

    /**
     * Fixed serial version; changing it breaks reading instances serialized before the change.
     */
    private static final long serialVersionUID = 8820950224232981185L;

    /**
     * Record id, kept apart from orderNo; both are Strings.
     */
    private String id;
    private String orderNo;
    private String productId;
    private String productName;
    private String productLogo;
    //0 安卓，1 苹果
    private String clientType;
    /**
     * Channel id; channelName below is set on its own.
     */
    private String channelId;
    private String channelName;
    /**
     * Manufacturer id, a String like the one in GameRecycleProductModel.
     */
    private String firmId;
    /**
     * Creation time as a String; no parsing happens here.
     */
    private String createTime;
    //充值金额
    private double rechargeAmount;
    //估价金额
    private double valuationAmount;
    //冻结金额
    private double freezeAmount;
    //租赁收益
    private double rentIncomeAmount;
    /**
     * Account name for the game; together with gamePassword it forms the credentials the order
     * carries.
     */
    private String gameAccount;
    /**
     * Held as a plain String and returned unchanged by getGamePassword.
     */
    private String gamePassword;
    /**
     * Contact phone; no format check here.
     */
    private String phone;
    /**
     * QQ contact number as a String.
     */
    private String qq;
    /**
     * User id as a String, the same type used in UserModel and the pay request.
     */
    private String userId;
    //订单状态
    private String orderStatus;
    //1 平台渠道
    private int tgyFlag;
    /**
     * Free-text note; may be null.
     */
    private String remark;
    //回收方式
    private String recoveryType;
    //提交的回收方式
    private String commitRecoveryType;
    //是否可赎回
    private String isRansom;
    //赎回截止
    private String redeemEndTime;
    //小号昵称
    private String slaveNick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * double here, while the pay models hold rechargeAmount as a String.
     */
    public double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public double getValuationAmount() {
        return valuationAmount;
    }

    public void setValuationAmount(double valuationAmount) {
        this.valuationAmount = valuationAmount;
    }

    /**
     * Frozen amount; this class does not relate it to the other three amounts.
     */
    public double getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(double freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    /**
     * Rental income, a separate double with no derivation from the other amounts.
     */
    public double getRentIncomeAmount() {
        return rentIncomeAmount;
    }

    public void setRentIncomeAmount(double rentIncomeAmount) {
        this.rentIncomeAmount = rentIncomeAmount;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public String getGamePassword() {
        return gamePassword;
    }

    public void setGamePassword(String gamePassword) {
        this.gamePassword = gamePassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns 0 when never set, which differs from the platform value 1.
     */
    public int getTgyFlag() {
        return tgyFlag;
    }

    public void setTgyFlag(int tgyFlag) {
        this.tgyFlag = tgyFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRecoveryType() {
        return recoveryType;
    }

    public void setRecoveryType(String recoveryType) {
        this.recoveryType = recoveryType;
    }

    /**
     * Submitted recovery type, stored apart from recoveryType so the two can differ.
     */
    public String getCommitRecoveryType() {
        return commitRecoveryType;
    }

    public void setCommitRecoveryType(String commitRecoveryType) {
        this.commitRecoveryType = commitRecoveryType;
    }

    /**
     * Returns the redeemable flag as a String, so callers compare text.
     */
    public String getIsRansom() {
        return isRansom;
    }

    public void setIsRansom(String isRansom) {
        this.isRansom = isRansom;
    }

    /**
     * Redemption deadline as a String; this class does not parse it.
     */
    public String getRedeemEndTime() {
        return redeemEndTime;
    }

    public void setRedeemEndTime(String redeemEndTime) {
        this.redeemEndTime = redeemEndTime;
    }

    public String getSlaveNick() {
        return slaveNick;
    }

    public void setSlaveNick(String slaveNick) {
        this.slaveNick = slaveNick;
    }
}
