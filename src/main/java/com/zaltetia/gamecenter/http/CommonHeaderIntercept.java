/*
 * An OkHttp interceptor that stamps each outgoing request with the session token and a fixed set
 * of device and app headers. On the response, it stores any refreshed Authorization token through
 * UserUtils. Later requests read that stored token in turn, so a token the server rotates is
 * carried forward from call to call.
 */
package com.zaltetia.gamecenter.http;

import android.os.Build;
import android.text.TextUtils;

import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.gamecenter.utils.ChannelUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.DeviceUuidFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderIntercept implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends Authorization, while header() replaces any existing value for the
        // other names. OkHttp rejects a null header value, so UserUtils.getUserSession must return
        // a non-null string here.
        Request.Builder builder = chain.request()
                .newBuilder()
                .addHeader("Authorization", UserUtils.getUserSession())

                .header("deviceType", Build.MODEL)
                .header("osVersion", Build.VERSION.RELEASE)
                .header("appVersion", AppUtils.getVersionName())
                .header("appType", "android")
                .header("deviceId", DeviceUuidFactory.getDeviceUuid(TgyApplication.getInstance()))
                .header("channel", ChannelUtils.getChannel())
                .header("loginType", "1");

        // The request is sent first. Only once the response is back can a new token be read from
        // it.
        Response response = chain.proceed(builder.build());
        // header() is only a presence check here. The token actually saved is the first value from
        // the full list below.
        String authorization = response.header("Authorization");
        if (authorization != null) {
            // 服务端返回新的token时保存
            List<String> authorizations = response.headers().values("Authorization");
            // If a response carries several Authorization headers, only the first one is kept.
            if (authorizations != null && authorizations.size() > 0) {
                String token = authorizations.get(0);
                // An empty header value does not overwrite the stored session.
                if (!TextUtils.isEmpty(token)) {
                    UserUtils.saveUserSession(token);
                }
            }
        }
        return response;
    }
}
