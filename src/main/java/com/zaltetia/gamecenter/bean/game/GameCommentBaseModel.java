/*
 * Holds one page of game comments and the total comment count.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏评论分页数据
 */
public class GameCommentBaseModel implements Serializable {

    private static final long serialVersionUID = 7731336816235281766L;

    //评论总数
    private int count;
    /**
     * Comments of this page only; count covers all pages, so it can be larger than this list's
     * size.
     */
    private List<GameCommentModel> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GameCommentModel> getList() {
        return list;
    }

    public void setList(List<GameCommentModel> list) {
        this.list = list;
    }
}
