/*
 * Static request builders for the game-recycling flow: channels, valuation, orders, profits, game
 * and firm info, and a "hope game" wish. Every method takes a new builder from the OkhttpUtils
 * singleton, adds its parameters, and sets the URL to HttpConstants.getApiHost() plus one path
 * constant. It then passes the caller's AbsBaseCallback to execute, so results reach the caller
 * only through that callback. The class holds no state. The host is read on each call, so an
 * environment switch applies from the next request. Methods that need the user read the current id
 * from UserUtils instead of taking it as an argument.
 */
package com.zaltetia.gamecenter.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;

import java.util.HashMap;

public class ApiRecycle {
    /**
     * Page index and size are fixed at 1 and 100, so at most one page of a hundred channels is
     * requested. gameProductId goes through String.valueOf, so a null id is sent as the text
     * "null" instead of being left out.
     */
    public static void getRecycleChannels(String channelIds, String gameProductId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("channelIds", channelIds)
                .addParam("pageIndex", String.valueOf(1))
                .addParam("pageSize", String.valueOf(100))
                .addParam("gameProductId", String.valueOf(gameProductId))
                .url(HttpConstants.getApiHost() + HttpConstants.RECOVERY_CHANNEL_LIST)
                .execute(callback);
    }

    /**
     * Sent as a GET. productId and channelId go through String.valueOf, so a null becomes "null".
     * rechargeAmount is added exactly as the caller passes it.
     */
    public static void getRecycleValuation(String productId, String channelId, String rechargeAmount, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("productId", String.valueOf(productId))
                .addParam("channelId", String.valueOf(channelId))
                .addParam("rechargeAmount", rechargeAmount)
                .url(HttpConstants.getApiHost() + HttpConstants.RECOVERY_VALUATION)
                .execute(callback);
    }

    /**
     * orderChannelType goes through addUrlParam, apart from the body. The whole OrderListModel is
     * serialized by Gson into the JSON body, so the server sees the model's field names as JSON
     * keys.
     */
    public static void saveRecycleOrder(OrderListModel orderListModel, String orderChannelType, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().addUrlParam("orderChannelType", orderChannelType)
                .jsonBody(new Gson().toJson(orderListModel))
                .url(HttpConstants.getApiHost() + HttpConstants.SAVE_RECOVERY_ORDER)
                .execute(callback);
    }

    /**
     * The user id is read from UserUtils when the call is made, so the list belongs to whoever is
     * logged in at that moment. appStatus and the paging values are passed through as strings.
     */
    public static void getRecycleOrderList(String appStatus, int pageIndex, int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("userId", UserUtils.getUserId())
                .addParam("appStatus", appStatus)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + HttpConstants.RECOVERY_ORDER_LIST)
                .execute(callback);
    }

    /**
     * Same paging scheme as the order list, with the current user id and no status filter.
     */
    public static void getRecycleProfitList(int pageIndex, int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + HttpConstants.RECOVERY_PROFIT_LIST)
                .execute(callback);
    }

    /**
     * The caller's id is sent under the key "orderId".
     */
    public static void getRecycleOrderById(String id, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("orderId", id)
                .url(HttpConstants.getApiHost() + HttpConstants.GET_RECOVERY_ORDER_BY_ID)
                .execute(callback);
    }

    /**
     * The argument is sent under the key "productId", not "gameProductId".
     */
    public static void getGameProductInfo(String gameProductId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("productId", gameProductId)
                .url(HttpConstants.getApiHost() + HttpConstants.GAME_PRODUCT_INFO)
                .execute(callback);
    }

    /**
     * Marked deprecated. It sends only the current user id as a GET parameter.
     */
    @Deprecated
    public static void getValuationProductList(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + HttpConstants.VALUATION_PRODUCT_LIST)
                .execute(callback);
    }

    /**
     * The parameters are collected in a map first, so the optional QQ field can be left out
     * entirely. The phone number travels under the key "userPhone", and the user id comes from
     * UserUtils.
     */
    public static void submitGameHope(String gameName, String userMobile, String qq, AbsBaseCallback callback) {
        HashMap params = new HashMap<>();
        params.put("gameName", gameName);
        params.put("userPhone", userMobile);
        params.put("userId", UserUtils.getUserId());
        // TextUtils.isEmpty is true for both null and "", so in either case the server receives no
        // "userQq" key at all.
        if (!TextUtils.isEmpty(qq)) {
            params.put("userQq", qq);
        }
        OkhttpUtils.getInstance().post()
                .params(params)
                .url(HttpConstants.getApiHost() + HttpConstants.HOPE_GAME)
                .execute(callback);
    }

    /**
     * Sent as a GET with the game product id under the key "gameProductId".
     */
    public static void getRecoveryUserSlave(String gameProductId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .addParam("gameProductId", gameProductId)
                .url(HttpConstants.getApiHost() + HttpConstants.FIND_RECOVERY_USER_SLAVE)
                .execute(callback);
    }

    /**
     * The argument is sent under the key "tgyFlag".
     */
    public static void getFirmInfo(String gameFirmid, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("tgyFlag", gameFirmid)
                .url(HttpConstants.getApiHost() + HttpConstants.GET_GAME_FIRM_INFO)
                .execute(callback);
    }

    /**
     * The order id is posted under the key "id".
     */
    public static void cancelRecycleOrder(String orderId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("id", orderId)
                .url(HttpConstants.getApiHost() + HttpConstants.CANCEL_RECOVERY_ORDER)
                .execute(callback);
    }
}
