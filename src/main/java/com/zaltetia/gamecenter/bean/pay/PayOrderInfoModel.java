/*
 * Holds the order number, amount, payment method and creation time of a pay order, all as strings.
 * paymentMethod is a String here but an int in the request model, so the same choice is compared
 * as text on this side.
 */
package com.zaltetia.gamecenter.bean.pay;

import java.io.Serializable;

/**
 * 支付订单信息
 */
public class PayOrderInfoModel implements Serializable {

    private static final long serialVersionUID = -4364832951596124695L;

    private String orderNo;
    /**
     * Amount kept as a String, so callers must parse it before any arithmetic.
     */
    private String rechargeAmount;
    //1 支付宝，其他 微信
    private String paymentMethod;
    /**
     * Creation time as received; no parsing happens here.
     */
    private String createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
