/*
 * Carries the title and address a web page screen needs when it is started, as one serializable
 * object.
 */
package com.zaltetia.gamecenter.bean.intent;

import java.io.Serializable;

/**
 * 类描述：启动网页界面需要携带的数据实体
 */
public class WebViewIntentModel implements Serializable {

    private static final long serialVersionUID = 6405372117046236481L;

    //标题
    private String title;
    //网页地址
    private String webUrl;

    public WebViewIntentModel() {
    }

    /**
     * Sets only the address; the title stays null until setTitle is called.
     */
    public WebViewIntentModel(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
