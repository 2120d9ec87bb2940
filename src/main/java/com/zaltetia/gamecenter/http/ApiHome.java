/*
 * Sends the home-page requests: exclusive gifts, new games, today's picks, new-game reservations,
 * CMS content, notices and recovery gains. Each static method posts to HttpConstants.getApiHost()
 * plus a fixed path and hands the caller's callback to execute. None of them keeps any state. The
 * new-game and reservation calls attach the current user id from UserUtils, even on anonymous
 * paths.
 */
package com.zaltetia.gamecenter.http;

import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;

/**
 * 首页数据http请求类
 */
public class ApiHome {

    /**
     * 获取首页热门数据列表
     */
    @Deprecated
    public static void getHotList(final AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/home/anon/hotList")
                .execute(callback);
    }

    /**
     * 获取首页活动列表
     */
    @Deprecated
    public static void getActivityListHome(final AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/home/anon/activity/list")
                .execute(callback);
    }

    /**
     * 独家专享礼包
     */
    public static void getExclusiveGift(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().url(HttpConstants.getApiHost() + "/game/peck/anon/getExclusiveGift")
                .execute(callback);
    }

    /**
     * 新游列表
     */
    public static void getNewGameList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // Sends userId even on this anonymous path; a logged-out call sends whatever
        // UserUtils.getUserId returns.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/newGame/activity/anon/getNewGameList")
                .execute(callback);
    }

    /**
     * 新专区
     */
    public static void getNewList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // Takes the same parameters as getNewGameList but calls a different list endpoint.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/newGame/activity/anon/getNewList")
                .execute(callback);
    }

//=============================== 今日推荐 ================================

    /**
     * 今日特别推荐
     */
    public static void getTodayGame(int type, AbsBaseCallback callback) {
        // type chooses which recommendation to fetch and is sent as a string.
        OkhttpUtils.getInstance().post().addParam("type", String.valueOf(type))
                .url(HttpConstants.getApiHost() + "/gameToday/anon/getGame")
                .execute(callback);
    }

    /**
     * 新游预约列表
     */
    public static void getReservationList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/reservation/anon/getGameReservationList")
                .execute(callback);
    }

    /**
     * 新游预约
     */
    public static void reserveGame(int reservationId, String gameId, String gameName, AbsBaseCallback callback) {
        // Reserves for the current user: user id and phone come from UserUtils, and reservationId,
        // gameId and gameName come from the caller.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("phone", UserUtils.getUserPhone())
                .addParam("reservationId", String.valueOf(reservationId))
                .addParam("gameId", gameId)
                .addParam("gameName", gameName)
                .url(HttpConstants.getApiHost() + "/reservation/gameReservation")
                .execute(callback);
    }

    /**
     * 当前新游预约数量
     */
    public static void getReservationCount(AbsBaseCallback callback) {
        // Sends no parameters, so the request names no user or game.
        OkhttpUtils.getInstance().post()
                .url(HttpConstants.getApiHost() + "/reservation/anon/getReservationCount")
                .execute(callback);
    }

    /**
     * 根据用户ID获取预约游戏列表
     */
    public static void getReservationListByUser(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // Unlike getReservationList, this path has no anon segment, and the request is keyed by
        // the current user id.
        OkhttpUtils.getInstance().postJson().addParam("userId", UserUtils.getUserId())
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/reservation/getReservationListByUserId")
                .execute(callback);
    }

    public static void getReservationStatus(final String gameId, AbsBaseCallback callback) {
        // Sends the same parameters as getGameReservationInfo, but on the path without the anon
        // segment.
        OkhttpUtils.getInstance().postJson().addParam("gameId", gameId).addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + "/reservation/getGameReservationStatus")
                .execute(callback);
    }

    /**
     * 游戏预约情况
     */
    public static void getGameReservationInfo(final String gameId, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().postJson().addParam("gameId", gameId).addParam("userId", UserUtils.getUserId())
                .url(HttpConstants.getApiHost() + "/reservation/anon/getGameReservationInfo")
                .execute(callback);
    }

    /**
     * 公共主页列表
     *
     * @param type      对应的类型
     * @param pageIndex 当前页
     * @param pageSize  页数大小
     */
    public static void getCmsList(int type, final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // type, pageIndex and pageSize all go out as strings.
        OkhttpUtils.getInstance().post().addParam("type", String.valueOf(type))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/cmsContent/anon/getList")
                .execute(callback);
    }

    /**
     * 按类型获取内容列表，不分页
     */
    public static void getCmsListByType(int type, AbsBaseCallback callback) {
        // Uses the same endpoint as getCmsList but leaves out the paging parameters.
        OkhttpUtils.getInstance().post().addParam("type", String.valueOf(type))
                .url(HttpConstants.getApiHost() + "/cmsContent/anon/getList")
                .execute(callback);
    }

    /**
     * 公告详情
     *
     * @param id 对应的id
     */
    public static void getCmsDetail(String id, AbsBaseCallback callback) {
        // id is already a String, so String.valueOf only changes null into "null".
        OkhttpUtils.getInstance().post().addParam("id", String.valueOf(id))
                .url(HttpConstants.getApiHost() + "/cmsContent/anon/detail")
                .execute(callback);
    }

    /**
     * 获取通知公告列表
     */
    public static void getNoticeList(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post().url(HttpConstants.getApiHost() + "/home/anon/getNoticeList")
                .execute(callback);

    }

    /**
     * 在线回收 - 列表数据收益
     */
    public static void getRecoveryGainsList(final int pageIndex, final int pageSize, AbsBaseCallback callback) {
        // Paged without any user id.
        OkhttpUtils.getInstance().postJson().addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .url(HttpConstants.getApiHost() + "/recovery/gains/anon/get/list")
                .execute(callback);
    }
}
