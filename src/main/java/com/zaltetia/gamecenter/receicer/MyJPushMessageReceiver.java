/*
 * Receives the results of JPush tag and alias operations, logs them, and sends both to
 * handleOperatorResult. Error code 6002 from either kind of result schedules another tag setup on
 * the application's main handler after 30 seconds. Check-tag and mobile-number results are passed
 * straight to the superclass.
 */
package com.zaltetia.gamecenter.receicer;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.library_base.utils.LogUtils;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		// Only the log needs this guard; handleOperatorResult checks for null itself.
		if (jPushMessage != null) {
			LogUtils.d("onTagOperatorResult--jPushMessage:" + jPushMessage.toString());
		}
		handleOperatorResult(jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		if (jPushMessage != null) {
			LogUtils.d("onAliasOperatorResult--jPushMessage:" + jPushMessage.toString());
		}
		handleOperatorResult(jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	/**
	 * Logs any positive error code. For 6002 it re-runs the application's tag setup, even when the
	 * failed call was an alias operation. Each 6002 result queues its own retry, so repeated
	 * failures keep retrying every 30 seconds.
	 */
	private void handleOperatorResult(JPushMessage jPushMessage) {
		if(jPushMessage != null) {
			int errorResult = jPushMessage.getErrorCode();
			if (errorResult > 0) {
				LogUtils.e("MyJPushMessageReceiver-异常errorCode：" + errorResult);
			}
			// 30 * 1000 ms gives the 30-second delay.
			if (jPushMessage.getErrorCode() == 6002) {  // 30秒后重新设置标签
				TgyApplication.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TgyApplication.getInstance().setJPushTags();
					}
				}, 30 * 1000);
			}
		}
	}
}
