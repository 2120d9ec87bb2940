/*
 * Returns the distribution channel that Walle wrote into the APK, read once and kept in a static
 * field. It falls back to "pgy" in debug builds and "gw" otherwise; an empty result is read again
 * on the next call.
 */
package com.zaltetia.gamecenter.utils;

import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.library_base.utils.AppUtils;

public class ChannelUtils {

    private static String channel;

    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // 读取Walle写入的渠道, 没有时使用默认渠道
        channel =
                WalleChannelReader.getChannel(TgyApplication.getInstance().getApplicationContext(),
                        AppUtils.isDebug() ? "pgy" : "gw");
        return channel;
    }
}
