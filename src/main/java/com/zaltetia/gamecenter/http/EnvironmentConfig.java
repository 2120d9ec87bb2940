/*
 * Holds the API, web-app and image hosts for each environment, and switches between them.
 * initHttpEnv always starts from the release environment. In debug builds it then applies the
 * choice stored in MMKV, which saveConfigHttpEnv writes. switchEnvironment sets the volatile host
 * fields, and the getters hand them to HttpConstants and other callers. Saved settings take effect
 * only at the next initHttpEnv or switchEnvironment call.
 */
package com.zaltetia.gamecenter.http;

import com.zaltetia.gamecenter.utils.MMKVUtils;
import com.zaltetia.library_base.utils.AppUtils;

public class EnvironmentConfig {
    // 正式环境
    public static final String RELEASE_ENV_KEY = "HTTP_ENV_RELEASE";
    // 预发布环境
    public static final String PRE_RELEASE_ENV_KEY = "HTTP_ENV_PRE_RELEASE";
    // 测试环境
    public static final String DEBUG_ENV_KEY = "HTTP_ENV_DEBUG";
    // 本地环境
    public static final String LOCAL_ENV_KEY = "HTTP_ENV_LOCAL";


    // 正式网络环境
    public static final String RELEASE_API_HOST = "https://thrust.app.example";
    // 预发布网络环境
    public static final String PRE_RELEASE_API_HOST = "http://thrust.prd.app.example";
    // 测试网络环境
    public static final String TEST_API_HOST = "http://thrust.test.app.example";
    // 本地网络环境
    public static final String LOCAL_API_HOST = "http://10.0.8.81:8080";

    // 正式网页环境
    public static final String RELEASE_WEBAPP_HOST = "https://webapp.app.example";
    // 预发布网页环境
    public static final String PRE_RELEASE_WEBAPP_HOST = "http://webapp.prd.app.example";
    // 测试网页环境
    public static final String TEST_WEBAPP_HOST = "http://webapp.test.app.example";


    // 正式图片环境
    public static final String RELEASE_IMG_HOST = "https://img.app.example/";
    // 预发布图片环境
    public static final String PRE_RELEASE_IMG_HOST = "http://img.app.example/";
    // 测试图片环境
    public static final String OSS_FILES_HOST = "http://files.oss.example/";


    /**
     * These are volatile so that a switch made on one thread is seen by request threads reading
     * the host. The value is null until the first switchEnvironment call.
     */
    private static volatile String thrustHost;

    private static volatile String webappHost;

    private static volatile String imgHost;


    private static String currentEnv;

    /**
     * Switching to release first fills in all three hosts. The local environment sets only the API
     * host, so the web-app and image hosts keep their release values in that case.
     */
    public static void initHttpEnv() {
        switchEnvironment(RELEASE_ENV_KEY);

        if (AppUtils.isDebug()) {
            // With no saved choice, getConfigHttpEnv returns DEBUG_ENV_KEY. A debug build with
            // nothing stored therefore runs against the test hosts.
            switchEnvironment(getConfigHttpEnv());
        }
    }

    /**
     * Stored under the key "ConfigHttpEnv". This changes nothing until initHttpEnv or
     * switchEnvironment runs again.
     */
    public static void saveConfigHttpEnv(String value) {
        MMKVUtils.getMMKV().encode("ConfigHttpEnv", value);
    }

    public static String getConfigHttpEnv() {
        return MMKVUtils.getMMKV().decodeString("ConfigHttpEnv", DEBUG_ENV_KEY);
    }

    public static void saveLocalHttpUrl(String value) {
        MMKVUtils.getMMKV().encode("LocalHttpUrl", value);
    }

    /**
     * Falls back to LOCAL_API_HOST when no local URL has been saved.
     */
    public static String getLocalHttpUrl() {
        return MMKVUtils.getMMKV().decodeString("LocalHttpUrl", LOCAL_API_HOST);
    }

    /**
     * currentEnv is set before matching. An unknown or null key therefore goes first to the else
     * branch, and the recursive call then overwrites currentEnv with RELEASE_ENV_KEY. For example,
     * "foo" ends with currentEnv set to release and the release hosts in place.
     */
    public static void switchEnvironment(String env) {
        currentEnv = env;
        if (RELEASE_ENV_KEY.equals(env)) {
            thrustHost = RELEASE_API_HOST;
            webappHost = RELEASE_WEBAPP_HOST;
            imgHost = RELEASE_IMG_HOST;

        } else if (PRE_RELEASE_ENV_KEY.equals(env)) {
            thrustHost = PRE_RELEASE_API_HOST;
            webappHost = PRE_RELEASE_WEBAPP_HOST;
            imgHost = PRE_RELEASE_IMG_HOST;

        } else if (DEBUG_ENV_KEY.equals(env)) {
            thrustHost = TEST_API_HOST;
            webappHost = TEST_WEBAPP_HOST;
            imgHost = OSS_FILES_HOST;

        } else if (LOCAL_ENV_KEY.equals(env)) {
            // Only the API host changes. The web-app and image hosts keep whatever the previous
            // environment set.
            thrustHost = getLocalHttpUrl();

        } else {
            // 默认设置为正式环境
            switchEnvironment(RELEASE_ENV_KEY);
        }
    }

    public static String getThrustHost() {
        return thrustHost;
    }


    public static String getCurrentEnv() {
        return currentEnv;
    }

    public static String getWebappHost() {
        return webappHost;
    }

    public static String getImgHost() {
        return imgHost;
    }
}
