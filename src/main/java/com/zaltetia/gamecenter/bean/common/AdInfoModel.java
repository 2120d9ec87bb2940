/*
 * Carries the data for one ad slot, announcement or activity entry as plain fields with getters
 * and setters. Only some fields matter for each kind of entry, and the class itself neither checks
 * nor fills any of them.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * 广告位 / 公告 / 活动数据
 */
public class AdInfoModel implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes; changing it makes
     * older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 401651823661478212L;

    //图片地址
    private String imgUrl;
    //跳转链接
    private String linkUrl;
    //内容类型：2 链接，5 游戏，6 游戏合集
    private int contentType;
    //游戏id
    private String gameId;
    //合集id
    private String cmsContentId;
    //广告位置：1 主启动图，4 副启动图
    private String remark;
    //公告内容
    private String content;
    //标题
    private String title;
    //活动时间描述
    private String timeDesc;
    //活动封面
    private String imgs;
    //活动类型
    private int type;
    //活动文章id
    private int articleId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returns 0 when the value was never set, which matches none of the listed content codes.
     */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCmsContentId() {
        return cmsContentId;
    }

    public void setCmsContentId(String cmsContentId) {
        this.cmsContentId = cmsContentId;
    }

    /**
     * The slot code is stored as a String, so compare it as text, for example "1" against "4", not
     * as numbers.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0 when no article id was set.
     */
    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }
}
