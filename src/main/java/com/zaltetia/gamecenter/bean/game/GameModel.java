/*
 * Serializable description of a single game. It holds identity and package data, download and
 * image URLs, counters, reservation and status values, server test details and a list of GiftModel
 * entries. Every accessor is a plain get or set with no checks, so nulls and any int values pass
 * straight through. Only two fields have defaults other than zero or null: tabFlag starts at 1 and
 * status starts at 2. The class has no explicit constructor, so Gson builds instances with the
 * implicit no-arg one, and a key missing from the JSON keeps these two defaults.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏
 */

public class GameModel implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = -7014465589304578481L;

    /**
     * Stored as a String here, while GameInfoModel uses an int for its activityId, so the two do
     * not interchange without parsing.
     */
    private String activityId;

    //游戏简介
    private String details;

    //游戏id
    private int id;

    //游戏图标
    private String logoUrl;

    //游戏名字
    private String gameName;

    //游戏版本
    private String version;

    //游戏下载地址
    private String gameUrl;

    //文件大小
    private String fileSize;

    //包名
    private String packageName;

    //客户端类型
    private String clientType;

    //详情页URL
    private String detailUrl;

    //回收比例
    private String recoveryRatio;

    //游戏层级（1：大厅；2：APP“我的游戏”；3：APP未安装游戏）
    private int tabFlag = 1;

    //此字段不绑定属性
    private int pageIndex;

    //此字段不绑定属性
    private int pageSize;

    //背景图片url
    private String gamebgUrl;

    //分类名
    private String majorName;

    //游戏下载量
    private int totalDownloadNum;

    //游戏列表中，排行榜数量
    private int count;

    //是否预约过依据reservationId是否为0
    private int reservationId;

    //游戏预约量
    private int reseverNumber;

    //游戏开服时间
    private String onlineTime;

    //结束时间
    private String endCTime;

    //游戏状态（1已上线，2即将上线）
    private int status = 2;

    //游戏所属标签
    private String label;

    private String backgroundImg;

    //游戏开服检索限制符
    private String wlkTime;
    //游戏服测服图片
    private List<String> imgUrls;
    //游戏服测区服
    private String serverName;
    //游戏服测服务器维护公告
    private String serverDetail;

    private String gameSlogan;

    // 游戏分类的游戏列表所属礼包列表
    private List<GiftModel> objectList;

    private String productImg;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getServerDetail() {
        return serverDetail;
    }

    public void setServerDetail(String serverDetail) {
        this.serverDetail = serverDetail;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made by a caller change this
     * model; it is null until set.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getWlkTime() {
        return wlkTime;
    }

    public void setWlkTime(String wlkTime) {
        this.wlkTime = wlkTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGamebgUrl() {
        return gamebgUrl;
    }

    public void setGamebgUrl(String gamebgUrl) {
        this.gamebgUrl = gamebgUrl;
    }

    public String getRecoveryRatio() {
        return recoveryRatio;
    }

    public void setRecoveryRatio(String recoveryRatio) {
        this.recoveryRatio = recoveryRatio;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * Per the field comment, 0 means the game has not been reserved and any other value means it
     * has.
     */
    public int getReservationId() {
        return reservationId;
    }

    public void setReservationId(int reservationId) {
        this.reservationId = reservationId;
    }

    /**
     * This is the reservation count, kept apart from reservationId, which marks the user's own
     * reservation.
     */
    public int getReseverNumber() {
        return reseverNumber;
    }

    public void setReseverNumber(int reseverNumber) {
        this.reseverNumber = reseverNumber;
    }

    /**
     * Reads 2, meaning coming soon per the field comment, until something sets it; 1 means already
     * online.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalDownloadNum() {
        return totalDownloadNum;
    }

    public void setTotalDownloadNum(int totalDownloadNum) {
        this.totalDownloadNum = totalDownloadNum;
    }

    /**
     * Reads 1, the lobby level per the field comment, unless it is set to 2 or 3; nothing here
     * rejects other values.
     */
    public int getTabFlag() {
        return tabFlag;
    }

    public void setTabFlag(int tabFlag) {
        this.tabFlag = tabFlag;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }



    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Kept as raw text, like onlineTime, and never parsed into a date here.
     */
    public String getEndCTime() {
        return endCTime;
    }

    public void setEndCTime(String endCTime) {
        this.endCTime = endCTime;
    }

    /**
     * A String rather than a number, so any unit or formatting comes through as the source gives
     * it.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameSlogan() {
        return gameSlogan;
    }

    public void setGameSlogan(String gameSlogan) {
        this.gameSlogan = gameSlogan;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Per the field comment, this and pageSize are not bound to a property; both read 0 until set.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Per the field comment, this is the ranking count in game lists; it is 0 when unset.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored gift list itself, or null if none was set; callers should check it before
     * iterating.
     */
    public List<GiftModel> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<GiftModel> objectList) {
        this.objectList = objectList;
    }


}
