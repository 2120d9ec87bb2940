/*
 * Launch task that initialises the Umeng SDK with the distribution channel and the debug flag. In
 * debug builds it also logs the first two device identifiers returned by UmengManager.
 */
package com.zaltetia.gamecenter.launchtasks;

import com.zaltetia.gamecenter.launchstarter.task.Task;
import com.zaltetia.gamecenter.utils.ChannelUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_umeng.UmengManager;

public class initUmengTask extends Task {

    @Override
    public void run() {
        String channel = ChannelUtils.getChannel();
        LogUtils.d("==============channel============"+channel);
        UmengManager.initSdk(mContext, channel, AppUtils.isDebug());
        if (AppUtils.isDebug()){
            String[] deviceInfo = UmengManager.getDeviceIds(mContext);
            LogUtils.d("==============testDeviceInfo============"+deviceInfo[0]+","+deviceInfo[1]);

        }
    }

    /**
     * Returning true asks the dispatcher to run this task on the main thread.
     */
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
