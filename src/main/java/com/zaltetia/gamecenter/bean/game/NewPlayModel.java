/*
 * Holds one new server event: game fields, opening time, server texts, subscriber count, friend
 * avatars and a list of titled content blocks. The nested class is one block, a title with HTML
 * content.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新服活动
 */
public class NewPlayModel implements Serializable {

    private static final long serialVersionUID = -1289438090135035297L;

    //活动id
    private String id;
    /**
     * Game id, name and image are plain Strings passed through unchanged.
     */
    private String gameId;
    private String gameName;
    private String gameImg;
    //开服时间 yyyy-MM-dd HH:mm:ss:SSS
    private String wlkTime;
    //服名
    private String serverName;
    //开服说明
    private String serverDetail;
    //订阅人数
    private int count;
    //订阅好友头像
    private List<String> imgUrls;
    //活动内容
    private ArrayList<ListEntity> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameImg() {
        return gameImg;
    }

    public void setGameImg(String gameImg) {
        this.gameImg = gameImg;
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

    public String getServerDetail() {
        return serverDetail;
    }

    public void setServerDetail(String serverDetail) {
        this.serverDetail = serverDetail;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Avatar list, null until set; its size need not match count, which is the total number of
     * subscribers.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Typed as ArrayList, not List, so the setter only accepts an ArrayList.
     */
    public ArrayList<ListEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ListEntity> list) {
        this.list = list;
    }

    /**
     * Holds one titled block of event content.
     */
    public static class ListEntity implements Serializable {

        private static final long serialVersionUID = -3482740667582235635L;

        /**
         * Block title.
         */
        private String title;
        //内容（HTML）
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
