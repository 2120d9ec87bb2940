/*
 * Runs the splash screen: it starts user and config loading, requests an advert list, and then
 * either shows a timed advert or moves on to the main screen. Two paths race toward jumpToMain. A
 * fallback posted for SPLASH_DELAY_MS fires when no main advert image has arrived by then. On the
 * advert path, the list callback picks adverts and waits until at least one second has passed
 * since start; showAd then starts a countdown whose finish also jumps. The isJumped flag, set by
 * jumpToMain or onDestroy, keeps the jump from happening twice and stops a late showAd, while
 * deep-link values held in jumpModel go to the main screen.
 */
package com.zaltetia.gamecenter.moduel.welcome;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.ViewAnimator;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.common.AdvertListModel;
import com.zaltetia.gamecenter.bean.common.AppJumpModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameCombineActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.MainHandler;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.List;

public class WelcomeActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * If no main advert with an image is known 2000 ms after creation, the splash goes straight to
     * the main screen.
     */
    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * Length of the advert countdown; with 1000 ms ticks the skip button counts down before
     * onFinish jumps.
     */
    private static final int COUNTDOWN_MS = 3000;
    private ImageView adImage;
    private ImageView logoImage;
    private FrameLayout outFrame;
    private LinearLayout adInfoLayout;
    private Button skipButton;
    private RelativeLayout defaultSplashLayout;

    /**
     * Set in onCreate just before the fallback is posted; loadAdverts measures from it to keep the
     * advert from appearing earlier than one second after start.
     */
    private long startTime;

    private List<AdvertListModel> adverts;
    private AdInfoModel mainAd;
    private AdInfoModel secondAd;

    private CountDownTimerUtils countDownTimer;

    /**
     * 从外部链接带入的跳转参数，进入主页时传递
     */
    private AppJumpModel jumpModel = new AppJumpModel();


    /**
     * Becomes true and is never reset; jumpToMain and showAd check it, so the main screen is
     * started from here at most once and no advert appears after leaving.
     */
    private boolean isJumped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_welcome);
        findViews();
        setupStatusBar();

        // Read before the fallback is posted, so jumpModel already holds any deep-link values by
        // the time jumpToMain can run.
        readIntentData();


        ApiCommon.initUser();
        ConfigUtils.loadConfigInfo(context, null);
        //计时开始
        startTime = System.currentTimeMillis();

        // If the request failed, is still pending or gave no usable main image, the splash ends
        // here after two seconds; an advert already picked leaves the screen to showAd and its
        // countdown.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果延迟加载完成以后，广告图还没出来，准备直接跳转
                if (mainAd == null || TextUtils.isEmpty(mainAd.getImgUrl())) {
                    //直接切换到主页
                    jumpToMain();
                }
            }
        }, SPLASH_DELAY_MS);

        //获取广告数据
        loadAdverts();

    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT < 19) {
            try {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            StatusBarUtil.setTranslucentForView(activity, 0, outFrame);
        }
    }

    private void loadAdverts() {
        int categoryId = 3;
        ApiCommon.getAdvertList(categoryId, new HttpCommonCallback<AdvertListModel>() {
            @Override
            public void onListResult(List<AdvertListModel> list) {
                adverts = list;
                pickAds();
                // Only a main advert with a non-empty image URL gets shown; otherwise nothing is
                // posted and the fallback decides.
                if (mainAd != null && !TextUtils.isEmpty(mainAd.getImgUrl())) {
                    //计算网络请求消耗时间
                    long currentTime = System.currentTimeMillis();
                    long costTime = currentTime - startTime;
                    //不足1秒时补足到1秒
                    long leftTime = costTime < 1000 ? 1000 - costTime : 0;

                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    }, leftTime);

                }
            }

            @Override
            public void onResult(AdvertListModel model) {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });

    }

    private void pickAds() {
        // Walks every advert: remark "1" sets mainAd and "4" sets secondAd, a later match replaces
        // an earlier one, and entries without an advert are skipped.
        if (adverts == null) {
            return;
        }
        for (int i = 0; i < adverts.size(); i++) {
            AdvertListModel advert = adverts.get(i);
            AdInfoModel ad = advert.getAdvert();
            if (ad != null) {
                String adPlace = ad.getRemark();
                if ("1".equals(adPlace)) {
                    mainAd = ad;
                } else if ("4".equals(adPlace)) {
                    secondAd = ad;
                }
            }
        }
    }

    private void showAd() {
        // If the fallback, the skip button or onDestroy already jumped before this delayed call
        // runs, the advert is never shown.
        if (isJumped) {
            return;
        }

        // Any failure while showing the advert is swallowed; if the countdown already started, it
        // still ends in jumpToMain.
        try {

            //开始倒计时广告时间
            countDownTimer = new CountDownTimerUtils(COUNTDOWN_MS, 1000);
            countDownTimer.start();
            //显示广告控件
            adInfoLayout.setVisibility(View.VISIBLE);
            ViewAnimator
                    .animate(adInfoLayout)
                    .alpha(0, 1)
                    .duration(500)
                    .start();

            Glide.with(context).load(mainAd.getImgUrl()).thumbnail(0.2f).into(adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String contentType = String.valueOf(mainAd.getContentType());
                    // Each handled content type first goes to the main screen, which finishes this
                    // activity, and then starts its target (a web page, game details or CMS
                    // content), so the target opens after the main screen; other types or empty
                    // fields make the tap do nothing.
                    if ("2".equals(contentType) && !TextUtils.isEmpty(mainAd.getLinkUrl())) {
                        jumpToMain();
                        //广告链接
                        WebViewActivity.start(context, new WebViewIntentModel(mainAd.getLinkUrl()));
                    } else if ("5".equals(contentType) && !TextUtils.isEmpty(mainAd.getGameId())) {
                        //跳转游戏详情
                        jumpToMain();
                        GameDetailsNewActivity.startById(context, mainAd.getGameId());
                    } else if ("6".equals(contentType) && !TextUtils.isEmpty(mainAd.getCmsContentId())) {
                        //跳转到CMS正文
                        jumpToMain();
                        GameCombineActivity.startByContentId(context, mainAd.getCmsContentId());
                    }
                }
            });

            // The second advert image replaces the logo only when it has an image URL.
            if (secondAd != null && !TextUtils.isEmpty(secondAd.getImgUrl())) {
                Glide.with(context).load(secondAd.getImgUrl()).thumbnail(0.2f).into(logoImage);
            }
        } catch (Exception e) {
            //展示异常时忽略
        }

    }

    private void readIntentData() {

        Uri data = getIntent().getData();
        if (data != null) {
            LogUtils.d("uridata:" + data.toString());
            String FromType = data.getQueryParameter("FromType");
            String gameId = data.getQueryParameter("gameId");
            // Deep-link values replace the default model only when FromType is present; gameId is
            // stored even if it is absent.
            if (!TextUtils.isEmpty(FromType)) {
                jumpModel = new AppJumpModel();
                jumpModel.setFromType(FromType);
                jumpModel.setGameId(gameId);
            }
        }
    }

    private void jumpToMain() {
        if (isJumped) {
            return;
        }
        isJumped = true;

        // Drops the pending fallback and delayed showAd runnables posted to MainHandler so neither
        // fires after leaving.
        MainHandler.getInstance().removeCallbacksAndMessages(null);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Cancelled so onFinish cannot call back in after the jump.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // prepareEnterMain runs before the main screen is started with jumpModel, and finish takes
        // the splash off the back stack.
        ConfigUtils.prepareEnterMain();
        IntentUtils.startMainWithJump(context, jumpModel);
        finish();
    }


    private void findViews() {

        adImage = (ImageView) findViewById(R.id.iv_show);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        outFrame = (FrameLayout) findViewById(R.id.fl_out);

        adInfoLayout = (LinearLayout) findViewById(R.id.ll_adinfo);
        skipButton = (Button) findViewById(R.id.btn_jump);
        skipButton.setOnClickListener(this);

        defaultSplashLayout = (RelativeLayout) findViewById(R.id.rl_default_splash);

    }

    @Override
    public void onDestroy() {
        // If the activity is destroyed without a jump, marking it jumped makes a late advert
        // callback's showAd return early, and pending runnables are cleared.
        if (!isJumped) {
            isJumped = true;
            MainHandler.getInstance().removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jump:
                jumpToMain();
                break;
        }
    }

    class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adds one to the whole seconds left: 2400 ms gives 2400 / 1000 + 1 = 3, and 999 ms
            // gives 1.
            skipButton.setText("跳过 " + (millisUntilFinished / 1000 + 1));
        }

        @Override
        public void onFinish() {
            // Ends on 0 and jumps, the same path the skip button takes.
            skipButton.setText("跳过 " + 0);
            jumpToMain();
        }
    }
}
