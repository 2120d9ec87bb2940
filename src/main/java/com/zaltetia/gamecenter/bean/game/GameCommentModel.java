/*
 * Holds one game comment along with a local display flag that only the client sets.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;

/**
 * 游戏评论
 */
public class GameCommentModel implements Serializable {

    private static final long serialVersionUID = -3351120625456163313L;

    //评论内容
    private String content;
    //用户名
    private String userName;
    //评论时间
    private String createTime;
    //用户头像
    private String imgUrl;
    //是否收起（仅本地）
    private boolean shrink;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * A boolean field starts as false, so each comment starts in the not-shrunk state until set.
     */
    public boolean isShrink() {
        return shrink;
    }

    public void setShrink(boolean shrink) {
        this.shrink = shrink;
    }
}
