/*
 * Holds fixed strings and builds page addresses by appending fixed paths to
 * EnvironmentConfig.getWebappHost, which is called again each time a getter runs.
 */
package com.zaltetia.gamecenter.constant;

import com.zaltetia.gamecenter.http.EnvironmentConfig;

/**
 * 类描述： 页面固定跳转URL
 */
public class Constants {

	/**
	 * A fixed address that stays the same whatever host EnvironmentConfig reports, unlike the
	 * getters below.
	 */
	public static final String baseUrl = "http://www.gamecenter.example/";

	public static final String hotTag = "热游";

	public static final String newTag = "新游";

	public static String getServiceProtocolUrl() {
		return EnvironmentConfig.getWebappHost()
				+ "/protocol/service?client=app";
	}
	
	public static String getTongbaoIntroUrl() {
		return EnvironmentConfig.getWebappHost()
				+ "/h5/tongbao/introduce?client=app";
	}
	
	public static String getProcessUrl(){
		return EnvironmentConfig.getWebappHost()+"/h5/process?client=app";
	}
	
	/**
	 * Inserts accounts, price and shareNo exactly as given, so callers must pass values already
	 * fit for a query string; for host H, the arguments a, 9, s give
	 * H/h5/share/recycleShare?accounts=a&price=9&shareNo=s.
	 */
	public static String getRecycleShareUrl(String accounts, String price, String shareNo){
		return EnvironmentConfig.getWebappHost()+"/h5/share/recycleShare?accounts=" + accounts + "&price=" + price + "&shareNo=" + shareNo;
	}
	
}
