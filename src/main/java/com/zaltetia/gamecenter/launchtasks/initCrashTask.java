/*
 * Launch task that sets up crash handling. Debug builds use MCrashMonitor. Other builds initialise
 * Bugly's CrashReport, with the channel, version name and package name attached through a
 * UserStrategy.
 */
package com.zaltetia.gamecenter.launchtasks;

import com.maning.librarycrashmonitor.MCrashMonitor;
import com.tencent.bugly.crashreport.CrashReport;
import com.zaltetia.gamecenter.launchstarter.task.Task;
import com.zaltetia.gamecenter.utils.ChannelUtils;
import com.zaltetia.library_base.utils.AppUtils;

public class initCrashTask extends Task {

    @Override
    public void run() {
        if (AppUtils.isDebug()) {
            MCrashMonitor.init(mContext, true, null);
        } else {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
            strategy.setAppChannel(ChannelUtils.getChannel());
            strategy.setAppVersion(AppUtils.getVersionName());
            strategy.setAppPackageName(AppUtils.getPackageName());
            // AppUtils.isDebug() is false on this branch, so Bugly's debug flag is off here.
            CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", AppUtils.isDebug(), strategy);
        }

    }
}
