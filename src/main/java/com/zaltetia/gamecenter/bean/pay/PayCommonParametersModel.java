/*
 * Collects the fields of a top-up or redemption order request: user, signature, amount, payment
 * method, a description, the kind of request and, for redemptions, the order number and game. The
 * two coded choices are ints, while the amount and ids are strings. Left unset, paymentMethod and
 * payType are both 0, which by their own comments means WeChat and a top-up.
 */
package com.zaltetia.gamecenter.bean.pay;

import java.io.Serializable;

/**
 * 充值 / 赎回下单参数（请求体）
 */
public class PayCommonParametersModel implements Serializable {

    private static final long serialVersionUID = 7522664200207279855L;

    private String userId;
    /**
     * Signature sent with the request; it is stored as given and not computed in this class.
     */
    private String signature;
    //金额
    private String rechargeAmount;
    //支付方式：0 微信，1 支付宝
    private int paymentMethod;
    //支付说明
    private String paymentEntry;
    //0 充值，1 赎回
    private int payType;
    //赎回的订单号
    private String orderNo;
    private String gameId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentEntry() {
        return paymentEntry;
    }

    public void setPaymentEntry(String paymentEntry) {
        this.paymentEntry = paymentEntry;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
