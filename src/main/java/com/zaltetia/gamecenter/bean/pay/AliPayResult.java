/*
 * Copies the three keys of an Alipay result map into fields that have getters only, and renders
 * all three as one string.
 */
package com.zaltetia.gamecenter.bean.pay;

import java.util.Map;

/**
 * 支付宝支付结果，读自 PayTask.payV2 返回的 Map
 */
public class AliPayResult {
    //结果码：9000 成功，6001 取消
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // A missing key also yields null, since Map.get returns null for an absent mapping.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
