/*
 * Pairs one recommendation heading with the games shown under it; the nested class holds just the
 * heading name.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐分类及其游戏
 */
public class GameRecommendModel implements Serializable {

    private static final long serialVersionUID = -6201538777520490193L;

    /**
     * Header for the game list below; null until set.
     */
    private GameRecommendEntity gameRecommend;
    private List<GameModel> gameList;

    public GameRecommendEntity getGameRecommend() {
        return gameRecommend;
    }

    public void setGameRecommend(GameRecommendEntity gameRecommend) {
        this.gameRecommend = gameRecommend;
    }

    public List<GameModel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameModel> gameList) {
        this.gameList = gameList;
    }

    /**
     * Holds the name of one recommendation group.
     */
    public static class GameRecommendEntity implements Serializable {

        private static final long serialVersionUID = 7916963135736706098L;

        //推荐名称
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
