/*
 * Sends the requests for the game-recycle screens: hot and full publisher lists, games by
 * publisher, by initial letter or by name, and hot games. Three of the product queries share one
 * endpoint and differ only in which filter key they send. Every method is static and stateless,
 * and passes the caller's callback straight to execute.
 */
package com.zaltetia.gamecenter.http;

import android.text.TextUtils;

import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;

import java.util.HashMap;

/**
 * 游戏回收
 */

public class ApiGameRecycle {

    /**
     * 热门厂商
     */
    public static void getHotFirmList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/home/anon/getHotFirmList")
                .execute(callback);
    }

    /**
     * 厂商列表
     */
    public static void getFirmList(int pageIndex, int pageSize, AbsBaseCallback callback) {

        OkhttpUtils.getInstance().postJson().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/firm/anon/get/list")
                .execute(callback);
    }

    /**
     * 根据厂商id获取游戏列表
     */
    public static void getFirmProductList(String firmId, int pageIndex, int pageSize, AbsBaseCallback callback) {
        // firmId is already a String, so String.valueOf changes nothing except turning null into
        // "null".
        OkhttpUtils.getInstance().postJson().addParam("firmId", String.valueOf(firmId))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/game/product/anon/get/list")
                .execute(callback);
    }

    /**
     * 游戏列表 - 根据首字母
     */
    public static void getProductListByInitial(String initial, int pageIndex, int pageSize, AbsBaseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The hot entry sends isHot=1 and clears initial so the "#" check below cannot match,
        // which means initial goes out empty; e.g. "热门" gives isHot "1" and initial "". A null
        // initial throws here.
        if (initial.contains("热门")) {
            params.put("isHot", "1");
            initial = "";//避免和下面的发生冲突
        }
        // "#" is sent as "0", and any other value as given; e.g. "A" stays "A".
        params.put("initial", TextUtils.equals("#", initial) ? "0" : initial);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));

        OkhttpUtils.getInstance().postJson().params(params)
                .url(HttpConstants.getApiHost() + "/game/product/anon/get/list")
                .execute(callback);
    }

    /**
     * 搜索游戏
     * 暂时写大数
     *
     * @param gameName 游戏名称
     */
    public static void getProductListByName(String gameName, AbsBaseCallback callback) {
        // Requests page 0 with 100 rows in one go instead of paging through results.
        OkhttpUtils.getInstance().postJson().addParam("productName", gameName)
                .addParam("pageIndex", String.valueOf(0))
                .addParam("pageSize", String.valueOf(100))
                .url(HttpConstants.getApiHost() + "/game/product/anon/get/list")
                .execute(callback);
    }

    /**
     * 热门游戏获取
     */
    public static void getHotGameListRecycle(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/home/anon/getHotGameList")
                .execute(callback);
    }

}
