/*
 * Holds one system message (title, content, creation time, type and extra push data) as plain
 * values.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MessageModel implements Serializable {

    private static final long serialVersionUID = 8576994091258967128L;

    //标题
    private String noticeTitle;
    //内容
    private String msgContent;
    //时间 yyyy-MM-dd HH:mm:ss:SSS
    private String createTime;
    //消息类型
    private int type;
    //推送附加数据（JSON）
    private String extend;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * The time is a string with milliseconds after a colon, so any parser must use that exact
     * pattern.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the raw JSON text; nothing here parses it, and it may be null.
     */
    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
