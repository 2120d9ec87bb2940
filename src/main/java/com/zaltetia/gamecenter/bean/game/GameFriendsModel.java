/*
 * Serializable data object for one friend entry, with four strings: avatar URL, nickname, number
 * and online time. Two of the fields take their values from JSON keys with different names.
 */
package com.zaltetia.gamecenter.bean.game;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 游戏QQ好友
 */

public class GameFriendsModel implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = 3512745834689342419L;

    //QQ头像Url
    private String imgUrl;

    //QQ昵称
    private String qqNick;

    //QQ号
    @SerializedName("title")
    private String qqNum;

    //QQ在线时间
    @SerializedName("content")
    private String onLineTime;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getQqNick() {
        return qqNick;
    }

    public void setQqNick(String qqNick) {
        this.qqNick = qqNick;
    }

    /**
     * Gson fills this from the JSON key "title", not "qqNum", because of the SerializedName
     * annotation on the field.
     */
    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    /**
     * Gson fills this from the JSON key "content".
     */
    public String getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(String onLineTime) {
        this.onLineTime = onLineTime;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example qqNick='null'.
        return "GameFriendsModel{" +
                "imgUrl='" + imgUrl + '\'' +
                ", qqNick='" + qqNick + '\'' +
                ", qqNum='" + qqNum + '\'' +
                ", onLineTime='" + onLineTime + '\'' +
                '}';
    }
}
