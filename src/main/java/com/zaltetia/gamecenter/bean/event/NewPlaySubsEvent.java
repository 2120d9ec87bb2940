/*
 * Wraps one GameModel in a public field that is set at construction and can be reassigned
 * directly.
 */
package com.zaltetia.gamecenter.bean.event;

import com.zaltetia.gamecenter.bean.game.GameModel;

/**
 * 新游订阅成功
 */

public class NewPlaySubsEvent {

    public NewPlaySubsEvent(GameModel gameModel) {
        this.gameModel = gameModel;
    }

    public GameModel gameModel;
}
