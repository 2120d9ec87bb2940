/*
 * Carries two int codes, one for the payment type and one for the payment result. The constructor
 * sets both, and each setter replaces one on its own.
 */
package com.zaltetia.gamecenter.bean.event;

public class PayEvent {
    //支付类型
    private int payType;
    //支付结果
    private int payResultType;

    public PayEvent(int payType, int payResultType) {
        this.payType = payType;
        this.payResultType = payResultType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayResultType() {
        return payResultType;
    }

    public void setPayResultType(int payResultType) {
        this.payResultType = payResultType;
    }
}
