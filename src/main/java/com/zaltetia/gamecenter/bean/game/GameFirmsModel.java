/*
 * Holds one game publisher: id, name, logo, description and hot image.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 游戏厂商
 */
public class GameFirmsModel implements Serializable {

    private static final long serialVersionUID = -2559392415705027654L;

    /**
     * The id is a String; compare with equals.
     */
    private String id;
    //厂商名
    private String firmName;
    /**
     * Logo image address, stored as received.
     */
    private String firmLogo;
    //简介
    private String firmContent;
    //热门厂商图
    private String hotImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getFirmLogo() {
        return firmLogo;
    }

    public void setFirmLogo(String firmLogo) {
        this.firmLogo = firmLogo;
    }

    public String getFirmContent() {
        return firmContent;
    }

    public void setFirmContent(String firmContent) {
        this.firmContent = firmContent;
    }

    public String getHotImage() {
        return hotImage;
    }

    public void setHotImage(String hotImage) {
        this.hotImage = hotImage;
    }
}
