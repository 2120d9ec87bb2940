/*
 * Stand-in for the Alipay SDK's PayTask. The real one waits for the Alipay app or Alipay's pay pages, which
 * cannot be had here, so every payment answers unpaid: resultStatus 6001, the code Alipay gives when the
 * user leaves without paying.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未完成支付");
        return result;
    }
}
