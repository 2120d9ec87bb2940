/*
 * Sends payment and wallet requests: recharge, consumption and wallet-flow lists, the withdrawal
 * list and withdrawal submission. recharge is the only one that builds a body object: it stamps
 * the user id and a signature onto the model and posts it as JSON through Gson. The other methods
 * add their parameters one by one. getConsumptionList calls getConsumptionOrFlowList with a fixed
 * flag, and that method picks between two endpoints.
 */
package com.zaltetia.gamecenter.http;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.bean.pay.PayCommonParametersModel;
import com.zaltetia.gamecenter.utils.ParamEncryptUtil;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.EncryptUtils;

/**
 * 支付相关公用请求
 */
public class ApiPay {

    /**
     * 充值
     */
    public static void recharge(PayCommonParametersModel model, AbsBaseCallback callback) {
        // A null model is replaced by an empty one, so the request still goes out carrying only
        // the user id and signature.
        if (model == null) {
            model = new PayCommonParametersModel();
        }
        // The caller's model is changed in place: the user id and signature overwrite any values
        // it held.
        model.setUserId(UserUtils.getUserId());
        // The signature input is the user id joined with the recharge amount, e.g. "1001" and 50
        // give "100150". It passes through EncryptUtils.encryptToString and then
        // ParamEncryptUtil.encrypt, with user name plus app key as the second argument, so the
        // amount must be set on the model before this call.
        model.setSignature(ParamEncryptUtil
                .encrypt(EncryptUtils.encryptToString(UserUtils.getUserId() + model.getRechargeAmount()),
                        UserUtils.getUserInfo().getUserName() + AppUtils.getAppKey()));

        String url = HttpConstants.getApiHost() + "/game/pay/recharge";

        // The whole model is serialized, so every field set on it is sent.
        OkhttpUtils.getInstance().postJson().json(new Gson().toJson(model))
                .url(url).execute(callback);
    }


    /**
     * 消费记录
     */
    public static void getConsumptionList(final int type, final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        getConsumptionOrFlowList(false, type, pageIndex, pageSize, callback);
    }

    /**
     * 钱包流水和消费记录API合并
     */
    public static void getConsumptionOrFlowList(boolean isFlow, final int type, final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // isFlow true selects the wallet-flow endpoint and false the consumption list; both get
        // the same parameters.
        String url = isFlow ? HttpConstants.getApiHost() + "/user/consume/getFlowList" : HttpConstants.getApiHost() + "/game/consume/getConsumptionList";

        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("type", String.valueOf(type))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(url)
                .execute(callback);
    }

    /**
     * 申请提现的列表数据
     */
    public static void getWithdrawList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/user/withdraw/list")
                .execute(callback);
    }

    /**
     * 提现申请
     */
    public static void saveWithdraw(String alipayAccount, String applyMoney, String actualMoney,
                                    String serviceFee, String code, AbsBaseCallback callback) {
        // The amounts and the code are passed on exactly as the caller's strings; nothing here
        // parses or checks them.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("alipayAccount", alipayAccount)
                .addParam("applyMoney", applyMoney)
                .addParam("actualMoney", actualMoney)
                .addParam("serviceFee", serviceFee)
                .addParam("code", code)
                .url(HttpConstants.getApiHost() + "/user/withdraw/save")
                .execute(callback);
    }

}
