/*
 * Second step of the account-recycle flow. It shows the chosen game, system, channel and formatted
 * valuation carried in from the previous screen, and lets the user pick recycle, rent or both
 * before moving on. A bottom ad module is fetched asynchronously; when present, it is revealed and
 * made clickable. The next button requires login and at least one checked option, then writes both
 * choices into the same intent model and forwards it to step three. Sharing and onActivityResult
 * both go through UMShareAPI.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCRelativeLayout;
import com.nex3z.flowlayout.FlowLayout;
import com.umeng.socialize.UMShareAPI;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.utils.CommonShareUtils;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.List;

public class RecycleStep02Activity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView evaluateMoneyText;
    private Button nextButton;
    private RelativeLayout shareButton;
    private FlowLayout flowLayout;
    private TextView systemText;
    private TextView channelText;
    private ImageView adInfoImage;
    private ImageView giftImage;
    private RCRelativeLayout adInfoLayout;
    private CheckBox recycleIncomeCheck;
    private CheckBox rentIncomeCheck;


    /**
     * Deserialized from the launching intent. It is updated with the user's recycle and rent
     * choices and then passed on as the extra for step three.
     */
    private RecycleStepIntentModel intentModel;
    /**
     * Product nested inside intentModel; bindData skips the icon and name when it is null.
     */
    private GameRecycleProductModel product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_step02);
        setMainStatusBar();
        // loadIntentData and initViews must both run before bindData, which reads intentModel and
        // writes into the views.
        loadIntentData();
        initViews();
        bindData();

    }

    private void loadIntentData() {
        // The same extra key is read by step three, so the model travels under one key through the
        // flow.
        intentModel = (RecycleStepIntentModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        product = intentModel.getGameRecycleProductModel();
    }

    private void bindData() {
        systemText.setText(intentModel.getSystem());
        channelText.setText(intentModel.getChannel());
        // The valuation arrives as a string. It must be numeric, because Double.parseDouble throws
        // NumberFormatException otherwise. It is formatted by ConvertUtils.formatTwoDecimals and
        // then the yuan suffix is appended.
        evaluateMoneyText.setText(ConvertUtils.formatTwoDecimals(Double.parseDouble(intentModel.getValuationAmount())) + "元");
        if (product != null) {
            Glide.with(context).load(product.getProductLogo()).apply(GlideUtils.getCommonOptions()).into(gameIcon);
            gameName.setText(product.getProductName());
        }
        loadAdInfo();
    }

    private void loadAdInfo() {
        // Requests the ad module by its fixed module id. Errors are ignored, so on failure the ad
        // area keeps its layout defaults.
        ApiCommon.getModDataByModId("valuationProductAdMod", new HttpCommonCallback<AdInfoModel>() {
            @Override
            public void onResult(AdInfoModel adInfoModel) {

            }

            @Override
            public void onListResult(List<AdInfoModel> list) {
                // Only the first entry is used. A null or empty list, or a null first item, leaves
                // the ad layout untouched.
                if (list == null || list.size() <= 0) {
                    return;
                }
                final AdInfoModel adInfo = list.get(0);
                if (adInfo == null) {
                    return;
                }

                // When an ad exists, the ad layout is shown and the gift image hidden, so only one
                // of them is visible.
                adInfoLayout.setVisibility(View.VISIBLE);
                giftImage.setVisibility(View.GONE);

                // thumbnail(0.2f) asks Glide for a fifth-size preview while the full image loads.
                Glide.with(context).load(adInfo.getImgUrl()).thumbnail(0.2f).apply(GlideUtils.getCommonOptions()).into(adInfoImage);
                // This listener replaces the activity listener set on the same view in initViews.
                // A game id takes priority: if both a game id and a link are set, only the game
                // details screen opens. With neither set, the tap does nothing.
                adInfoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(adInfo.getGameId())) {
                            IntentUtils.startGameDetailsById(context, adInfo.getGameId());
                            return;
                        }
                        if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                            WebViewIntentModel intentModel = new WebViewIntentModel();
                            intentModel.setWebUrl(adInfo.getLinkUrl());
                            WebViewActivity.start(context, intentModel);
                        }
                    }
                });
            }

            @Override
            public void onError(String code, String msg) {

            }
        });

    }

    private void initViews() {
        //标题栏
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gameIcon = findViewById(R.id.iv_game_icon);
        gameName = findViewById(R.id.tv_game_name);
        evaluateMoneyText = findViewById(R.id.tv_evaluate_money);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        flowLayout = findViewById(R.id.flowLayout);
        systemText = findViewById(R.id.tv_system);
        channelText = findViewById(R.id.tv_channel);
        adInfoImage = findViewById(R.id.iv_bottom_adinfo);
        adInfoImage.setOnClickListener(this);
        giftImage = findViewById(R.id.iv_bottom_gift);
        adInfoLayout = findViewById(R.id.rl_bottom_adinfo);
        recycleIncomeCheck = findViewById(R.id.cb_recycle_income);
        rentIncomeCheck = findViewById(R.id.cb_rent_income);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Logged-out users are sent to phone login instead, and nothing is forwarded.
                if (UserUtils.isLoggedIn()) {
                    boolean recycleIncome = recycleIncomeCheck.isChecked();
                    boolean rentIncome = rentIncomeCheck.isChecked();
                    // At least one option must be checked; both may be. Step three derives the
                    // order type from this pair.
                    if (recycleIncome || rentIncome) {
                        // Both flags are written on every attempt, so unchecking an option after
                        // an earlier visit to step three is reflected in the model.
                        intentModel.setCheckRecycle(recycleIncome);
                        intentModel.setCheckRent(rentIncome);
                        Intent intent = new Intent(context, RecycleStep03Activity.class);

                        intent.putExtra("IntentKeyBaseModel", intentModel);
                        startActivity(intent);
                    } else {
                        ToastUtils.show("请选择您的账号回收方式！");
                    }
                } else {
                    IntentUtils.startPhoneLoginDefault(context);
                }
                break;
            case R.id.btn_share:
                // Shares the product id, name and logo together with the unformatted valuation
                // string from the intent model.
                CommonShareUtils.shareAccountValue(activity, product.getId(), product.getProductName(), product.getProductLogo(), intentModel.getValuationAmount());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can finish callbacks from the
        // apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
