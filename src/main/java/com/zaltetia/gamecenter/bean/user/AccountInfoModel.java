/*
 * Serializable snapshot of one user account. It holds the id and account number as strings,
 * balances and running totals as doubles, counts as ints, plus gold, frozen amount and coupons
 * received. Each field has a plain getter and setter, and the class does no arithmetic, so totals
 * and counts are only as consistent as whatever sets them. Unset numbers read as 0 and unset
 * strings as null.
 */
package com.zaltetia.gamecenter.bean.user;

import java.io.Serializable;

public class AccountInfoModel implements Serializable{

	private static final long serialVersionUID = -7817456415711595852L;
	/**
	 * The id and account number are strings, so leading zeros or non-digit characters pass through
	 * unchanged.
	 */
	private String  accountId       ;//账户ID
	private String  accountNo       ;//账户编号
	/**
	 * Money fields are doubles, so sums made from them outside this class can carry rounding
	 * error; for example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double  availableBalance;//可用余额
	private double  boundBalance    ;//绑定余额
	/**
	 * Charge, consume and recovery each have an amount and a count, but nothing ties the two
	 * together, so an amount of 0 with a count above 0 is accepted.
	 */
	private double  chargeAmount    ;//累计充值金额
	private int     chargeCount     ;//累计充值次数
	private double  consumeAmount   ;//累计消费金额
	private int     consumeCount    ;//累计消费次数
	private double  currencyAmount  ;// 钱包金额
	private double  recoveryAmount  ; // 累计回收
	private int     recoveryCount   ; //累计回收次数
	
	private double goldAmount;
	private double freezeAmount;
    /**
     * An int counter with no bound or sign check, returned exactly as set.
     */
    private int receiveCouponNums;//累计领取代金券
    
    
    
    
    
	public double getGoldAmount() {
		return goldAmount;
	}
	public void setGoldAmount(double goldAmount) {
		this.goldAmount = goldAmount;
	}
	public double getFreezeAmount() {
		return freezeAmount;
	}
	public void setFreezeAmount(double freezeAmount) {
		this.freezeAmount = freezeAmount;
	}
	public int getReceiveCouponNums() {
		return receiveCouponNums;
	}
	public void setReceiveCouponNums(int receiveCouponNums) {
		this.receiveCouponNums = receiveCouponNums;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public double getAvailableBalance() {
		return availableBalance;
	}
	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}
	public double getBoundBalance() {
		return boundBalance;
	}
	public void setBoundBalance(double boundBalance) {
		this.boundBalance = boundBalance;
	}
	public double getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	public int getChargeCount() {
		return chargeCount;
	}
	public void setChargeCount(int chargeCount) {
		this.chargeCount = chargeCount;
	}
	public double getConsumeAmount() {
		return consumeAmount;
	}
	public void setConsumeAmount(double consumeAmount) {
		this.consumeAmount = consumeAmount;
	}
	public int getConsumeCount() {
		return consumeCount;
	}
	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}
	public double getCurrencyAmount() {
		return currencyAmount;
	}
	public void setCurrencyAmount(double currencyAmount) {
		this.currencyAmount = currencyAmount;
	}
	public double getRecoveryAmount() {
		return recoveryAmount;
	}
	public void setRecoveryAmount(double recoveryAmount) {
		this.recoveryAmount = recoveryAmount;
	}
	public int getRecoveryCount() {
		return recoveryCount;
	}
	public void setRecoveryCount(int recoveryCount) {
		this.recoveryCount = recoveryCount;
	}
	
}
