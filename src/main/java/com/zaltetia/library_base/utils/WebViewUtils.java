/*
 * Applies one shared set of WebSettings before loading, and tears a WebView down when its page is
 * left.
 */
package com.zaltetia.library_base.utils;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 配置与释放
 */
public class WebViewUtils {

    /**
     * 通用设置：启用 JavaScript 和 DOM 存储，页面适应屏幕宽度，https 页面只加载 http 图片等被动资源，不加载 http 脚本和框架
     */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and then zooms it
        // out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 销毁前调用：从父布局移除，清除历史记录和缓存，避免内存泄漏
     */
    public static void clearWebView(Context context, WebView webView) {
        // Detaching first takes the view out of the hierarchy before its history and cache are
        // cleared; clearCache(true) also deletes disk files.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
    }
}
