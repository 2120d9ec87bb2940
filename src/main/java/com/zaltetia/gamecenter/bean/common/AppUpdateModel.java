/*
 * Holds one version update record (version, notes, package address and an update flag) as plain
 * strings with no parsing or comparison.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class AppUpdateModel implements Serializable {

    private static final long serialVersionUID = 282771888853371245L;

    //版本号
    private String versionNumber;
    //更新内容
    private String content;
    //安装包地址
    private String url;
    //更新标志：1 强制更新
    private String flag;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The flag is text, so a forced update is the string "1"; a null or other value is not that
     * code.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
