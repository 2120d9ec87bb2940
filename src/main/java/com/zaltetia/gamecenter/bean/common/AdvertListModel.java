/*
 * Serializable holder that pairs an advert with CMS content and a game, read and written through
 * plain getters and setters. The fixed serialVersionUID keeps serialized instances matching this
 * class without relying on a computed value.
 */
package com.zaltetia.gamecenter.bean.common;

import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;

import java.io.Serializable;

public class AdvertListModel implements Serializable {

    private static final long serialVersionUID = -4418092986853469700L;

    private AdInfoModel advert;
    private HomeGameCombineListModel cmsContent;
    private GameModel game;

    public AdInfoModel getAdvert() {
        return advert;
    }

    public void setAdvert(AdInfoModel advert) {
        this.advert = advert;
    }

    public HomeGameCombineListModel getCmsContent() {
        return cmsContent;
    }

    public void setCmsContent(HomeGameCombineListModel cmsContent) {
        this.cmsContent = cmsContent;
    }

    public GameModel getGame() {
        return game;
    }

    public void setGame(GameModel game) {
        this.game = game;
    }
}
