/*
 * Carries the detail data of one game collection: its content entry, the games it holds and a list
 * of per-game title records. All three are plain fields read and written through getters and
 * setters with no checks, and each stays null until set. Each title record carries its own int
 * gameId beside its title and subtitle.
 */
package com.zaltetia.gamecenter.bean.home;

import com.zaltetia.gamecenter.bean.game.GameModel;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏合集详情
 */
public class GameCombineDetailsModel implements Serializable {

    private static final long serialVersionUID = -4077557268053514384L;

    /**
     * Same model type used for a collection entry on the home page, so detail and list entries
     * share one shape.
     */
    private HomeGameCombineListModel cmsContent;
    private List<GameModel> gameList;
    //合集中每个游戏的标题
    private List<CombineDetailsTitleModel> titleList;

    public HomeGameCombineListModel getCmsContent() {
        return cmsContent;
    }

    public void setCmsContent(HomeGameCombineListModel cmsContent) {
        this.cmsContent = cmsContent;
    }

    public List<GameModel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameModel> gameList) {
        this.gameList = gameList;
    }

    public List<CombineDetailsTitleModel> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<CombineDetailsTitleModel> titleList) {
        this.titleList = titleList;
    }

    /**
     * Nested record that gives one game in the collection a title and a subtitle, keyed by an int
     * gameId.
     */
    public static class CombineDetailsTitleModel implements Serializable {

        private static final long serialVersionUID = 8180477488303370835L;

        private int gameId;
        private String title;
        private String subtitle;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
}
