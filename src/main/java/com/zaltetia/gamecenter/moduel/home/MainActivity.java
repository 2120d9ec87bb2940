/*
 * Hosts the app's bottom-tab home screen: it swaps five fragments in one content container and
 * routes launch intents, push payloads and EventBus events to them. onCreate binds the tab bar,
 * re-attaches fragments by tag after recreation, shows the home tab, then asks the server for an
 * ad and for home alerts. onResume re-checks for app updates, reloads tab data and refreshes
 * message badges. showTab, updateTabStyle and the event handlers share the fragment fields and
 * currentTab. onNewIntent and handleJumpModel turn intent extras into tab switches or into other
 * activities being started.
 */
package com.zaltetia.gamecenter.moduel.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lzy.okgo.model.Progress;
import com.maning.updatelibrary.InstallUtils;
import com.umeng.socialize.UMShareAPI;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.common.AppJumpModel;
import com.zaltetia.gamecenter.bean.common.AppUpdateModel;
import com.zaltetia.gamecenter.bean.common.FindHomeAlertModel;
import com.zaltetia.gamecenter.bean.event.DownloadEvent;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.event.InstallApkEvent;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.event.LogoutEvent;
import com.zaltetia.gamecenter.bean.event.ModifyUserInfoEvent;
import com.zaltetia.gamecenter.bean.event.NewPlaySubsEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleChannelModel;
import com.zaltetia.gamecenter.dialog.AdInfoDialog;
import com.zaltetia.gamecenter.dialog.AppUpdateDialog;
import com.zaltetia.gamecenter.dialog.H5OrderHintDialog;
import com.zaltetia.gamecenter.dialog.PopupImgDialog;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskCenterActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeIncomeFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeKaifuFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeNewFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.HomeRecycleFragment;
import com.zaltetia.gamecenter.moduel.home.fragment.MeNewFragment;
import com.zaltetia.gamecenter.moduel.me.WithdrawRecordActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleDetailsActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep02Activity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep03Activity;
import com.zaltetia.gamecenter.receicer.JpushReceiver;
import com.zaltetia.gamecenter.utils.AppUpdateCheckUtils;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MMKVUtils;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.SpringInterpolator;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen activity; it listens for clicks on all five tab buttons itself and dispatches them
 * through onClick to showTab.
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Tab indexes used by switchTab, by the JumpPosition intent extra and by currentTab; showTab
     * itself works with the tab button view ids, not these numbers.
     */
    public static final int TAB_HOME = 0, TAB_KAIFU = 1, TAB_RECYCLE = 2, TAB_INCOME = 3, TAB_ME = 4;

    private TextView homeLabel, kaifuLabel, recycleLabel, incomeLabel, meLabel;
    private ImageView homeIcon, kaifuIcon, recycleIcon, incomeIcon, meIcon, centerIcon;

    private LinearLayout homeTab, kaifuTab, recycleTab, incomeTab, meTab;

    private HomeNewFragment homeFragment;
    private HomeKaifuFragment kaifuFragment;
    private HomeRecycleFragment recycleFragment;
    private HomeIncomeFragment incomeFragment;
    private MeNewFragment meFragment;

    private PopupImgDialog popupDialog;
    private H5OrderHintDialog h5OrderDialog;

    /**
     * Set once the task popup has been shown; after that, showHomeAlerts never shows it again for
     * the life of this activity instance, even when LoginEvent reruns the alert request.
     */
    private boolean popupShown = false;
    /**
     * Time of the last back press that only showed the exit toast; 0 until the first press, so the
     * first press always falls outside the 2000 ms window.
     */
    private long lastBackPressTime;
    /**
     * Index of the tab that is highlighted; updateTabStyle reads its old value to decide whether
     * the center icon must flip back before it overwrites it.
     */
    private int currentTab = 0;

    /**
     * Order matters here: the views must be bound before selectHomeTab, because updateTabStyle
     * writes to them. After recreation, the fragments must be looked up before selectHomeTab, or
     * showTab would add a second copy of a fragment the manager already holds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setMainStatusBar();
        // Runs any AppJumpModel carried by the launch intent; only onNewIntent handles PushModel
        // and JumpPosition.
        handleLaunchIntent();
        initViews();
        // After a process or configuration restart, the fragment manager has re-added the
        // fragments but the fields are null; finding them by the same tags that showTab uses keeps
        // one instance per tab.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            homeFragment = (HomeNewFragment) fragmentManager.findFragmentByTag("home");
            kaifuFragment = (HomeKaifuFragment) fragmentManager.findFragmentByTag("kaifu");
            recycleFragment = (HomeRecycleFragment) fragmentManager.findFragmentByTag("recycle");
            incomeFragment = (HomeIncomeFragment) fragmentManager.findFragmentByTag("income");
            meFragment = (MeNewFragment) fragmentManager.findFragmentByTag("me");
        }
        selectHomeTab();
        showHomeAdInfo();
        showHomeAlerts();
        TgyclickAgent.getInstance().start();
    }

    /**
     * Makes the status bar translucent and then tints it with the main color; the argument 0
     * passed in both calls is the alpha offset given to StatusBarUtil.
     */
    private void initStatusBar() {
        StatusBarUtil.setTranslucentForView(activity, 0, null);
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.yxColorMain), 0);
    }

    /**
     * Runs on every return to the screen: update check, a data reload for each fragment already
     * created, then a badge refresh. checkUnreadMessages triggers a second badge refresh once the
     * count arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkAppUpdate();
        refreshTabData();
        refreshAllFragments();
        checkUnreadMessages();
    }

    /**
     * Only a found update has an effect, and only when the me tab has been created; the no-update
     * callback does nothing.
     */
    private void checkAppUpdate() {
        AppUpdateCheckUtils.checkAppUpdate(activity, false, new AppUpdateCheckUtils.CallBack() {
            @Override
            public void onUpdateAvailable(AppUpdateModel model) {
                if (meFragment != null) {
                    meFragment.updateUpdateBadge();
                }
            }

            @Override
            public void onNoUpdate() {
            }
        });
    }

    /**
     * Reloads content only in fragments that have been created; tabs never opened stay null and
     * are skipped, and they load when showTab first adds them.
     */
    private void refreshTabData() {
        if (homeFragment != null) {
            homeFragment.refreshData();
        }
        if (kaifuFragment != null) {
            kaifuFragment.loadData();
        }
        if (incomeFragment != null) {
            incomeFragment.loadFirstPage();
        }
        if (recycleFragment != null) {
            recycleFragment.loadCategories();
        }
    }

    /**
     * Asks each existing fragment to redraw its message or update badge; public, so fragments can
     * call it too.
     */
    public void refreshAllFragments() {
        if (homeFragment != null) {
            homeFragment.updateMsgRedDot();
        }
        if (kaifuFragment != null) {
            kaifuFragment.updateMsgBadge();
        }
        if (incomeFragment != null) {
            incomeFragment.updateMsgBadge();
        }
        if (recycleFragment != null) {
            recycleFragment.updateMsgDot();
        }
        if (meFragment != null) {
            meFragment.updateBadges();
        }
    }

    /**
     * The callback receives no count, so it just reruns refreshAllFragments to let every fragment
     * redraw its badge after the request completes.
     */
    public void checkUnreadMessages() {
        ApiCommon.getNoReadCount(new ApiCommon.OnNoReadMsgCallback() {
            @Override
            public void onNoReadCountLoaded() {
                refreshAllFragments();
            }
        });
    }

    /**
     * Stops the click agent started in onCreate, cancels outstanding requests through OkhttpUtils,
     * and drops the dialog references held by this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TgyclickAgent.getInstance().stop();
        OkhttpUtils.getInstance().cancelAll();
        popupDialog = null;
        h5OrderDialog = null;
    }

    private void handleLaunchIntent() {
        handleJumpModel(getIntent());
    }

    /**
     * Fetches the ad module by its module id and shows a dialog for the first entry only; an empty
     * list, a null first entry, a single-object result or an error shows nothing.
     */
    private void showHomeAdInfo() {
        ApiCommon.getModDataByModId("gameCenterHomeAdInfo", new HttpCommonCallback<AdInfoModel>() {
            @Override
            public void onListResult(List<AdInfoModel> list) {
                if (list != null && list.size() > 0) {
                    AdInfoModel adInfo = list.get(0);
                    if (adInfo != null) {
                        AdInfoDialog dialog = AdInfoDialog.newInstance(adInfo);
                        dialog.showDialog(activity);
                    }
                }
            }

            @Override
            public void onResult(AdInfoModel data) {
            }

            @Override
            public void onError(String apiErrCode, String apiErrMsg) {
            }
        });
    }

    private void selectHomeTab() {
        showTab(R.id.btn_tab_bar_01);
    }

    /**
     * Builds one transaction that hides every created fragment and then adds the chosen one on
     * first use or shows it again. Example: first tap on tab 02 adds kaifuFragment with tag
     * "kaifu"; a later tap only shows it. An id that matches no case leaves everything hidden.
     */
    private void showTab(int tabValue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        switch (tabValue) {
            case R.id.btn_tab_bar_01: {
                TgyclickAgent.getInstance().recordEvent("home");
                // The null check is what keeps a tab to a single fragment instance; the tag given
                // here must match the one looked up in onCreate.
                if (homeFragment == null) {
                    homeFragment = HomeNewFragment.newInstance();
                    transaction.add(R.id.frame_content, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            }
            case R.id.btn_tab_bar_02: {
                if (kaifuFragment == null) {
                    kaifuFragment = HomeKaifuFragment.newInstance();
                    transaction.add(R.id.frame_content, kaifuFragment, "kaifu");
                } else {
                    transaction.show(kaifuFragment);
                }
                break;
            }
            case R.id.btn_tab_bar_03: {
                if (recycleFragment == null) {
                    recycleFragment = HomeRecycleFragment.newInstance();
                    transaction.add(R.id.frame_content, recycleFragment, "recycle");
                } else {
                    transaction.show(recycleFragment);
                }
                break;
            }
            case R.id.btn_tab_bar_04: {
                if (incomeFragment == null) {
                    incomeFragment = HomeIncomeFragment.newInstance();
                    transaction.add(R.id.frame_content, incomeFragment, "income");
                } else {
                    transaction.show(incomeFragment);
                }
                break;
            }
            case R.id.btn_tab_bar_05: {
                if (meFragment == null) {
                    meFragment = MeNewFragment.newInstance();
                    transaction.add(R.id.frame_content, meFragment, "me");
                } else {
                    transaction.show(meFragment);
                }

                // Only the me tab changes the status bar here: translucent with light-mode icons.
                // Switching to another tab does not undo this in this method.
                StatusBarUtil.setTranslucentForView(this.activity, 0, null);
                StatusBarUtil.setLightMode(this);
                break;
            }
        }

        // Allows the commit after the state has been saved, as happens when onNewIntent or an
        // event handler switches tabs while the activity is paused; the transaction can then be
        // lost on a restart instead of throwing.
        transaction.commitAllowingStateLoss();
        updateTabStyle(tabValue);
    }

    /**
     * First resets all five labels and the icons to their default look, then highlights only the
     * chosen tab and records it in currentTab, so at most one tab looks selected.
     */
    private void updateTabStyle(int tabValue) {
        homeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarDefault));
        kaifuLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarDefault));
        recycleLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarDefault));
        incomeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarDefault));
        meLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarDefault));

        homeIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_home_default);
        kaifuIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_kaifu_default);
        incomeIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_income_default);
        meIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_me_default);
        // The recycle tab is drawn by centerIcon, so its default and selected images are set on
        // that view rather than on recycleIcon.
        centerIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_recycle_default);
        // currentTab still holds the old tab here. Example: moving from recycle to home flips the
        // center icon back in 300 ms, then home's spring scale runs and currentTab becomes
        // TAB_HOME.
        if (currentTab == TAB_RECYCLE && R.id.btn_tab_bar_03 != tabValue) {
            ViewAnimator.animate(centerIcon).flipVertical().accelerate().duration(300).start();
        }

        switch (tabValue) {
            case R.id.btn_tab_bar_01: {
                // Shrinks the icon to half size and springs it back to full size over 800 ms; the
                // same animation is used for every tab except recycle.
                ViewAnimator.animate(homeIcon).scale(1, 0.5f, 1).duration(800).interpolator(new SpringInterpolator(0.7f)).start();
                currentTab = TAB_HOME;
                homeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarSelected));
                homeIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_home_selected);
                break;
            }
            case R.id.btn_tab_bar_02: {
                ViewAnimator.animate(kaifuIcon).scale(1, 0.5f, 1).duration(800).interpolator(new SpringInterpolator(0.7f)).start();
                currentTab = TAB_KAIFU;
                kaifuLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarSelected));
                kaifuIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_kaifu_selected);
                break;
            }
            case R.id.btn_tab_bar_03: {
                recycleLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarSelected));
                centerIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_recycle_selected);
                // The 600 ms flip runs only when arriving from another tab; tapping recycle while
                // it is already selected keeps the icon still.
                if (currentTab != TAB_RECYCLE) {
                    ViewAnimator.animate(centerIcon).flipVertical().accelerate().duration(600).start();
                }
                currentTab = TAB_RECYCLE;
                break;
            }
            case R.id.btn_tab_bar_04: {
                ViewAnimator.animate(incomeIcon).scale(1, 0.5f, 1).duration(800).interpolator(new SpringInterpolator(0.7f)).start();
                currentTab = TAB_INCOME;
                incomeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarSelected));
                incomeIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_income_selected);
                break;
            }
            case R.id.btn_tab_bar_05: {
                ViewAnimator.animate(meIcon).scale(1, 0.5f, 1).duration(800).interpolator(new SpringInterpolator(0.7f)).start();
                currentTab = TAB_ME;
                meLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBottomBarSelected));
                meIcon.setBackgroundResource(R.drawable.main_icon_tab_bar_me_selected);
                break;
            }
        }
    }

    /**
     * Hides only fragments that exist; a hide on a fragment that is not yet added is never queued.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (recycleFragment != null) {
            transaction.hide(recycleFragment);
        }
        if (kaifuFragment != null) {
            transaction.hide(kaifuFragment);
        }
        if (incomeFragment != null) {
            transaction.hide(incomeFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }

    /**
     * Binds each tab's icon, label and clickable container and registers this activity as the
     * click listener; it must run before any call to showTab.
     */
    private void initViews() {
        homeIcon = (ImageView) findViewById(R.id.iv_tab_bar_01);
        homeLabel = (TextView) findViewById(R.id.tv_tab_bar_01);
        homeTab = (LinearLayout) findViewById(R.id.btn_tab_bar_01);
        homeTab.setOnClickListener(this);

        kaifuIcon = (ImageView) findViewById(R.id.iv_tab_bar_02);
        kaifuLabel = (TextView) findViewById(R.id.tv_tab_bar_02);
        kaifuTab = (LinearLayout) findViewById(R.id.btn_tab_bar_02);
        kaifuTab.setOnClickListener(this);

        recycleIcon = (ImageView) findViewById(R.id.iv_tab_bar_03);
        recycleLabel = (TextView) findViewById(R.id.tv_tab_bar_03);
        recycleTab = (LinearLayout) findViewById(R.id.btn_tab_bar_03);
        recycleTab.setOnClickListener(this);

        incomeIcon = (ImageView) findViewById(R.id.iv_tab_bar_04);
        incomeLabel = (TextView) findViewById(R.id.tv_tab_bar_04);
        incomeTab = (LinearLayout) findViewById(R.id.btn_tab_bar_04);
        incomeTab.setOnClickListener(this);

        meIcon = (ImageView) findViewById(R.id.iv_tab_bar_05);
        meLabel = (TextView) findViewById(R.id.tv_tab_bar_05);
        meTab = (LinearLayout) findViewById(R.id.btn_tab_bar_05);
        meTab.setOnClickListener(this);

        centerIcon = (ImageView) findViewById(R.id.iv_tab_center);
    }

    /**
     * Passes the clicked view id straight to showTab, whose cases use the same ids; clicks from
     * other views are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tab_bar_01:
            case R.id.btn_tab_bar_02:
            case R.id.btn_tab_bar_03:
            case R.id.btn_tab_bar_04:
            case R.id.btn_tab_bar_05: {
                showTab(view.getId());
                break;
            }
        }
    }

    /**
     * Maps a TAB_* index to its button id for callers outside the tab bar, such as intent and push
     * handling. Values outside 0 to 4, for example -1, do nothing.
     */
    public void switchTab(int jumpPosition) {
        if (jumpPosition == TAB_HOME) {
            showTab(R.id.btn_tab_bar_01);
        } else if (jumpPosition == TAB_KAIFU) {
            showTab(R.id.btn_tab_bar_02);
        } else if (jumpPosition == TAB_RECYCLE) {
            showTab(R.id.btn_tab_bar_03);
        } else if (jumpPosition == TAB_INCOME) {
            showTab(R.id.btn_tab_bar_04);
        } else if (jumpPosition == TAB_ME) {
            showTab(R.id.btn_tab_bar_05);
        }
    }

    /**
     * Two-press exit. Example: a press at 10000 ms with the stored time 0 gives 10000 > 2000, so
     * the toast shows and 10000 is stored; a press at 11500 gives 1500, so the activity closes
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Forwards every result to the Umeng share API so that share or login screens it started can
     * finish their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the home alert and can open two dialogs: the H5 recycle order hint, for logged-in
     * users when both products are present, and the task image popup. It runs from onCreate, after
     * login and for the H5RecycleOrder jump, so both dialogs guard against showing twice.
     */
    private void showHomeAlerts() {
        ApiCommon.getHomeAlert(new HttpCommonCallback<FindHomeAlertModel>() {
            @Override
            public void onResult(FindHomeAlertModel alert) {

                if (alert == null) {
                    return;
                }

                if (UserUtils.isLoggedIn()) {
                    if (alert.getGameProduct() != null && alert.getValuationProduct() != null) {
                        // A new hint dialog is created only if none exists or the previous one is
                        // no longer showing, so repeated calls do not stack dialogs.
                        if (h5OrderDialog == null || !h5OrderDialog.isDialogShowing()) {
                            try {
                                h5OrderDialog = new H5OrderHintDialog();
                                h5OrderDialog.setOkListener(new H5OrderHintDialog.OnOkListener() {
                                    @Override
                                    public void onOk() {
                                        try {
                                            FindHomeAlertModel.ValuationProductEntity valuationProduct = alert.getValuationProduct();
                                            GameRecycleProductModel gameInfo = alert.getGameProduct();

                                            RecycleStepIntentModel stepIntent = new RecycleStepIntentModel();
                                            // A client type of "0" gives the Android system label;
                                            // any other value, including null, gives the Apple
                                            // label.
                                            stepIntent.setSystem(TextUtils.equals(valuationProduct.getClientType(), "0") ? "安卓" : "苹果");
                                            stepIntent.setChannel(valuationProduct.getChannelName());
                                            stepIntent.setRechargeAmount(String.valueOf(valuationProduct.getRechargeAmount()));
                                            stepIntent.setValuationAmount(String.valueOf(valuationProduct.getValuationAmount()));
                                            stepIntent.setGameRecycleProductModel(gameInfo);
                                            RecycleChannelModel shopChannelModel = new RecycleChannelModel();
                                            shopChannelModel.setClentType(valuationProduct.getClientType());
                                            shopChannelModel.setId(String.valueOf(valuationProduct.getChannelId()));
                                            stepIntent.setRecycleChannelModel(shopChannelModel);

                                            // Plans "2" and "3" with a known game product go to
                                            // step 02; every other plan, or a missing game
                                            // product, skips to step 03. Both carry the same step
                                            // model under "IntentKeyBaseModel".
                                            if (gameInfo != null && (TextUtils.equals(valuationProduct.getPlanNum(), "2") || TextUtils.equals(valuationProduct.getPlanNum(), "3"))) {
                                                Intent intent = new Intent(context, RecycleStep02Activity.class);
                                                intent.putExtra("IntentKeyBaseModel", stepIntent);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, RecycleStep03Activity.class);
                                                intent.putExtra("IntentKeyBaseModel", stepIntent);
                                                startActivity(intent);
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                                h5OrderDialog.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The task popup is checked after the H5 hint, so both can appear from one
                // response. A logged-in user whose task has isComplete 2 gets no popup; a guest
                // ignores that field.
                TaskModel gameTask = alert.getGameTask();
                if (gameTask != null) {
                    if (UserUtils.isLoggedIn()) {
                        if (2 == gameTask.getIsComplete()) {
                            return;
                        }
                    }
                    try {
                        int alertType = gameTask.getAlertType();
                        // Alert type 0 is limited by a per-day flag in ConfigUtils: the first call
                        // that day sets it and shows, and later calls that day return here.
                        if (alertType == 0) {
                            String isShow = ConfigUtils.getTodayFlag("HomeTaskDialog01");
                            if (!TextUtils.isEmpty(isShow)) {
                                return;
                            }
                            ConfigUtils.setTodayFlag("HomeTaskDialog01");
                        } else if (alertType == 1) {
                            String isShow = MMKVUtils.getString("HomeTaskDialog02");
                            if (!TextUtils.isEmpty(isShow)) {
                                return;
                            }
                            MMKVUtils.putString("HomeTaskDialog02", "HomeTaskDialog02", 60 * 60 * 3);
                        }
                        // The throttle flags above are written before this check, so a popup
                        // suppressed here or by a showing dialog still uses up its daily or timed
                        // slot.
                        if (popupShown) {
                            popupDialog = null;
                            return;
                        }
                        if (popupDialog != null && popupDialog.isDialogShowing()) {
                            return;
                        }
                        // Clicking the image opens the task details by the task id and releases
                        // the reference; popupShown is set only after the dialog is shown.
                        popupDialog = PopupImgDialog.newInstance(gameTask.getPopupImg());
                        popupDialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TaskDetailsActivity.startById(context, String.valueOf(gameTask.getId()));
                                popupDialog = null;
                            }
                        });
                        popupDialog.showDialog(activity);
                        popupShown = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String apiErrCode, String apiErrMsg) {
            }
        });

    }

    /**
     * Every handler here carries ThreadMode.MAIN, so it runs on the main thread and can touch the
     * fragments and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NewPlaySubsEvent(NewPlaySubsEvent event) {
        if (homeFragment != null) {
            homeFragment.loadGameList();
        }
    }

    /**
     * After login, the home alerts are requested again (the H5 order branch needs a logged-in
     * user), the game list and profile are reloaded, and the unread count is fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(LoginEvent event) {
        showHomeAlerts();
        if (homeFragment != null) {
            homeFragment.loadGameList();
        }
        if (meFragment != null) {
            meFragment.refreshUserInfo();
        }
        checkUnreadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ModifyUserInfoEvent(ModifyUserInfoEvent event) {
        if (meFragment != null) {
            meFragment.refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoutEvent(LogoutEvent event) {
        if (meFragment != null) {
            meFragment.refreshUserInfo();
        }
    }

    /**
     * A download event reloads data in every created fragment so their lists can reflect the new
     * download state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownloadEvent(DownloadEvent event) {
        refreshTabData();
    }

    /**
     * Hands the path and url carried by the event to AppUpdateDialog, which decides how to install
     * the package.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InstallApkEvent(InstallApkEvent event) {
        AppUpdateDialog.checkAndInstall(activity, event.path, event.url);
    }

    /**
     * When a game download finishes, it installs the package or launches the game that is already
     * installed, then reloads tab data. A null progress or a missing GameModel stops early without
     * refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownloadFinishEvent(DownloadFinishEvent finishEvent) {
        Progress progress = finishEvent.getProgress();
        if (progress == null) {
            return;
        }

        // The downloaded game model travels in the progress record's extra1 field; anything other
        // than a GameModel there would fail this cast.
        GameModel gameModel = (GameModel) progress.extra1;
        if (gameModel == null) {
            return;
        }

        // Example: the installed version name is "1.2.0" and the model says "1.3.0", so the new
        // file is installed; an equal version launches the game; a game that is not installed is
        // always installed.
        if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
            String installVersion = AppUtils.getAppVersionName(gameModel.getPackageName());
            if (!TextUtils.equals(installVersion, gameModel.getVersion())) {
                InstallUtils.installAPK(activity, progress.filePath, null);
            } else {
                AppUtils.launchApp(gameModel.getPackageName());
            }
        } else {
            InstallUtils.installAPK(activity, progress.filePath, null);
        }
        refreshTabData();
    }

    /**
     * Called when the activity is brought back with a new intent. A JumpPosition of 0 or more
     * switches tabs first; then a PushModel, if present, is handled, and only when there is none
     * does the AppJumpModel path run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // -1 is the default for a missing extra and fails the >= 0 test, so no tab switch happens.
        int jumpPosition = intent.getIntExtra("JumpPosition", -1);
        LogUtils.d("onNewIntent-jumpPosition:" + jumpPosition);
        if (jumpPosition >= 0) {
            switchTab(jumpPosition);
        }
        JpushReceiver.PushModel pushModel = (JpushReceiver.PushModel) intent.getSerializableExtra("PushModel");
        if (pushModel != null) {
            String orderId = pushModel.getOrderId();
            String pushType = pushModel.getType();
            String taskId = pushModel.getTaskId();

            // Push type "1" with an order id loads that recycle order and opens its details; a
            // null order does nothing and an error shows the server message as a toast. Types "0"
            // to "5" each lead to a different screen, and other types are ignored.
            if (TextUtils.equals("1", pushType) && !TextUtils.isEmpty(orderId)) {
                //回收订单
                ApiRecycle.getRecycleOrderById(orderId, new HttpCommonCallback<OrderListModel>() {
                    @Override
                    public void onError(String apiErrCode, String apiErrMsg) {
                        ToastUtils.show(apiErrMsg);
                    }

                    @Override
                    public void onResult(OrderListModel orderModel) {
                        if (orderModel == null) {
                            return;
                        }
                        RecycleDetailsActivity.start(context, orderModel);
                    }

                    // The loading dialog opens when the request starts and is dismissed in
                    // onFinish, on both success and error.
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialog.show(context);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.dismiss();
                    }
                });
            } else if (TextUtils.equals("0", pushType)) {
                // The task center needs a logged-in user; a guest is sent to the phone login
                // screen instead and the task center is not opened.
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                startActivity(new Intent(context, TaskCenterActivity.class));
            } else if (TextUtils.equals("2", pushType) && !TextUtils.isEmpty(taskId)) {
                //任务
                TaskDetailsActivity.startById(context, taskId);
            } else if (TextUtils.equals("3", pushType) && !TextUtils.isEmpty(pushModel.getGameId())) {
                //游戏
                IntentUtils.startGameDetailsById(context, pushModel.getGameId());
            } else if (TextUtils.equals("4", pushType)) {
                //回收首页
                switchTab(TAB_RECYCLE);
            } else if (TextUtils.equals("5", pushType)) {
                //提现记录
                startActivity(new Intent(context, WithdrawRecordActivity.class));
            }
        } else {
            // Reached only when the intent has no PushModel.
            handleJumpModel(intent);
        }
    }

    /**
     * Reads the AppJumpModel extra and routes it by fromType: "H5RecycleOrder" reruns the home
     * alerts, while the two SDK types open game details or recycle step 01, and only when a game
     * id is present.
     */
    private void handleJumpModel(Intent intent) {

        AppJumpModel jumpModel = (AppJumpModel) intent.getSerializableExtra("AppJumpModel");
        if (jumpModel == null) {
            return;
        }
        String fromType = jumpModel.getFromType();
        String gameId = jumpModel.getGameId();

        // An empty fromType, an unknown type, or an SDK type without a game id leaves the screen
        // as it is.
        if (!TextUtils.isEmpty(fromType)) {
            if ("H5RecycleOrder".equals(fromType)) {
                showHomeAlerts();
            } else if ("SDKGameAppUpdate".equals(fromType) && !TextUtils.isEmpty(gameId)) {
                IntentUtils.startGameDetailsById(context, gameId);
            } else if ("SDKGameRecycle".equals(fromType) && !TextUtils.isEmpty(gameId)) {
                RecycleStep01Activity.startByGameId(context, gameId);
            }
        }
    }
}
