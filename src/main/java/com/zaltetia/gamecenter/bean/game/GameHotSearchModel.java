/*
 * Holds one hot search keyword.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 热门搜索词
 */
public class GameHotSearchModel implements Serializable {

    private static final long serialVersionUID = 7490856064121674329L;

    //关键词
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
