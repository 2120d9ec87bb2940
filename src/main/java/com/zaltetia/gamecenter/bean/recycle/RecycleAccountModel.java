/*
 * Holds one sub-account offered for recycling: nickname, login name, password and two balances for
 * value and recharge. The class stores these as given and computes nothing from the balances.
 */
package com.zaltetia.gamecenter.bean.recycle;

import java.io.Serializable;

/**
 * 回收小号
 */
public class RecycleAccountModel implements Serializable {

    private static final long serialVersionUID = -1952814327431917048L;

    /**
     * Display nickname, separate from the login userName.
     */
    private String nick;
    private String userName;
    /**
     * Login password kept as a plain String field.
     */
    private String password;
    //价值
    private double costBalance;
    //充值
    private double consumeBalance;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public double getCostBalance() {
        return costBalance;
    }

    public void setCostBalance(double costBalance) {
        this.costBalance = costBalance;
    }

    public double getConsumeBalance() {
        return consumeBalance;
    }

    public void setConsumeBalance(double consumeBalance) {
        this.consumeBalance = consumeBalance;
    }
}
