/*
 * Launch task that initialises JPush with debug mode matching the build. It then sets the
 * distribution channel and asks the application object to apply its push tags.
 */
package com.zaltetia.gamecenter.launchtasks;

import cn.jpush.android.api.JPushInterface;

import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.gamecenter.launchstarter.task.Task;
import com.zaltetia.gamecenter.utils.ChannelUtils;
import com.zaltetia.library_base.utils.AppUtils;

/**
 * JPush初始化
 */
public class initJPushTask extends Task {

    @Override
    public void run() {
        JPushInterface.setDebugMode(AppUtils.isDebug());
        JPushInterface.init(mContext);
        JPushInterface.setChannel(mContext, ChannelUtils.getChannel());
        TgyApplication.getInstance().setJPushTags();
    }
}
