/*
 * Serializable record of the source type of an in-app jump and the game it targets; toString
 * prints both fields.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * App跳转页面的信息
 */

public class AppJumpModel implements Serializable {
    private static final long serialVersionUID = -5195655465863158508L;

    private String fromType; //跳转类型

    private String GameId;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getGameId() {
        return GameId;
    }

    public void setGameId(String gameId) {
        GameId = gameId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. fromType='null'.
        return "AppJumpModel{" +
                "fromType='" + fromType + '\'' +
                ", GameId='" + GameId + '\'' +
                '}';
    }
}
