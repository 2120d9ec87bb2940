/*
 * Holds one game category, an id and its display name.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 游戏分类
 */
public class GameCategoryListModel implements Serializable {

    private static final long serialVersionUID = -1448365887213996460L;

    /**
     * The id is kept as a String, so compare ids with equals, not ==.
     */
    private String id;
    //分类名
    private String typeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
