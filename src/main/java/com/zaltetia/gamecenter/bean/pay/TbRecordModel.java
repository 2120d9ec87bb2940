/*
 * Holds one entry of the record list that GroupTbRecordModel groups by month: when it happened,
 * which game, details, a type code, an amount, an income-or-expense code and a source string. The
 * class stores values only and does no grouping or formatting itself.
 */
package com.zaltetia.gamecenter.bean.pay;

import java.io.Serializable;

/**
 * 通宝记录
 */
public class TbRecordModel implements Serializable {

    private static final long serialVersionUID = 3080716296218933058L;

    //时间 yyyy-MM-dd HH:mm:ss
    private String time;
    private String gameName;
    private String details;
    //记录类型
    private int type;
    /**
     * Stored as a double, unlike the String amounts in the pay models.
     */
    private double money;
    //收支
    private int incomeExpend;
    /**
     * Source kept as a String, while type and incomeExpend are int codes.
     */
    private String fromType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getIncomeExpend() {
        return incomeExpend;
    }

    public void setIncomeExpend(int incomeExpend) {
        this.incomeExpend = incomeExpend;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
