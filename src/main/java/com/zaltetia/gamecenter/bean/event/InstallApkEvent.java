/*
 * Event object that holds the local path and source URL of a downloaded install package.
 */
package com.zaltetia.gamecenter.bean.event;

/**
 * 安装包下载完成，请求安装
 */
public class InstallApkEvent {
    //本地安装包路径
    public String path;
    //安装包下载地址
    public String url;

    public InstallApkEvent(String path, String url) {
        this.path = path;
        this.url = url;
    }
}
