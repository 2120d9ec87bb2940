/*
 * Describes one recycling channel: its id, client type, name and whether the user has a
 * sub-account on it.
 */
package com.zaltetia.gamecenter.bean.recycle;

import java.io.Serializable;

/**
 * 回收渠道
 */
public class RecycleChannelModel implements Serializable {

    private static final long serialVersionUID = -1408423087633240962L;

    private String id;
    //0 安卓，1 苹果
    private String clentType;
    //含“推个游”为平台渠道
    private String channelName;
    //是否有小号
    private boolean hasUserSlave;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accessor names follow the field spelling, so the bean property is clentType.
     */
    public String getClentType() {
        return clentType;
    }

    public void setClentType(String clentType) {
        this.clentType = clentType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Boolean getter pattern, so the bean property is hasUserSlave; it is false until set.
     */
    public boolean isHasUserSlave() {
        return hasUserSlave;
    }

    public void setHasUserSlave(boolean hasUserSlave) {
        this.hasUserSlave = hasUserSlave;
    }
}
