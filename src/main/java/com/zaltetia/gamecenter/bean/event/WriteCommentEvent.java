/*
 * Holds one GameCommentModel reference that is set at construction and can be replaced by the
 * setter. The getter returns that same object, so a change to the model is seen by every holder of
 * this event.
 */
package com.zaltetia.gamecenter.bean.event;

import com.zaltetia.gamecenter.bean.game.GameCommentModel;

public class WriteCommentEvent {
    private GameCommentModel gameCommentModel;

    public WriteCommentEvent(GameCommentModel gameCommentModel) {
        this.gameCommentModel = gameCommentModel;
    }

    public GameCommentModel getGameCommentModel() {
        return gameCommentModel;
    }

    public void setGameCommentModel(GameCommentModel gameCommentModel) {
        this.gameCommentModel = gameCommentModel;
    }
}
