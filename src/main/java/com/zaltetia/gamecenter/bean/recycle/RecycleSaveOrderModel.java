/*
 * Serializable wrapper around a single boolean flag for a first recovery, read through
 * isFirstRecoveryFlag and written through setFirstRecoveryFlag.
 */
package com.zaltetia.gamecenter.bean.recycle;

import java.io.Serializable;

public class RecycleSaveOrderModel implements Serializable {
	
	
	private static final long serialVersionUID = 4940360064052400444L;
	/**
	 * Defaults to false until it is set.
	 */
	private boolean firstRecoveryFlag; //first recovery flag
	
	public boolean isFirstRecoveryFlag() {
		return firstRecoveryFlag;
	}
	public void setFirstRecoveryFlag(boolean firstRecoveryFlag) {
		this.firstRecoveryFlag = firstRecoveryFlag;
	}
}
