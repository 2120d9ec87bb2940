/*
 * Holds one entry of the user's game list: id, name, logo and creation time.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 我的游戏
 */
public class MyGameModel implements Serializable {

    private static final long serialVersionUID = 781549366412041002L;

    private String gameId;
    private String gameName;
    private String gameLogo;
    /**
     * Creation time string; no format is fixed here, so check the source before parsing it.
     */
    private String createTime;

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

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
