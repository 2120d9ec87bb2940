/*
 * Stores strings in the default MMKV instance, with an optional expiry, and reads them back as
 * strings or as Gson-parsed objects. An expiring value keeps its deadline as an absolute
 * epoch-millisecond long under the key plus EXPIRE_SUFFIX. getString removes both entries once
 * that deadline has passed, and getObject reads through getString, so expiry applies to objects
 * too.
 */
package com.zaltetia.gamecenter.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * MMKV 存储的公用方法
 */
public class MMKVUtils {

    /**
     * 带有效期的值, 过期时间(毫秒)存在这个后缀的键下
     */
    private static final String EXPIRE_SUFFIX = "&ExpireTime";

    public static MMKV getMMKV() {
        return MMKV.defaultMMKV();
    }

    public static void putString(String key, String value) {
        getMMKV().encode(key, value);
        // Clearing the deadline stops an earlier expiring write from later deleting this value.
        getMMKV().removeValueForKey(key + EXPIRE_SUFFIX);
    }

    /**
     * 保存一个字符串, seconds 秒后过期
     */
    public static void putString(String key, String value, int seconds) {
        getMMKV().encode(key, value);
        // seconds * 1000L is done in long arithmetic, so large counts do not overflow int; e.g.
        // 3600 stores now + 3,600,000.
        getMMKV().encode(key + EXPIRE_SUFFIX, System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * 取字符串, 已过期的值会被删除并返回 null
     */
    public static String getString(String key) {
        long expireTime = getMMKV().decodeLong(key + EXPIRE_SUFFIX, 0);
        if (expireTime > 0 && System.currentTimeMillis() >= expireTime) {
            getMMKV().removeValueForKey(key);
            getMMKV().removeValueForKey(key + EXPIRE_SUFFIX);
            return null;
        }
        return getMMKV().decodeString(key);
    }

    /**
     * 取出用 Gson 存的对象, 没有时返回 null
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }
}
