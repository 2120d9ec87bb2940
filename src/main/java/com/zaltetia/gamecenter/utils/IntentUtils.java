/*
 * Collects the app's navigation shortcuts: explicit Intents that open the login, main, message and
 * game screens with extras, WebView pages with fixed content, and hand-offs to QQ through its own
 * URI schemes. Game details are first fetched from the server with a loading dialog around the
 * call, and the screen opens only when a non-null result comes back. The QQ helpers catch failed
 * starts so that a missing or too old QQ ends in a toast, and two of them check the installed
 * package list first.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltetia.gamecenter.bean.common.AppJumpModel;
import com.zaltetia.gamecenter.bean.common.ConfigInfoModel;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.intent.LoginArgumentsModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.constant.Constants;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.SystemMsgActivity;
import com.zaltetia.gamecenter.moduel.user.LoginActivity;
import com.zaltetia.gamecenter.moduel.user.LoginWithPhoneActivity;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.WebViewUtils;

import java.util.List;

/**
 * intent跳转相关工具类
 */
public class IntentUtils {

    public static void startSystemMessages(Context context) {
        Intent intent = new Intent(context, SystemMsgActivity.class);
        // startActivity without FLAG_ACTIVITY_NEW_TASK expects an Activity context; an application
        // context can throw here and in the other start methods.
        context.startActivity(intent);
    }

    public static void startPhoneLoginDefault(Context context) {
        // Opens the same screen as startLoginWithMode with loginType 0, but with backPosition -1
        // instead of 0.
        startPhoneLogin(context, 0, -1);
    }

    public static void startLoginWithMode(Context context, int loginType) {
        startPhoneLogin(context, loginType, 0);
    }

    public static void startLogin(Context context, int loginType, int backPosition) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The extra key is a bare string, so the receiving screen must read exactly this spelling;
        // the same key is used for phone login below.
        intent.putExtra("IntentKeyBaseModel", new LoginArgumentsModel(loginType, backPosition));
        context.startActivity(intent);
    }

    public static void startPhoneLogin(Context context, int loginType, int backPosition) {
        Intent intent = new Intent(context, LoginWithPhoneActivity.class);
        intent.putExtra("IntentKeyBaseModel", new LoginArgumentsModel(loginType, backPosition));
        context.startActivity(intent);
    }

    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startMainWithJump(Context context, AppJumpModel jump) {
        Intent intent = new Intent(context, MainActivity.class);
        // Each of the start methods for MainActivity sets at most one of the extras AppJumpModel,
        // JumpPosition or withLoginSuccess.
        intent.putExtra("AppJumpModel", jump);
        context.startActivity(intent);
    }


    public static void startMainAtPosition(Context context, int position) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("JumpPosition", position);
        context.startActivity(intent);
    }

    public static void startMainWithLoginSuccess(Context context, boolean loginSuccess) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("withLoginSuccess", loginSuccess);
        context.startActivity(intent);
    }

    public static void startIntroduction(Context context) {
        WebViewIntentModel webModel = new WebViewIntentModel();
        webModel.setTitle("通宝介绍");
        webModel.setWebUrl(Constants.getTongbaoIntroUrl());
        WebViewActivity.start(context, webModel);
    }

    public static void startGameDetailsById(final Context context, String gameId) {
        // Null, empty or "0" ids end the call with no request and no message.
        if (TextUtils.isEmpty(gameId) || "0".equals(gameId)) {
            return;
        }
        ApiGame.getGameInfo(gameId, new HttpCommonCallback<GameInfoModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onStart() {
                // onStart and onFinish bracket the request with the loading dialog, so context has
                // to be able to show a dialog.
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onResult(GameInfoModel result) {
                // A successful call with no body is treated as a network failure and the screen is
                // not opened.
                if (result == null) {
                    ToastUtils.show("网络异常，请稍后重试");
                    return;
                }
                GameDetailsNewActivity.start2(context, result);
            }
        });
    }

    public static void startGameDetails(Context context, GameModel game) {
        if (game == null) {
            return;
        }
        // The numeric id goes through String.valueOf, so a game with id 0 becomes "0" and is
        // dropped by the check in startGameDetailsById.
        IntentUtils.startGameDetailsById(context, String.valueOf(game.getId()));
    }

    public static void openOfficialSite(Context context) {
        // An installed package is launched directly; otherwise the site opens in whatever app
        // handles ACTION_VIEW for a web address.
        if (AppUtils.isAppInstalled("com.zaltetia.gamecenter")) {
            AppUtils.launchApp("com.zaltetia.gamecenter");
        } else {
            Uri uri = Uri.parse("http://www.official-site.example/");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package for an exact name match; a null list counts as not
        // installed. isWeChatInstalled below does the same with another package name.
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                if (pkgList.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                if (pkgList.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startQqChat(Context context, String qq) {
        // Logged-out users are sent to phone login, and the chat does not open after they log in.
        if (!UserUtils.isLoggedIn()) {
            startPhoneLoginDefault(context);
            return;
        }
        if (android.text.TextUtils.isEmpty(qq)) {
            return;
        }
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // The number is reported to the server only after startActivity returns without
            // throwing, so a missing handler reports nothing.
            ApiCommon.saveQq(qq);
        } catch (Exception e) {
            e.printStackTrace();
            // ActivityNotFoundException, thrown when no app handles the scheme, lands here with
            // every other exception.
            ToastUtils.show("未安装手Q或安装的版本不支持");
        }
    }

    //打开QQ聊天客服
    public static void contactQqService(final Context context) {
        // All checks run inside the callback, so nothing happens until the config has loaded; the
        // QQ number comes from the config, not from a parameter.
        ConfigUtils.loadConfigInfo(context, new ConfigUtils.OnConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigInfoModel data) {
                try {
                    if (!isQqInstalled(context)) {
                        ToastUtils.show("请先安装QQ");
                        return;
                    }
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show("网络连接异常,请检查网络设置");
                        return;
                    }

                    LoadingDialog.show(context);

                    // The WebView is never attached to a layout; it only loads the page so that
                    // the redirects the page issues can be caught below.
                    WebView webView = new WebView(context);
                    WebViewUtils.initWebView(webView);
                    webView.loadUrl("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + data.getQq());
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            LogUtils.d("shouldOverrideUrlLoading:" + url);
                            // Web addresses stay inside the WebView. Any other scheme is treated
                            // as a deep link and handed to the system, and returning true stops
                            // the WebView from trying to load it itself.
                            if (url.startsWith("http:") || url.startsWith("https:")) {
                                return false;
                            } else {
                                try {
                                    Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(deepLink);
                                    return true;
                                } catch (Exception e) {
                                    ToastUtils.show("未安装手Q或安装的版本不支持");
                                    return false;
                                }
                            }
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // Any certificate error cancels the load instead of proceeding with
                            // it.
                            handler.cancel();
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // This is the only dismissal, so the dialog stays up until some page
                            // in this WebView finishes loading.
                            LoadingDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    ToastUtils.show("未安装手Q或安装的版本不支持");
                }
            }
        });
    }

    public static void startQqQrCard(Context context, String qq) {
        // Unlike startQqChat, this checks the package list first and does not require login.
        if (!isQqInstalled(context)) {
            ToastUtils.show("请先安装QQ");
            return;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq));
        try {
            // A failed start ends in the same toast as the other QQ helpers.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("未安装手Q或安装的版本不支持");
        }
    }
}
