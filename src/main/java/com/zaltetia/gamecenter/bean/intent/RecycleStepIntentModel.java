/*
 * Serializable carrier of the choices made during a recycle flow, handed along as one object. It
 * holds recharge and valuation amounts, phone system, delivery channel, the chosen product and
 * channel models, and two check flags. Nothing here computes or validates; callers fill each field
 * through its setter.
 */
package com.zaltetia.gamecenter.bean.intent;

import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleChannelModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * members changes that id for stored copies.
 */
public class RecycleStepIntentModel implements Serializable{

	/**
	 * Amounts are kept as strings, so no arithmetic or format check happens here and parsing is
	 * left to the reader.
	 */
	private String rechargeAmount;
	private String valuationAmount;
	private String system;//手机系统
	private String channel;//快递方式
	
	/**
	 * For this object to serialize, both nested models must implement Serializable or be null;
	 * otherwise writing it throws NotSerializableException.
	 */
	private GameRecycleProductModel gameRecycleProductModel;
	private RecycleChannelModel recycleChannelModel;
	
	/**
	 * Both check flags start true, so a caller only calls a setter to turn one off.
	 */
	private boolean isCheckRent = true;
	private boolean isCheckRecycle = true;

	public boolean isCheckRent() {
		return isCheckRent;
	}

	public void setCheckRent(boolean isCheckRent) {
		this.isCheckRent = isCheckRent;
	}

	public boolean isCheckRecycle() {
		return isCheckRecycle;
	}

	public void setCheckRecycle(boolean isCheckRecycle) {
		this.isCheckRecycle = isCheckRecycle;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public RecycleChannelModel getRecycleChannelModel() {
		return recycleChannelModel;
	}

	public void setRecycleChannelModel(RecycleChannelModel recycleChannelModel) {
		this.recycleChannelModel = recycleChannelModel;
	}

	public String getValuationAmount() {
		return valuationAmount;
	}

	public void setValuationAmount(String valuationAmount) {
		this.valuationAmount = valuationAmount;
	}

	public GameRecycleProductModel getGameRecycleProductModel() {
		return gameRecycleProductModel;
	}

	public void setGameRecycleProductModel(
			GameRecycleProductModel gameRecycleProductModel) {
		this.gameRecycleProductModel = gameRecycleProductModel;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	
	
}
