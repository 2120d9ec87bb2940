/*
 * Builds the game-center requests: game lists and categories, coupons, gift packs, downloads,
 * servers, game applications and comments. Each static method fills in parameters, posts to
 * HttpConstants.getApiHost() plus a fixed path and passes the caller's AbsBaseCallback to execute.
 * No method keeps state. Calls tied to a user read the user id or phone from UserUtils at the
 * moment they run, so a call made before login sends whatever UserUtils returns then. Integer
 * arguments become strings through String.valueOf, since every parameter is added as text.
 * getGameListByType and getGiftListForGame build a HashMap first, so which keys get sent can
 * depend on the input or on login state.
 */
package com.zaltetia.gamecenter.http;

import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;

import java.util.HashMap;

/**
 * 游戏http请求类
 */
public class ApiGame {

    public static void getGameList(String gameName, int pageIndex, int pageSize, AbsBaseCallback callback) {
        // gameName is passed through unchanged, so an empty name reaches the server as is.
        OkhttpUtils.getInstance().postJson().addParam("gameName", gameName)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/commodity/anon/getGameList")
                .execute(callback);
    }

    public static void getGameListByType(String typeId, int pageIndex, int pageSize, AbsBaseCallback callback) {
        // Uses the same endpoint as getGameList but filters by type instead of name.
        HashMap<String, String> params = new HashMap<>();
        // A typeId containing "热门" marks the hot tab and sends isHot=1 with no typeId key; e.g.
        // "热门" gives {isHot:1, pageIndex, pageSize} and "12" gives {typeId:12, pageIndex,
        // pageSize}. A null typeId throws here.
        if (typeId.contains("热门")) {
            params.put("isHot", "1");
        } else {
            params.put("typeId", typeId);
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));

        OkhttpUtils.getInstance().postJson().params(params)
                .url(HttpConstants.getApiHost() + "/commodity/anon/getGameList")
                .execute(callback);
    }

    public static void getGameInfo(String gameId, AbsBaseCallback callback) {
        // The game id is sent under the key productId.
        OkhttpUtils.getInstance().post().addParam("productId", gameId)
                .url(HttpConstants.getApiHost() + "/commodity/anon/getGameInfo")
                .execute(callback);
    }

    public static void getGameCategories(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().url(HttpConstants.getApiHost() + "/game/category/anon/getCategoryList")
                .execute(callback);
    }

    /**
     * 搜索框热词
     */
    public static void getSearchNotes(AbsBaseCallback callback) {
        // Always asks for page "1" with ten entries; this method takes no paging arguments.
        OkhttpUtils.getInstance().postJson().addParam("pageIndex", "1").addParam("pageSize", "10")
                .url(HttpConstants.getApiHost() + "/game/search/anon/getSearchNotes")
                .execute(callback);
    }

    /**
     * 卡券 - 已获取的
     */
    public static void getReceivedCouponList(String couponType, final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // Lists the coupons the current user already holds, filtered by couponType.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("couponType", couponType)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/game/coupon/getReceiveCouponList")
                .execute(callback);
    }

    /**
     * 卡券 - 历史
     */
    public static void getHistoryCouponList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/game/coupon/getHistoryCouponList")
                .execute(callback);
    }

    /**
     * 卡券 - 领取
     */
    public static void getCouponList(String couponType, String gameId, final int pageIndex, final int pageSize, AbsBaseCallback callback) {

        // This endpoint is on the anonymous path, yet the call still sends the current user id
        // along with gameId and couponType.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("gameId", gameId)
                .addParam("couponType", couponType)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/game/coupon/anon/getCouponList")
                .execute(callback);

    }

    /**
     * 领卡券
     */
    public static void receiveCoupon(String couponId, AbsBaseCallback callback) {
        // Only the coupon id is sent; no user parameter is added.
        OkhttpUtils.getInstance().postJson().addParam("couponId", couponId)
                .url(HttpConstants.getApiHost() + "/game/coupon/receiveCoupon")
                .execute(callback);
    }

    /**
     * 用户的礼包列表
     */
    public static void getGiftList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // Sends both the user id and the phone number, the phone under the key userAccount.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("userAccount", UserUtils.getUserPhone())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/game/peck/getGiftLists")
                .execute(callback);
    }

    /**
     * 获取已下载游戏数据
     */
    public static void getDownloadedGameList(int type, final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // type is passed through as a string; saveDownloadGame records its entries with type "1".
        OkhttpUtils.getInstance().postJson().addParam("type", String.valueOf(type))
                .addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/downGame/getDownGameList")
                .execute(callback);
    }

    /**
     * 保存下载游戏信息
     */
    public static void saveDownloadGame(GameModel gameModel, AbsBaseCallback callback) {
        // gameId comes from GameModel.getId() through String.valueOf, and type is fixed at "1".
        // The user id and phone come from UserUtils, so gameModel must be non-null.
        OkhttpUtils.getInstance().postJson().addParam("gameId", String.valueOf(gameModel.getId()))
                .addParam("gameName", gameModel.getGameName())
                .addParam("gameLogo", gameModel.getLogoUrl())
                .addParam("userId", UserUtils.getUserId())
                .addParam("type", "1")
                .addParam("userPhone", UserUtils.getUserPhone())
                .url(HttpConstants.getApiHost() + "/downGame/saveDownGame")
                .execute(callback);
    }


    /**
     * 游戏服务器列表
     */
    public static void getGameServerList(AbsBaseCallback callback) {
        // Always asks for page "1" with twenty servers.
        OkhttpUtils.getInstance().postJson().addParam("pageIndex", "1").addParam("pageSize", "20")
                .url(HttpConstants.getApiHost() + "/game/server/anon/getGameServerList")
                .execute(callback);
    }

    /**
     * 游戏申请
     */
    public static void applyGame(int id, AbsBaseCallback callback) {
        // Sends the activity id together with the current user id.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("id", String.valueOf(id))
                .url(HttpConstants.getApiHost() + "/newGame/activity/anon/applyGame")
                .execute(callback);
    }

    /**
     * 游戏申请活动详情内容
     */
    public static void getActivityInfo(String id, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().addParam("id", id).url(HttpConstants.getApiHost() + "/newGame/activity/anon/getActivityInfo")
                .execute(callback);
    }

    /**
     * 热门游戏
     */
    public static void getHotGameList(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().url(HttpConstants.getApiHost() + "/recommend/anon/hotGameList")
                .execute(callback);
    }

    /**
     * 保存游戏统计数量
     *
     * @param productId 游戏id
     */
    public static void saveGameCount(int productId, int clientType, AbsBaseCallback callback) {
        // The clientType argument is sent under the key count.
        OkhttpUtils.getInstance().post().addParam("productId", String.valueOf(productId))
                .addParam("count", String.valueOf(clientType))
                .url(HttpConstants.getApiHost() + "/commodity/anon/saveCount")
                .execute(callback);
    }

    /**
     * 某个游戏的礼包列表
     */
    public static void getGiftListForGame(int pageIndex, int pageSize, int gameId, AbsBaseCallback callback) {
        // Built as a map so the user fields can be left out for a logged-out user.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("gameId", String.valueOf(gameId));
        //已登录
        if (UserUtils.isLoggedIn()) {
            // When logged in, the phone number is sent under both synopsis and userAccount; a
            // logged-out request carries only the paging fields and gameId.
            params.put("synopsis", UserUtils.getUserPhone());
            params.put("userAccount", UserUtils.getUserPhone());
        }
        OkhttpUtils.getInstance().postJson().params(params)
                .url(HttpConstants.getApiHost() + "/game/peck/anon/getGiftList")
                .execute(callback);
    }

    /**
     * 领取礼包
     */
    public static void receiveGift(int giftId, AbsBaseCallback callback) {
        // The gift goes to the account found by the stored phone number.
        OkhttpUtils.getInstance().post().addParam("giftId", String.valueOf(giftId))
                .addParam("phone", UserUtils.getUserPhone())
                .url(HttpConstants.getApiHost() + "/game/peck/receive")
                .execute(callback);
    }

    /**
     * 获取某个游戏绑定的礼包
     */
    public static void getGameGift(int gameId, AbsBaseCallback callback) {
        // The gameId argument is sent under the key giftId, together with the phone number.
        OkhttpUtils.getInstance().post().addParam("giftId", String.valueOf(gameId))
                .addParam("phone", UserUtils.getUserPhone())
                .url(HttpConstants.getApiHost() + "/game/peck/anon/getGameGift")
                .execute(callback);
    }

    /**
     * 获取某游戏的评论列表
     */
    public static void getCommentList(int pageIndex, int pageSize, int gameId, AbsBaseCallback callback) {
        // gameId chooses which game's comments are paged.
        OkhttpUtils.getInstance().postJson().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .addParam("gameId", String.valueOf(gameId))
                .url(HttpConstants.getApiHost() + "/discuss/anon/getCommentList")
                .execute(callback);
    }

    /**
     * 保存专区的评论
     */
    public static void saveComment(String comment, String gameName, int gameId, AbsBaseCallback callback) {
        // Saves the comment for the current user; gameName goes along with gameId.
        OkhttpUtils.getInstance().postJson().addParam("content", comment)
                .addParam("gameName", gameName)
                .addParam("gameId", String.valueOf(gameId))
                .addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + "/discuss/saveComment")
                .execute(callback);
    }

    /**
     * 获取用户评论列表
     */
    public static void getDiscussInfoList(int pageIndex, int pageSize, AbsBaseCallback callback) {
        // No user id is sent; the list is selected by paging fields alone.
        OkhttpUtils.getInstance().postJson().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/comment/anon/getDiscussInfoList")
                .execute(callback);
    }

}
