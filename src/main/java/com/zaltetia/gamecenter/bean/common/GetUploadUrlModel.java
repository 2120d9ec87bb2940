/*
 * Holds the parameters a client needs for a direct upload to object storage: target host,
 * directory, and policy, access id and signature strings passed through unchanged.
 */
package com.zaltetia.gamecenter.bean.common;

import java.io.Serializable;

/**
 * OSS直传参数
 */
public class GetUploadUrlModel implements Serializable {

    private static final long serialVersionUID = -2855442952002268576L;

    //上传地址
    private String host;
    //文件目录（以 / 结尾）
    private String dir;
    /**
     * Policy, access id and signature are opaque strings; nothing here builds, checks or decodes
     * them.
     */
    private String policy;
    private String accessid;
    private String signature;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Since the directory ends with "/", an object key is the directory plus the file name, for
     * example "img/" and "a.png" give "img/a.png".
     */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getAccessid() {
        return accessid;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
