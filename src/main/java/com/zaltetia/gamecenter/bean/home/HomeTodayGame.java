/*
 * Bundles the game-of-the-day block: a game, a second GameModel for the recommendation picture, a
 * list of image URLs and a list of bullet-comment entries. Fields are plain and stay null until
 * set.
 */
package com.zaltetia.gamecenter.bean.home;

import com.zaltetia.gamecenter.bean.game.GameModel;

import java.io.Serializable;
import java.util.List;

/**
 * 今日游戏
 */
public class HomeTodayGame implements Serializable {

    private static final long serialVersionUID = -4203807633198984897L;

    /**
     * Main game record, separate from gameToday even though both are GameModel.
     */
    private GameModel gameInfo;
    //今日推荐图
    private GameModel gameToday;
    private List<String> imgUrls;
    //弹幕
    private List<GameBarrageListEntity> gameBarrageList;

    public GameModel getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameModel gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameModel getGameToday() {
        return gameToday;
    }

    public void setGameToday(GameModel gameToday) {
        this.gameToday = gameToday;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<GameBarrageListEntity> getGameBarrageList() {
        return gameBarrageList;
    }

    public void setGameBarrageList(List<GameBarrageListEntity> gameBarrageList) {
        this.gameBarrageList = gameBarrageList;
    }

    /**
     * Wraps one bullet-comment line as an object with a single content field.
     */
    public static class GameBarrageListEntity implements Serializable {

        private static final long serialVersionUID = -2121698535663876954L;

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
