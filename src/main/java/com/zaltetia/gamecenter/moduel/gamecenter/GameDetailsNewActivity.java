/*
 * Shows the detail page for one game, built from a GameInfoModel passed in the intent under the
 * key "IntentKeyBaseModel". onCreate reads that model, finds the views, sets up the status bar and
 * fills the header, tags, benefit rows and friends list. The reservation status picks which of the
 * subscribe, subscribed or download buttons appears. Downloads run through an OkDownload task
 * keyed by the game id, with ListDownloadListener and updateDownloadState mapping its Progress
 * onto DownloadButtonBig, and onResume re-attaching to the task. A two-page ViewPager holds the
 * details and comment fragments, which are kept in fields so events and the tab badge can reach
 * them.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jaren.lib.view.LikeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.updatelibrary.InstallUtils;
import com.nex3z.flowlayout.FlowLayout;
import com.umeng.analytics.MobclickAgent;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.event.NewPlaySubsEvent;
import com.zaltetia.gamecenter.bean.event.WriteCommentEvent;
import com.zaltetia.gamecenter.bean.game.GameFriendsModel;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameFriendAdapter;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.GameCommentFragment;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.GameDetailsFragment;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.utils.CommonShareUtils;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.DownloadButtonBig;
import com.zaltetia.gamecenter.view.magicindicator.CustomPageTitleView;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.ConvertUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailsNewActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * When false, setupStatusBar keeps the default status bar and a white title bar, and
     * onOffsetChanged returns right after setting the title text. The alpha fading of the title
     * bar only runs when this is true.
     */
    private boolean statusBarTranslucent = false;// 是否数状态栏透明
    /**
     * Rebuilt in bindGameInfo from the comma-separated productImg string, with one entry per
     * piece.
     */
    private ArrayList<String> productImages=new ArrayList<>();
    /**
     * The index order is relied on throughout: page 0 is the game introduction and page 1 is
     * player comments. PagerAdapter, onPageSelected and setCommentCount (which reads the title
     * view at index 1) all assume this order.
     */
    private String[] tabTitles = {"游戏介绍", "玩家评论"};
    /**
     * Set when hideDownloadBar starts its animation and cleared in the animation's onStop
     * callback, so repeated calls during the slide do not start a second animation.
     */
    private boolean hideAnimating = false;
    /**
     * applyTitleAlpha and setDarkTitle set this to true, and setWhiteTitle sets it to false, so it
     * follows the icon set last applied rather than the background alpha.
     */
    public boolean titleOpaque = false; // 标题是否是不透明的状态
    /**
     * These RGB parts are the colour passed to StatusBarUtil.setAlphaColorForView together with
     * the current alpha, whenever the title bar fades.
     */
    private int statusRed = 200;
    private int statusGreen = 200;
    private int statusBlue = 200;

    private FrameLayout outerLayout;
    private View fakeStatusBar;
    private YxCommonTitleBar titleBar;
    private LinearLayout downloadView;
    private DownloadButtonBig downloadButton;
    private Button subscribeButton;
    private Button subscribedButton;
    private LikeView likeView;
    private TextView likeCountText;
    private ImageView gameIcon;
    private TextView gameNameText;
    private TextView gameSloganText;
    private LinearLayout noVideoTitleBar;
    private FlowLayout tagFlowLayout;
    private RecyclerView friendsList;
    private TextView couponDesc;
    private LinearLayout couponLayout;
    private TextView giftDesc;
    private LinearLayout giftLayout;
    private TextView taskDesc;
    private LinearLayout taskLayout;
    private RelativeLayout newServerLayout;
    private TextView newServerDesc;
    private RelativeLayout recycleLayout;
    private LinearLayout benefitsLayout;
    private TextView recyclePercentage;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private GameDetailsFragment detailsFragment;
    private GameCommentFragment commentFragment;
    private ImageView commentIcon;
    private ImageView recycleIcon;
    private CommonNavigator navigator;

    private LinearLayout likeLayout;
    /**
     * initData guarantees that both this field and gameModel are non-null, though they may be
     * empty models.
     */
    private GameInfoModel gameInfo;
    private GameModel gameModel;
    /**
     * Stays null until the first download click creates the task, or until onResume finds an
     * existing task under the game id string.
     */
    private DownloadTask downloadTask;
    /**
     * Kept so that onDestroy can unregister the exact instance that was registered on the task.
     */
    private ListDownloadListener downloadListener;

    /**
     * Opens the page with a model that is already loaded. The extra key must match the one read in
     * initData.
     */
    public static void start2(Context context, GameInfoModel model) {
        Intent intent = new Intent(context, GameDetailsNewActivity.class);
        intent.putExtra("IntentKeyBaseModel", model);
        context.startActivity(intent);
    }

    /**
     * Fetches the game info by product id before opening the page, and shows a loading dialog
     * while the request runs. A null result shows a network-error toast and does not open the
     * page. An error shows the server's message.
     */
    public static void startById(final Context context, String productId) {
        ApiGame.getGameInfo(productId, new HttpCommonCallback<GameInfoModel>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onResult(GameInfoModel model) {
                if (model == null) {
                    ToastUtils.show("网络异常，请稍后重试");
                    return;
                }
                start2(context, model);
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        // initData must run before initViews, because initViews already reads gameModel for the
        // file size and the reservation status. initViews must run before setupStatusBar and
        // bindGameInfo, which write into the views it assigns.
        initData();
        initViews();
        setupStatusBar();
        bindGameInfo();
        loadGameFriends();
        // 友盟
        TgyclickAgent.getInstance().recordEvent("gameCenterDetails");
        MobclickAgent.onEvent(context, "gameCenterDetails");
    }

    private void initData() {
        // If the extra is missing, an empty model is created so later getters work on an object
        // instead of null. Its fields are then whatever GameInfoModel and GameModel default to.
        gameInfo = (GameInfoModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        if (gameInfo == null) gameInfo = new GameInfoModel();
        gameModel = gameInfo.getGameInfo();
        if (gameModel == null) gameModel = new GameModel();
    }

    /**
     * 绑定游戏信息
     */
    private void bindGameInfo() {
        // 检查是否可回收
        if (gameInfo.getGameProductId() > 0 &&
                !TextUtils.isEmpty(gameInfo.getRecoveryRatio())) {
            recycleLayout.setVisibility(View.VISIBLE);
            recyclePercentage.setText("账号回收比例:" + gameInfo.getRecoveryRatio());
        } else {
            recycleLayout.setVisibility(View.GONE);
        }

        // 游戏产品预览图
        productImages = new ArrayList<>();
        // String.split drops trailing empty strings, so "a.png,b.png," yields two entries.
        String[] tmpImgs = gameModel.getProductImg().split(",");
        for (int i = 0; i < tmpImgs.length; i++) {
            productImages.add(tmpImgs[i]);
        }

        // 游戏图标、名称、副标题
        Glide.with(context)
                .load(gameModel.getLogoUrl())
                .apply(GlideUtils.roundCornerOptions(15))
                .into(gameIcon);
        gameNameText.setText(gameModel.getGameName());
        gameSloganText.setText(gameModel.getGameSlogan());

        // 标签
        tagFlowLayout.removeAllViews();
        String majorNames = gameModel.getMajorName();
        if (!TextUtils.isEmpty(majorNames)) {
            // Each major name inflates a major-label view. The two special names shown swap the
            // text for the hot or new flag icon, and any other name is shown as text. Both
            // children start hidden, so exactly one of them ends up visible.
            String[] names = majorNames.split(",");
            for (int i = 0; i < names.length; i++) {
                // With a null parent, the layout_* attributes on the inflated root are not
                // applied; the FlowLayout gives the view its own default layout params when
                // addView is called.
                View labelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                TextView labelTxt = labelView.findViewById(R.id.tv_lable);
                ImageView labelIcon = labelView.findViewById(R.id.iv_lable);
                labelTxt.setVisibility(View.GONE);
                labelIcon.setVisibility(View.GONE);
                if ("热游".equals(names[i])) {
                    labelIcon.setVisibility(View.VISIBLE);
                    labelIcon.setImageResource(R.drawable.game_icon_flag_hot);
                } else if ("新游".equals(names[i])) {
                    labelIcon.setVisibility(View.VISIBLE);
                    labelIcon.setImageResource(R.drawable.game_icon_flag_new);
                } else {
                    labelTxt.setVisibility(View.VISIBLE);
                    labelTxt.setText(names[i]);
                }
                tagFlowLayout.addView(labelView);
            }
        }
        // Plain labels are appended after the major labels in the same FlowLayout, each showing
        // its name as text.
        String lables = gameModel.getLabel();
        if (!TextUtils.isEmpty(lables)) {
            String[] names = lables.split(",");
            for (int i = 0; i < names.length; i++) {
                View labelView = LayoutInflater.from(context).inflate(R.layout.layout_item_lable, null);
                TextView labelTxt = labelView.findViewById(R.id.tv_lable);
                labelTxt.setText(names[i]);
                tagFlowLayout.addView(labelView);
            }
        }

        // 点赞数
        likeCountText.setText(gameModel.getCount() + "");

        // 是否有数值得领取的福利
        if (gameInfo.getActivityId() > 0) {
            benefitsLayout.setVisibility(View.VISIBLE);
            newServerLayout.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the font tag, so only the number and its unit are coloured;
            // the number shown is the game's total download count.
            newServerDesc.setText(Html.fromHtml("<font color='#FA5F35'>" +
                    gameModel.getTotalDownloadNum() + "人</font> 在玩"));
        } else {
            newServerLayout.setVisibility(View.GONE);
        }
        int taskId = gameInfo.getGameTaskId();
        int taskNumbber = gameInfo.getTaskNumber();
        if (taskId > 0) {
            benefitsLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);
            taskDesc.setText(Html.fromHtml("<font color='#FA5F35'>" + taskNumbber + "人</font> 已参与"));
        } else {
            taskLayout.setVisibility(View.GONE);
        }
        int coupon = gameInfo.getCoupon();
        if (coupon > 0) {
            benefitsLayout.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.VISIBLE);
            couponDesc.setText(Html.fromHtml("最高折扣 <font color='#FA5F35'>" + coupon + "</font>元"));
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        int giftNumber = gameInfo.getGiftNumber();
        if (giftNumber > 0) {
            benefitsLayout.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.VISIBLE);
            giftDesc.setText(Html.fromHtml("可领取 <font color='#FA5F35'>" + giftNumber + "</font>个"));
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载游戏好友
     */
    private void loadGameFriends() {
        // Only a non-empty list sets an adapter. A null or empty list, a single result or an error
        // leaves the horizontal RecyclerView without an adapter. The cast assumes the callback
        // delivers an ArrayList; any other List type would throw ClassCastException.
        ApiCommon.getNoticeQq(new HttpCommonCallback<GameFriendsModel>() {
            @Override
            public void onListResult(List<GameFriendsModel> list) {
                if (list!=null&&list.size()>0){
                    ArrayList<GameFriendsModel> friendsList1= (ArrayList<GameFriendsModel>) list;
                    GameFriendAdapter adapter =new GameFriendAdapter(context,friendsList1);
                    friendsList.setAdapter(adapter);
                }
            }

            @Override
            public void onResult(GameFriendsModel model) {

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    private void setupStatusBar() {
        // This non-translucent path hides the fake status bar, shows the plain title bar row, and
        // paints the title bar solid white.
        if (!statusBarTranslucent) {
            setStatusBarDefault();
            fakeStatusBar.setVisibility(View.GONE);
            noVideoTitleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(Color.WHITE);
        } else {
            // The translucent path lets content draw under the status bar. On KitKat and above it
            // sizes the fake status bar view to the real status bar height so the header starts
            // below it. It also uses white back and share icons for a dark header.
            StatusBarUtil.setTranslucentForView(activity, 0, outerLayout);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fakeStatusBar != null) {
                ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight(context);
                fakeStatusBar.setLayoutParams(layoutParams);
            }
            titleBar.setLeftImage(R.drawable.yx_icon_common_back_white);
            titleBar.setRightImage(R.drawable.common_icon_share);
        }
    }


    private void initViews() {
        // 标题栏
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: host + "/gameinfo/?productId=42&client=web". The same game id is used
                // for downloads and reservations. The link is public, so it carries no phone.
                String url = EnvironmentConfig.getWebappHost() + "/gameinfo/" +
                        "?productId=" + gameModel.getId() +
                        "&client=web";
                CommonShareUtils.shareToPlatform(activity, url, gameModel.getGameName(),
                        gameModel.getGameSlogan(), gameModel.getLogoUrl());
            }
        });
        outerLayout = findViewById(R.id.fl_out);
        fakeStatusBar = findViewById(R.id.fake_status_bar_fragment);

        // 游戏信息
        gameIcon = findViewById(R.id.iv_game);
        gameNameText = findViewById(R.id.tv_game_name);
        gameSloganText = findViewById(R.id.tv_game_slogan);
        noVideoTitleBar = findViewById(R.id.ll_no_video_titlebar);
        likeCountText = findViewById(R.id.tv_like_count);
        likeLayout = findViewById(R.id.rl_like);
        likeLayout.setOnClickListener(this);
        likeView = findViewById(R.id.lv);
        tagFlowLayout = findViewById(R.id.flowLayout);

        // 下载栏
        downloadButton = findViewById(R.id.btn_download);
        // The size is set before the reservation status is known, because the same button may be
        // hidden later by refreshSubscribeButtons.
        downloadButton.setDownloadSize(gameModel.getFileSize());
        downloadButton.setDownloadButtonListener(new DownloadButtonBig.DownloadButtonClickListener() {
            @Override
            public void onButtonClick() {
                // The app is launched instead of downloaded only when it is installed and its
                // version name equals the model's version. Example: installed "1.0" with model
                // "1.1" falls through to handleDownloadClick, as does a game that is not
                // installed.
                if (AppUtils.isAppInstalled(gameModel.getPackageName()) &&
                        TextUtils.equals(AppUtils.getAppVersionName(gameModel.getPackageName()),
                                gameModel.getVersion())) {
                    AppUtils.launchApp(gameModel.getPackageName());
                    return;
                }
                handleDownloadClick();
            }
        });
        downloadView = findViewById(R.id.ll_download_view);
        subscribeButton = findViewById(R.id.btn_game_subscribe);
        subscribeButton.setOnClickListener(this);
        subscribedButton = findViewById(R.id.btn_game_aleardy_subscribe);
        // The buttons are first drawn from the status carried in the intent model.
        // loadSubscribeStatus may then replace that status asynchronously when the user is logged
        // in. This has to come after downloadButton is assigned, because refreshSubscribeButtons
        // toggles it too.
        refreshSubscribeButtons();
        loadSubscribeStatus();

        // 回收
        recycleIcon = findViewById(R.id.iv_recycle);
        recycleIcon.setOnClickListener(this);
        recycleLayout = findViewById(R.id.rl_recycle);
        recyclePercentage = findViewById(R.id.tv_recycle_percentage);

        // 亲友
        friendsList = findViewById(R.id.recyclerViewFriend);
        // The friends list scrolls horizontally and in normal order (not reversed).
        LinearLayoutManager friendslayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        friendsList.setLayoutManager(friendslayoutManager);

        // 福利信息
        couponDesc = findViewById(R.id.tv_item_coupon_desc);
        couponLayout = findViewById(R.id.ll_item_coupon);
        couponLayout.setOnClickListener(this);
        giftDesc = findViewById(R.id.tv_item_gift_desc);
        giftLayout = findViewById(R.id.ll_item_gift);
        giftLayout.setOnClickListener(this);
        taskDesc = findViewById(R.id.tv_item_task_desc);
        taskLayout = findViewById(R.id.ll_item_task);
        taskLayout.setOnClickListener(this);
        newServerDesc = findViewById(R.id.tv_item_new_server_desc);
        newServerLayout = findViewById(R.id.ll_item_new_server);
        newServerLayout.setOnClickListener(this);
        benefitsLayout = findViewById(R.id.ll_fuli_all);

        // ViewPager
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpager);

        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // The 128dp threshold is converted to pixels once, when the listener is created.
            private int titleThreshold = SizeUtils.dp2px(128);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils.d("onOffsetChanged-verticalOffset:" + verticalOffset);
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses,
                // so the absolute value is the distance scrolled. Example: on a 3x screen 128dp is
                // 384px, so an offset of -400 shows the game name and -200 clears the title.
                if (Math.abs(verticalOffset) >= titleThreshold) {
                    titleBar.setTitle(gameModel.getGameName());
                } else {
                    titleBar.setTitle("");
                }
                if (!statusBarTranslucent) return;
                float alphaLength = SizeUtils.dp2px(50);
                final float ALPHA_LENGTH = alphaLength;
                // Offsets of zero or less reset the bar to transparent. Offsets up to 50dp scale
                // linearly into an alpha, and larger ones make the bar opaque. Example: with 50dp
                // = 150px, an offset of 75 gives 75 / 150 * 255 = 127, which is below 150, so
                // white icons stay.
                if (verticalOffset <= 0) {
                    resetTitleBar();
                } else if (verticalOffset <= ALPHA_LENGTH) {
                    int alpha = (int) (verticalOffset / ALPHA_LENGTH * 255f);
                    applyTitleAlpha(alpha);
                } else {
                    setOpaqueTitle();
                }
            }
        });

        commentIcon = findViewById(R.id.iv_comment);
        commentIcon.setOnClickListener(this);
        // This runs last, because the page listener uses commentIcon and initTabs binds
        // magicIndicator to viewPager; both must already be assigned.
        initViewPager();
    }

    private void initTabs() {
        // Kept in a field so setCommentCount can later fetch the comment tab's title view.
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Only CustomPageTitleView instances are created, which is what lets
                // setCommentCount cast the title view at index 1.
                CustomPageTitleView simplePagerTitleView = new CustomPageTitleView(context);
                simplePagerTitleView.getTitleView().setText(tabTitles[index]);
                simplePagerTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
                simplePagerTitleView.getTitleView().setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFA5F35"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the page; ViewPagerHelper.bind below keeps the
                        // indicator in step when the user swipes instead.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                // The colour is looked up with the activity's own context field rather than the
                // context parameter passed into this method.
                indicator.setColors(ContextCompat.getColor(GameDetailsNewActivity.this.context, R.color.yxColorMain));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setOnPageChangeListener replaces any earlier listener instead of adding one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The comment page shows the write-comment icon. Leaving it hides the icon and
                // calls showDownloadBar, which only acts if the bar has collapsed to zero height.
                if (position == 1) {
                    commentIcon.setVisibility(View.VISIBLE);
                } else {
                    commentIcon.setVisibility(View.GONE);
                    showDownloadBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        initTabs();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(LoginEvent event) {
        loadSubscribeStatus();
    }

    /**
     * 显示下载栏
     */
    public void showDownloadBar() {
        // Runs only when the bar has zero height. It first grows the height from 0 to 61dp in 1ms,
        // then slides the bar from 61dp down back to position 0 over 200ms. A bar that is already
        // visible is left alone.
        if (downloadView.getHeight() == 0) {
            ViewAnimator.animate(downloadView)
                    .height(0, SizeUtils.dp2px(61))
                    .duration(1)
                    .thenAnimate(downloadView)
                    .translationY(SizeUtils.dp2px(61), 0)
                    .duration(200)
                    .start();
        }
    }

    /**
     * 隐藏下载栏
     */
    public void hideDownloadBar() {
        // This reverses showDownloadBar: it slides the bar down by 61dp, then collapses the height
        // to 0. The height check skips a bar that is already hidden, and hideAnimating skips calls
        // made while the slide is still running.
        if (!hideAnimating && downloadView.getHeight() > 0) {
            hideAnimating = true;
            ViewAnimator.animate(downloadView)
                    .translationY(0, SizeUtils.dp2px(61))
                    .duration(200)
                    .thenAnimate(downloadView)
                    .height(SizeUtils.dp2px(61), 0)
                    .duration(1)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            hideAnimating = false;
                        }
                    })
                    .start();
        }
    }

    /**
     * 设置评论数量
     */
    public void setCommentCount(int count) {
        // initTabs must have run first, or navigator is null. The title view at index 1 is the
        // comment tab, and the count badge is made visible before the number is set.
        CustomPageTitleView commentView = (CustomPageTitleView) navigator.getPagerTitleView(1);
        commentView.setRightCountVisible(true);
        commentView.setCount(count);
    }

    private void loadSubscribeStatus() {
        // When no user is logged in, the status from the intent model stays as it is.
        if (!UserUtils.isLoggedIn()) return;
        ApiHome.getReservationStatus(String.valueOf(gameModel.getId()),
                new HttpCommonCallback<Object>() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj != null) {
                            try {
                                // The server value is parsed from its toString form. Example: "1"
                                // sets status 1, and the subscribed button shows. Text that is not
                                // a number throws, is caught and printed, and the status stays
                                // unchanged.
                                gameModel.setStatus(Integer.parseInt(obj.toString()));
                                refreshSubscribeButtons();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * 设置按钮
     */
    private void refreshSubscribeButtons() {
        // All three buttons are hidden first, so exactly one ends up visible. Status 0 shows
        // subscribe. Status 1 shows subscribed only for a logged-in user and subscribe otherwise.
        // Any other value, for example 2, shows the download button.
        subscribeButton.setVisibility(View.GONE);
        subscribedButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        int status = gameModel.getStatus();
        if (status == 0) {
            subscribeButton.setVisibility(View.VISIBLE);
        } else if (status == 1) {// 已经预约
            if (UserUtils.isLoggedIn()) {
                subscribedButton.setVisibility(View.VISIBLE);
            } else {
                subscribeButton.setVisibility(View.VISIBLE);
            }
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置状态栏的alpha
     */
    private void applyTitleAlpha(int alpha) {
        // The same alpha (0 to 255) drives both the white title bar background and the grey status
        // bar colour. The icons switch to dark at 150 or more.
        titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        StatusBarUtil.setAlphaColorForView(activity, alpha, outerLayout, statusRed, statusGreen, statusBlue);
        // The value set here is immediately overwritten by the call below it. Example: alpha 100
        // calls setWhiteTitle, which leaves titleOpaque false.
        titleOpaque = true;
        if (alpha >= 150) {
            setDarkTitle();
        } else {
            setWhiteTitle();
        }
    }

    /**
     * 重置标题
     */
    private void resetTitleBar() {
        // This is the fully transparent end of the fade, with white icons for a dark header.
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        StatusBarUtil.setAlphaColorForView(activity, 0, outerLayout, statusRed, statusGreen, statusBlue);
        setWhiteTitle();
    }

    /**
     * 显示全白的标题
     */
    private void setWhiteTitle() {
        titleOpaque = false;
        titleBar.setLeftImage(R.drawable.yx_icon_common_back_white);
        titleBar.setRightImage(R.drawable.common_icon_share);
    }

    /**
     * 设置不透明的标题
     */
    private void setOpaqueTitle() {
        // This is the fully opaque end of the fade, with dark icons on white.
        titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        StatusBarUtil.setAlphaColorForView(activity, 255, outerLayout, statusRed, statusGreen, statusBlue);
        setDarkTitle();
    }

    /**
     * 显示黑色标题
     */
    private void setDarkTitle() {
        titleOpaque = true;
        titleBar.setLeftImage(R.drawable.yx_icon_common_back);
        titleBar.setRightImage(R.drawable.common_icon_share_black);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_game_subscribe:
                // A logged-out user is sent to phone login instead of making a reservation. The
                // LoginEvent handler then refreshes the status once login completes.
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                ApiHome.reserveGame(gameModel.getReservationId(), String.valueOf(gameModel.getId()),
                        gameModel.getGameName(), new HttpCommonCallback<Object>() {
                            @Override
                            public void onResult(Object o) {
                                // On success the status becomes 1 and the subscribed button is
                                // shown directly, without calling refreshSubscribeButtons.
                                // NewPlaySubsEvent then carries the updated model to any
                                // subscriber.
                                ToastUtils.show("预约成功");
                                gameModel.setStatus(1);
                                downloadButton.setVisibility(View.GONE);
                                subscribeButton.setVisibility(View.GONE);
                                subscribedButton.setVisibility(View.VISIBLE);
                                EventBus.getDefault().post(new NewPlaySubsEvent(gameModel));
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onStart() {
                                LoadingDialog.show(context);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ToastUtils.show(errorMsg);
                            }
                        });
                break;
            case R.id.iv_comment:
                WriteCommentActivity.start(context, gameModel);
                break;
            case R.id.iv_recycle:
                RecycleStep01Activity.startByProductId(context, String.valueOf(gameInfo.getGameProductId()));
                break;
            case R.id.rl_like:
                // The count is raised locally and shown first, then the new total is sent to the
                // server. The result and error callbacks are empty, so a failed save leaves the
                // local count and like view as they are. Each click adds one more.
                int newCount = gameModel.getCount() + 1;
                gameModel.setCount(newCount);
                likeCountText.setText(newCount + "");
                likeView.setChecked(true);
                likeView.toggle();
                // 保存点赞
                ApiGame.saveGameCount(gameModel.getId(), newCount,
                        new HttpCommonCallback<Object>() {
                            @Override
                            public void onStart() {
                                LoadingDialog.show(context);
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onResult(Object o) {
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                            }
                        });
                break;
            case R.id.ll_item_coupon:
                ReceiveGameCouponActivity.start(context, gameModel.getId());
                break;
            case R.id.ll_item_gift:
                ReceiveGameGiftActivity.start(context, gameModel.getId());
                break;
            case R.id.ll_item_new_server:
                // The activity id is passed as text, the same id that made the new-server row
                // visible in bindGameInfo.
                NewPlayDetailsActivity.openDetailsById(context, String.valueOf(gameInfo.getActivityId()));
                break;
            case R.id.ll_item_task:
                TaskDetailsActivity.startById(context, String.valueOf(gameInfo.getGameTaskId()));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WriteCommentEvent(WriteCommentEvent event) {
        // The event is dropped when it or its comment is null. It is also dropped when the comment
        // fragment has not yet been created by the pager.
        if (event == null || event.getGameCommentModel() == null) return;
        if (commentFragment != null) {
            commentFragment.addComment(event.getGameCommentModel());
        }
    }

    // 点击下载，更新或打开
    private void handleDownloadClick() {
        // The current model's URL is checked before any task is created or touched.
        if (!MDownloadUtils.isApkUrl(gameModel.getGameUrl())) {
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }
        if (downloadTask == null) {
            // On the first click, the task is tagged with the game id string and stores the model
            // in extra1. This lets later clicks and onResume compare versions. save() persists the
            // task before the listener is registered and the download starts.
            GetRequest<File> request = OkGo.get(gameModel.getGameUrl());
            downloadListener = new ListDownloadListener(String.valueOf(gameModel.getId()), downloadButton);
            downloadTask = OkDownload.request(String.valueOf(gameModel.getId()), request)
                    .extra1(gameModel)
                    .save()
                    .register(downloadListener);
            downloadTask.start();
            MDownloadUtils.reportDownloadedGame(gameModel);
            return;
        }
        // The Progress and its stored model are read only after restoring the download tasks.
        MDownloadUtils.restoreDownloadTasks();
        Progress progress = downloadTask.progress;
        final GameModel curGameModel = (GameModel) progress.extra1;
        // 已有版本和旧版本不一致，删除所有数据
        if (!TextUtils.equals(gameModel.getVersion(), curGameModel.getVersion())) {
            downloadTask.remove(true);
            downloadTask = null;
            handleDownloadClick();
            return;
        }
        if (!MDownloadUtils.isApkUrl(curGameModel.getGameUrl())) {
            downloadTask.remove(true);
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }
        // NONE, PAUSE and ERROR resume when the network is up, and otherwise stay paused with a
        // toast. LOADING pauses and shows "继续" (continue). WAITING does nothing. FINISH launches
        // the game if the same version is installed, and otherwise installs the APK from
        // progress.filePath.
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                if (NetworkUtils.isConnected()) {
                    downloadTask.save();
                    downloadTask.start();
                    downloadButton.setButtonState(DownloadButtonBig.State.STATE_DOWNLOADING);
                } else {
                    ToastUtils.show("网络连接异常，请检查网络设置");
                    downloadTask.save();
                    downloadTask.pause();
                }
                break;
            case Progress.LOADING:
                downloadTask.save();
                downloadTask.pause();
                downloadButton.setButtonState(DownloadButtonBig.State.STATE_PAUSE);
                downloadButton.setDownloadingText("继续");
                break;
            case Progress.WAITING:
                break;
            case Progress.FINISH:
                if (AppUtils.isAppInstalled(curGameModel.getPackageName())) {
                    if (!TextUtils.equals(AppUtils.getAppVersionName(curGameModel.getPackageName()),
                            curGameModel.getVersion())) {
                        InstallUtils.installAPK(activity, progress.filePath, null);
                    } else {
                        AppUtils.launchApp(curGameModel.getPackageName());
                    }
                } else {
                    InstallUtils.installAPK(activity, progress.filePath, null);
                }
                break;
        }
    }

    private void updateDownloadState(Progress progress) {
        // A task that already has bytes on disk but reports NONE is treated as paused, so the
        // button offers to continue. Example: 5MB done with fraction 0.2 becomes PAUSE. This
        // changes the shared Progress object itself.
        if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
            progress.status = Progress.PAUSE;
        }
        switch (progress.status) {
            case Progress.NONE:
                downloadButton.setButtonState(DownloadButtonBig.State.STATE_NORMAL);
                break;
            case Progress.WAITING:
                downloadButton.setButtonState(DownloadButtonBig.State.STATE_WAITING);
                break;
            case Progress.LOADING:
                downloadButton.setButtonState(DownloadButtonBig.State.STATE_DOWNLOADING);
                // Both sizes are long values, so the multiplication by 100 happens in long before
                // the cast. A total of 0 or less shows 0. Example: 25MB of 100MB gives 25.
                int progressValue = progress.totalSize > 0 ? (int) (progress.currentSize * 100 / progress.totalSize) : 0;
                downloadButton.setProgress(progressValue);
                // The button shows the formatted current size and total size, separated by a
                // slash.
                String downloadSize = ConvertUtils.formatFileSize(progress.currentSize);
                String totalSize = ConvertUtils.formatFileSize(progress.totalSize);
                downloadButton.setDownloadingText(downloadSize + "/" + totalSize);
                break;
            case Progress.PAUSE:
            case Progress.ERROR:
                downloadButton.setButtonState(DownloadButtonBig.State.STATE_PAUSE);
                progressValue = progress.totalSize > 0 ? (int) (progress.currentSize * 100 / progress.totalSize) : 0;
                downloadButton.setProgress(progressValue);
                downloadButton.setDownloadingText("继续");
                break;
            case Progress.FINISH:
                // A finished download shows "open" only when the installed version name equals the
                // stored model's version. If the app is missing or has a different version, the
                // button shows the finished (install) state.
                final GameModel curGameModel = (GameModel) progress.extra1;
                if (AppUtils.isAppInstalled(curGameModel.getPackageName())) {
                    if (!TextUtils.equals(AppUtils.getAppVersionName(curGameModel.getPackageName()),
                            curGameModel.getVersion())) {
                        downloadButton.setButtonState(DownloadButtonBig.State.STATE_FINISH);
                    } else {
                        downloadButton.setButtonState(DownloadButtonBig.State.STATE_OPEN);
                    }
                } else {
                    downloadButton.setButtonState(DownloadButtonBig.State.STATE_FINISH);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page re-attaches to any task saved under this game id, so a download started earlier
        // still shows its state. A fresh listener is registered on each resume.
        MDownloadUtils.restoreDownloadTasks();
        if (gameModel != null) {
            downloadTask = OkDownload.getInstance().getTask(String.valueOf(gameModel.getId()));
            if (downloadTask != null) {
                downloadListener = new ListDownloadListener(String.valueOf(gameModel.getId()), downloadButton);
                downloadTask.register(downloadListener);
                updateDownloadState(downloadTask.progress);
                final GameModel curGameModel = (GameModel) downloadTask.progress.extra1;
                // A stored task for a different version overrides whatever state
                // updateDownloadState just set and shows the update state.
                if (!TextUtils.equals(gameModel.getVersion(), curGameModel.getVersion())) {
                    downloadButton.setButtonState(DownloadButtonBig.State.STATE_UPDATE);
                }
            } else {
                // With no task, the button starts as normal. An installed app with a different
                // version name shows update, and one with the same version shows open.
                downloadButton.setButtonState(DownloadButtonBig.State.STATE_NORMAL);
                if (AppUtils.isAppInstalled(gameModel.getPackageName())) {
                    if (!TextUtils.equals(AppUtils.getAppVersionName(gameModel.getPackageName()),
                            gameModel.getVersion())) {
                        downloadButton.setButtonState(DownloadButtonBig.State.STATE_UPDATE);
                    } else {
                        downloadButton.setButtonState(DownloadButtonBig.State.STATE_OPEN);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // The listener is unregistered so the task stops updating this activity's button after it
        // is destroyed.
        if (downloadTask != null) {
            downloadTask.unRegister(downloadListener);
        }
        super.onDestroy();
    }

    /**
     * Bridges one download task to one DownloadButtonBig. The tag passed to the superclass is the
     * game id string.
     */
    private class ListDownloadListener extends DownloadListener {

        DownloadButtonBig targetButton;

        public ListDownloadListener(Object tag, DownloadButtonBig downloadButton) {
            super(tag);
            this.targetButton = downloadButton;
        }

        @Override
        public void onStart(Progress progress) {
            targetButton.setButtonState(DownloadButtonBig.State.STATE_DOWNLOADING);
            targetButton.setDownloadingText("下载中");
        }

        @Override
        public void onProgress(Progress progress) {
            // The percentage set here uses the same formula as updateDownloadState. That call then
            // sets the state again according to progress.status, so its result is what shows.
            targetButton.setButtonState(DownloadButtonBig.State.STATE_DOWNLOADING);
            if (progress.totalSize <= 0) {
                targetButton.setProgress(0);
            } else {
                targetButton.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
            }
            updateDownloadState(progress);
        }

        @Override
        public void onError(Progress progress) {
            LogUtils.e("onErroer:" + progress.toString());
            // An error resets the button to its normal state. The Progress is only logged.
            targetButton.setButtonState(DownloadButtonBig.State.STATE_NORMAL);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            targetButton.setButtonState(DownloadButtonBig.State.STATE_FINISH);
            // The game name comes from the model stored in extra1 when the task was created.
            // DownloadFinishEvent then passes the same Progress to other subscribers.
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");
            EventBus.getDefault().post(new DownloadFinishEvent(progress));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Creates the two pages lazily and keeps them in the activity's fields. getItem returns null
     * for any position other than 0 or 1, but getCount is the length of tabTitles, which is 2, so
     * no other position is requested.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (detailsFragment == null) {
                    detailsFragment = GameDetailsFragment.newInstance(gameModel);
                }
                return detailsFragment;
            } else if (position == 1) {
                if(commentFragment==null) {
                    commentFragment = GameCommentFragment.newInstance(gameModel);
                }
                return commentFragment;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment returned here may be one the FragmentManager restored rather than one
            // getItem built. Reassigning the fields keeps detailsFragment and commentFragment
            // pointing at the live instances.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                detailsFragment = (GameDetailsFragment) item;
            } else if (position == 1) {
                commentFragment = (GameCommentFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * This deprecated View-based overload is also left empty, so neither destroyItem call
         * removes a page's fragment or saves its state.
         */
        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 保留已创建的 fragment，不销毁
        }

    }


}
