/*
 * Shows the user's coin balance, enables the withdraw button only at a balance of 50 or more, and
 * lists new games in a horizontal strip. onCreate builds the views first and then calls
 * refreshBalance, which reads the cached account info, styles the button and starts the new-game
 * request. The withdraw button, the more-games row, the two record entries and the menu background
 * all route their taps through onClick. The menu is the overlay menuBg, opened and closed by the
 * title bar's right button.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.NewPlayModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.moduel.home.adapter.HomeNewPlayAdapter;
import com.zaltetia.gamecenter.moduel.user.CertificationRealNameActivity;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyTCoinActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;
    private LinearLayout bottomLayout;
    private Button withdrawButton;
    /**
     * Balance read from UserUtils account info each time refreshBalance runs; nothing here fetches
     * it from the server.
     */
    private double goldAmount;
    private TextView tcoinAmountText;
    private TextView coinDesText;
    private LinearLayout moreAddQqLayout;
    private RecyclerView newPlayRecycler;
    private LinearLayout newGameLayout;
    private TextView tcoinRecordText;
    private TextView withdrawRecordText;
    private RelativeLayout menuView;
    /**
     * Overlay that holds the record menu; its visibility is the menu's only open or closed state,
     * toggled by the title bar and cleared by any tap handled in onClick.
     */
    private RelativeLayout menuBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tcoin);
        hideEmptyView();
        // initViews must run before refreshBalance, which dereferences tcoinAmountText and
        // withdrawButton.
        initViews();
        refreshBalance();
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible menu is hidden, and an invisible or gone one is shown.
                if (menuBg.getVisibility() == View.VISIBLE) {
                    menuBg.setVisibility(View.GONE);
                } else {
                    menuBg.setVisibility(View.VISIBLE);
                }

            }
        });
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(this);
        tcoinAmountText = (TextView) findViewById(R.id.tv_tcoin_amount);
        coinDesText = (TextView) findViewById(R.id.tv_coin_des);
        // LinkUtils.applyLink receives this text together with coinDesText; its click callback
        // opens the all-games screen, the same target as the more-games row.
        final String text = "立即前往>>";
        LinkUtils.applyLink(context, text, coinDesText, R.color.yxColorMain, new LinkUtils.OnLinkTextClick() {
            @Override
            public void onLinkClick(View view, String text) {
                startActivity(new Intent(context, AllGameActivityNew.class));
            }
        });
        moreAddQqLayout = (LinearLayout) findViewById(R.id.btn_more_add_qq);
        moreAddQqLayout.setOnClickListener(this);
        newPlayRecycler = (RecyclerView) findViewById(R.id.recyclerViewNewPlay);
        newGameLayout = (LinearLayout) findViewById(R.id.ll_new_game_play);
        newPlayRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        newPlayRecycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4.0F), SizeUtils.dp2px(-4.0F)));
        tcoinRecordText = (TextView) findViewById(R.id.tv_tcoin_record);
        tcoinRecordText.setOnClickListener(this);
        withdrawRecordText = (TextView) findViewById(R.id.tv_withdraw_record);
        withdrawRecordText.setOnClickListener(this);
        menuView = (RelativeLayout) findViewById(R.id.rl_menu_view);
        menuBg = (RelativeLayout) findViewById(R.id.rl_menu_bg);
        // Tapping menuBg itself closes the menu, handled under rl_menu_bg in onClick.
        menuBg.setOnClickListener(this);
    }

    private void refreshBalance() {
        // Worked case: a balance of 49.99 keeps the button in the disabled colours and
        // unclickable, while 50.0 enables it; the text shows the balance with two decimals.
        goldAmount = UserUtils.getAccountInfo().getGoldAmount();
        tcoinAmountText.setText(ConvertUtils.formatTwoDecimals(goldAmount));
        if (goldAmount >= 50) {
            withdrawButton.setBackgroundColor(ContextCompat.getColor(context, R.color.yxColorMain));
            withdrawButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorWhite));
            // setClickable only holds here because initViews already called setOnClickListener,
            // which in Android marks a view clickable. Calling setOnClickListener after this would
            // make a button disabled for a low balance clickable again.
            withdrawButton.setClickable(true);
        } else {
            withdrawButton.setBackgroundColor(Color.parseColor("#F3F4f4"));
            withdrawButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorCCC));
            withdrawButton.setClickable(false);
        }
        // 请求新游列表
        loadNewPlayGames();
    }

    private void loadNewPlayGames() {
        // Requests page 1 with up to 10 entries; the loading dialog is shown in onStart and
        // dismissed in onFinish.
        ApiHome.getNewGameList(1, 10, new HttpCommonCallback<NewPlayModel>() {
            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onListResult(List<NewPlayModel> list) {
                // The new-game section is only made visible for a non-empty list. An empty result
                // or an error leaves its visibility as it was.
                if (list != null && list.size() > 0) {
                    HomeNewPlayAdapter adapter = new HomeNewPlayAdapter(context, (ArrayList<NewPlayModel>) list);
                    newPlayRecycler.setAdapter(adapter);
                    newGameLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(NewPlayModel data) {

            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more_add_qq:
                startActivity(new Intent(context, AllGameActivityNew.class));
                break;
            // Users without real-name verification are sent to certification with argument 1 and
            // return before the withdraw screen opens. Verified users go straight to
            // TCoinWithdrawActivity.
            case R.id.btn_withdraw:
                // 提现
                if (!UserUtils.isRealNameVerified()) {
                    CertificationRealNameActivity.start(context, 1);
                    return;
                }
                startActivity(new Intent(context, TCoinWithdrawActivity.class));
                break;
            case R.id.tv_tcoin_record:
                // Each record entry opens its screen and then hides the menu, so the menu is
                // closed when the user comes back.
                TongBaoRecordActivity.start(context, 1);
                menuBg.setVisibility(View.GONE);
                break;
            case R.id.tv_withdraw_record:
                startActivity(new Intent(context, WithdrawRecordActivity.class));
                menuBg.setVisibility(View.GONE);
                break;
            case R.id.rl_menu_bg:
                menuBg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
