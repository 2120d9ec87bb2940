/*
 * Holds the two result lists of a combined search, games and recycle products, side by side with
 * no link between them.
 */
package com.zaltetia.gamecenter.bean.common;

import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;

import java.io.Serializable;
import java.util.List;

/**
 * 综合搜索结果：游戏和回收商品
 */
public class AllSearchResultModel implements Serializable {

    private static final long serialVersionUID = -7031752891226886724L;

    //游戏
    private List<GameModel> gameList;
    //回收商品
    private List<GameRecycleProductModel> recoveryList;

    /**
     * Neither list has an initializer, so both stay null until set; check for null before
     * iterating.
     */
    public List<GameModel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameModel> gameList) {
        this.gameList = gameList;
    }

    public List<GameRecycleProductModel> getRecoveryList() {
        return recoveryList;
    }

    public void setRecoveryList(List<GameRecycleProductModel> recoveryList) {
        this.recoveryList = recoveryList;
    }
}
