/*
 * Holds one comment shown on the recommendation wall: who wrote it, what was written and when, and
 * which game it concerns. The game appears both as a full GameModel and as separate id, icon and
 * name strings. The class stores each of these on its own and does not keep them in step.
 */
package com.zaltetia.gamecenter.bean.home;

import com.zaltetia.gamecenter.bean.game.GameModel;

import java.io.Serializable;

/**
 * 安利墙评论
 */
public class HomeAnliModel implements Serializable {

    private static final long serialVersionUID = -6091878705354794697L;

    private String userIcon;
    private String userName;
    private String commentContent;
    /**
     * Kept as a String, so any date format comes as received and is not parsed here.
     */
    private String createTime;
    /**
     * String here, whereas HomeIncomeModel and the collection title record hold gameId as an int.
     */
    private String gameId;
    private GameModel gameInfo;
    private String gameIcon;
    private String gameName;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public GameModel getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameModel gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
