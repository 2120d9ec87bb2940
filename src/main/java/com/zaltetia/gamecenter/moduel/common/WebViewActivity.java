/*
 * In-app browser that loads a URL passed in a WebViewIntentModel extra and shows the page title in
 * a title bar. onCreate reads the extra, binds the views, then configures the WebView. Its client
 * keeps http/https navigation inside the WebView and hands other schemes, and any downloads, to
 * external apps via ACTION_VIEW. Pages can call back through a JavaScript bridge to share, go back
 * or open login, and an EventBus LoginEvent reloads the URL. Pull-to-refresh also reloads. The
 * lifecycle overrides pause, resume and tear down the WebView along with the activity.
 */
package com.zaltetia.gamecenter.moduel.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.utils.CommonShareUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.RegexUtils;
import com.zaltetia.library_base.utils.WebViewUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends AppBaseActivity {
    private WebView webView;
    private String title;
    private String url;
    private WebViewIntentModel intentModel;
    private YxCommonTitleBar titleBar;
    private ProgressBar progressBar;
    private CommonRefreshLayout refreshLayout;
    private LinearLayout rootView;

    /**
     * onCreate reads the model back with getSerializableExtra under this same key, so the two key
     * strings must stay identical.
     */
    public static void start(Context context, WebViewIntentModel intentModel) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("IntentKeyBaseModel", intentModel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Order matters: initData fills title and url before initViews shows the title, and
        // initViews binds webView before initWebView configures it.
        initData();
        initViews();
        initWebView();
    }

    private void initData() {
        intentModel = (WebViewIntentModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        // A missing extra yields an empty model instead of null, so the getters below can be
        // called safely.
        if (intentModel == null) {
            intentModel = new WebViewIntentModel();
        }
        title = intentModel.getTitle();
        url = intentModel.getWebUrl();
    }

    private void initWebView() {
        WebViewUtils.initWebView(webView);
        // Registered before loadUrl at the end of this method, so the bridge already exists when
        // the first page's scripts run.
        webView.addJavascriptInterface(new JsInteration(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When startActivity throws because no app handles the scheme, returning false
                // hands the URL back to the WebView.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // 加载的url是http/https协议地址
                    return false;
                } else {
                    // 加载的url是自定义协议地址
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        //没有安装该app
                        return false;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The title is applied here as well as in onReceivedTitle. Both paths go through
                // updateTitle's filtering.
                updateTitle(webView.getTitle());
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                LogUtils.e("onReceivedError-----");
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                LogUtils.e("onReceivedHttpError-----");
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                LogUtils.e("onReceivedError-----");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不再继续加载
                handler.cancel();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app; the URL goes to whatever app answers
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                updateTitle(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a reload or new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

        });
        loadUrl();
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    private void updateTitle(String title) {
        // Empty titles and titles rejected by RegexUtils.isValidTitle are ignored, so the previous
        // title stays.
        if (!TextUtils.isEmpty(title) && RegexUtils.isValidTitle(title)) {
            //修改标题
            titleBar.setTitle(title);
        }
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setLeft2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows the title from the intent until the page supplies its own.
        titleBar.setTitle(title);
        rootView = (LinearLayout) findViewById(R.id.ll_root_view);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reload requests the original url field, not the page currently shown. The
                // refresh indicator is closed at once, without waiting for the page to load.
                loadUrl();
                WebViewActivity.this.refreshLayout.finishRefresh();
            }
        });
        // Pull-to-refresh is turned off for one specific page, identified by its intent title.
        if ("通宝介绍".equals(title)) {
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        // The title bar's second button calls finish to leave directly.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // onDestroy sets webView to null, hence the null checks here and in onPause.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Teardown order: blank the content, detach the view from rootView, stop loading,
            // destroy it, then drop the reference so later callbacks see null.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            rootView.removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * JavaScript接口调用实现类,JS通过 android.方法名 实现调用
     */
    public class JsInteration {


        /**
         * JavascriptInterface methods are called on a WebView background thread, so each one posts
         * its work to the UI thread.
         */
        @JavascriptInterface
        public void appShare(final String title, final String content, final String imgUrl, final String targetUrl) {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions from sharing are printed and swallowed, so a failed share
                        // does not reach the UI thread uncaught.
                        CommonShareUtils.shareToPlatform(activity, targetUrl, title, content, imgUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void appGoback() {
            final WebViewActivity activity = WebViewActivity.this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goes through the overridden onBackPressed, so WebView history is walked
                    // first, as with the back key.
                    onBackPressed();
                }
            });
        }
        @JavascriptInterface
        public void appLogin() {
            final WebViewActivity activity = WebViewActivity.this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.startPhoneLoginDefault(context);
                }
            });
        }
    }

    /**
     * Each LoginEvent reloads the original url field on the main thread, which the WebView call
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(LoginEvent loginEvent) {
        loadUrl();
    }
}
