/*
 * Holds service config values; at present only a customer service QQ string.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * 服务配置（modId serverInfo）
 */
public class ConfigInfoModel implements Serializable {

    private static final long serialVersionUID = -8358097137101631660L;

    //客服QQ
    private String qq;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
