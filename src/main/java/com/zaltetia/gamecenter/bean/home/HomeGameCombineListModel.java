/*
 * Describes one piece of home-page CMS content, such as a game collection, with its text, images,
 * link, HTML body and an optional embedded game. Every field is a plain value with a getter and
 * setter. The type code in contentType and the service flag in isShowService are strings, so
 * callers compare text rather than numbers. GameCombineDetailsModel reuses this class for the
 * header of a collection's detail data.
 */
package com.zaltetia.gamecenter.bean.home;

import com.zaltetia.gamecenter.bean.game.GameModel;

import java.io.Serializable;
import java.util.List;

/**
 * 首页游戏合集（CMS内容）
 */
public class HomeGameCombineListModel implements Serializable {

    private static final long serialVersionUID = -4889045546545895702L;

    /**
     * Identifier kept as a String, unlike the int ids in some sibling models.
     */
    private String id;
    //内容类型 1-6
    private String contentType;
    private String title;
    private String subtitle;
    /**
     * Single image, distinct from the imgUrls list further down; both may be set at once.
     */
    private String imgUrl;
    private String logoUrl;
    /**
     * Stored as given; this class does no format check on the address.
     */
    private String linkUrl;
    //图文内容（HTML）
    private String contents;
    //1 显示客服
    private String isShowService;
    /**
     * Optional embedded game; null until set.
     */
    private GameModel gameInfo;
    /**
     * List of images kept apart from the single imgUrl; null until set.
     */
    private List<String> imgUrls;
    //游戏更新内容
    private String gameUpdateContents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getIsShowService() {
        return isShowService;
    }

    public void setIsShowService(String isShowService) {
        this.isShowService = isShowService;
    }

    public GameModel getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameModel gameInfo) {
        this.gameInfo = gameInfo;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getGameUpdateContents() {
        return gameUpdateContents;
    }

    public void setGameUpdateContents(String gameUpdateContents) {
        this.gameUpdateContents = gameUpdateContents;
    }
}
