/*
 * Holds the two unread counts, messages and coupons, as plain ints.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * 未读数量
 */
public class NoReadMsgModel implements Serializable {

    private static final long serialVersionUID = 1828132923517975028L;

    //未读消息
    private int messageCount;
    //未读优惠券
    private int couponCount;

    /**
     * Reads 0 if never set, which also stands for no unread items.
     */
    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
