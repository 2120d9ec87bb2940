/*
 * Serializable record of one withdrawal, holding the requested money, the money actually paid and
 * the service fee as doubles, and the creation time, failure reason and status as strings.
 */
package com.zaltetia.gamecenter.bean.pay;

import java.io.Serializable;

public class WithdrawRecordModel implements Serializable {

	private static final long serialVersionUID = 6354052988378948620L;
	/**
	 * The three amounts are doubles, and no relation such as actual equals apply minus fee is
	 * computed or enforced here.
	 */
	private double applyMoney;
	private double actualMoney;
	private double serviceFee;
	/**
	 * Time, reason and status stay as raw strings, with no parsing or allowed-value check.
	 */
	private String createTime;
	private String failReason;
	private String applyStatus;
	
	
	public double getApplyMoney() {
		return applyMoney;
	}
	public void setApplyMoney(double applyMoney) {
		this.applyMoney = applyMoney;
	}
	public double getActualMoney() {
		return actualMoney;
	}
	public void setActualMoney(double actualMoney) {
		this.actualMoney = actualMoney;
	}
	public double getServiceFee() {
		return serviceFee;
	}
	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFailReason() {
		return failReason;
	}
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	public String getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
	
	
}
