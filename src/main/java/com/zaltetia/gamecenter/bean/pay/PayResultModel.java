/*
 * Pairs a payment result string with the order it refers to.
 */
package com.zaltetia.gamecenter.bean.pay;

public class PayResultModel {
	private String payResult;
	
	private PayOrderInfoModel order;

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public PayOrderInfoModel getOrder() {
		return order;
	}

	public void setOrder(PayOrderInfoModel order) {
		this.order = order;
	}

	/**
	 * Builds a debug string with payResult in single quotes and the order through its own
	 * toString; a null order prints as null.
	 */
	@Override
	public String toString() {
		return "PayResultModel{" +
				"payResult='" + payResult + '\'' +
				", order=" + order +
				'}';
	}
}
