/*
 * Shows one promotional activity's web page in a WebView and reports a view of it to the server.
 * onCreate reads the AdInfoModel passed in the intent, binds the views, sets up the WebView and
 * loads a page built from the web app host and the model's article id, then sends a click-count
 * report whose outcome is ignored. Script on the page can call back into the app through a bridge
 * named "android" to close the screen or open a game's details. The WebView follows the activity's
 * resume, pause and destroy calls.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.WebViewUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

public class ActivitiesDetailsActivity extends AppBaseActivity {

    private WebView webView;
    private AdInfoModel adInfo;

    private YxCommonTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_details);

        // Must run before initWebView and reportArticleView, since both read adInfo; the fallback
        // to an empty model keeps them from dereferencing null.
        readIntentData();
        initViews();

        initWebView();

        reportArticleView();
    }

    private void reportArticleView() {
        // Both callbacks are empty, so a failed report is dropped silently and never affects the
        // page.
        ApiCommon.updateClickCount(String.valueOf(adInfo.getArticleId()), new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object model) {

            }

            @Override
            public void onError(String code, String msg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != webView) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 避免内存泄漏, 如果webView不为空必须
        if (null != webView) {
            // Teardown order: helper cleanup, swap in an empty document, stop any load, destroy,
            // then null the field so the null checks in onResume and onPause skip a destroyed
            // view.
            WebViewUtils.clearWebView(context, webView);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void initViews() {
        webView = findViewById(R.id.webView);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWebView() {
        // 初始化webView
        WebViewUtils.initWebView(webView);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Exposes JsInteration to page script as window.android; only its @JavascriptInterface
        // methods can be called from JavaScript.
        webView.addJavascriptInterface(new JsInteration(), "android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, leaving the load to the WebView.
                if (url == null) {
                    return false;
                }
                try {
                    // Any scheme other than http or https, for example a tel: link, goes to the
                    // system as a view intent, and true stops the WebView from loading it itself.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (手机上没有能处理该链接的APP)
                    // If no app can handle the link, the exception is swallowed and true is still
                    // returned, so the WebView does not try to load an unknown scheme.
                    return true;
                }

                // Plain http and https links load inside the WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes any shared loading dialog once a page has finished.
                LoadingDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        // The WebView never downloads files itself; the download URL is handed off as a view
        // intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //跳转至外部浏览器进行下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // Example: with article id 42 this loads <host>/activity/info?id=42&client=app.
        String url = EnvironmentConfig.getWebappHost()+"/activity/info?id=" + adInfo.getArticleId()+"&client=app";
        webView.loadUrl(url);
    }

    private void readIntentData() {
        // The key must match the one written by start().
        adInfo = (AdInfoModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        if (adInfo == null) {
            adInfo = new AdInfoModel();
        }
    }

    /**
     * Puts the model under the same key that readIntentData reads; the model travels as a
     * Serializable extra.
     */
    public static void start(Context context, AdInfoModel adInfo) {
        Intent intent = new Intent(context, ActivitiesDetailsActivity.class);
        intent.putExtra("IntentKeyBaseModel", adInfo);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so the back key never steps back through the WebView's own history.
        finish();
    }

    /**
     * WebView invokes bridge methods on its own background thread, so each method posts its work
     * to the UI thread.
     */
    public class JsInteration{
        @JavascriptInterface
        public void appGoback() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void appGameDetails(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.startGameDetailsById(context,id);
                }
            });
        }
    }
}
