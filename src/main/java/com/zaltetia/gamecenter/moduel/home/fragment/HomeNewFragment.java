/*
 * Builds the game center's home screen. It inflates one layout, wires the click targets, and on
 * each refresh sends three requests at once: the featured today game, a horizontal strip of new
 * games and a rolling notice switcher. The today-game callback's onFinish chains loadGameCombine,
 * whose own onFinish ends the refresh and then loads reservations, discussion items and tasks into
 * one shared multi-section adapter. Paging of the combined list compares pageIndex and the list
 * size against PAGE_SIZE. A danmaku view plays server-supplied barrage texts, fed one at a time by
 * a Handler loop, plus texts the user types. The today game's download button follows an
 * OkDownload task keyed on the game id.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.maning.updatelibrary.InstallUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseFragment;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.event.DownloadFinishEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.NewPlayModel;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.bean.home.HomeAnliBaseModel;
import com.zaltetia.gamecenter.bean.home.HomeAnliModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;
import com.zaltetia.gamecenter.bean.home.HomeTodayGame;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.ApiTask;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.moduel.gamecenter.DownloadManagerActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.NewPlayActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskCenterActivity;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.adapter.HomeGameCombineAndGameSubsAndGameTaskAdapter;
import com.zaltetia.gamecenter.moduel.home.adapter.HomeNewPlayAdapter;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.DanmakuConfigUtil;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.MDownloadUtils;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.utils.ViewUtils;
import com.zaltetia.gamecenter.view.DownloadButton;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.gamecenter.view.SwitcherView;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.MainHandler;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页Fragment
 */
public class HomeNewFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Page size for every list request in this class. It is also the unit of the next-page test:
     * another page is assumed to exist only while the list holds at least pageIndex * PAGE_SIZE
     * items.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Replaced wholesale by each loadNewPlay response and handed to a freshly built adapter, so it
     * never accumulates across refreshes.
     */
    private ArrayList<NewPlayModel> newPlayList = new ArrayList<>();
    /**
     * Notice strings for the switcher, some carrying HTML font markup. The list is rebuilt only
     * when a non-empty notice response arrives.
     */
    private ArrayList<String> adTexts = new ArrayList<>();
    /**
     * Barrage texts from the latest valid today-game response. A new list replaces it on every
     * such response, and barrageHandler reads it by barrageIndex once per tick.
     */
    private ArrayList<String> barrageTexts = new ArrayList<>();
    /**
     * One-based page of the combined list that was last requested. loadGameCombine resets it to 1,
     * loadMoreGameCombine increments it before asking, and an error decrements it again so a retry
     * asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * Cursor into barrageTexts. It is wrapped back to 0 whenever it reaches the list size, so it
     * stays valid even after the list is replaced by a shorter one.
     */
    private int barrageIndex = 0;
    private CommonRefreshLayout refreshLayout;
    /**
     * Accumulated combined list. The first page replaces it and later pages are appended. Its size
     * is what updateLoadMoreState compares against pageIndex * PAGE_SIZE.
     */
    private ArrayList<HomeGameCombineListModel> gameCombineList;
    private View adView;
    private LinearLayout bottomLineLayout;
    private RelativeLayout demoRewardLayout;
    private LinearLayout gotoRecycleButton;
    private RelativeLayout downloadEntryLayout;
    private ImageView msgRedDot;
    private ImageView downloadRedDotImage;
    private ImageView kefuImage;
    private RelativeLayout msgLayout;
    private RelativeLayout todayBgLayout;
    private ImageView todayGameBgImage;
    private RelativeLayout todayGameLayout;
    private TextView todayGameNameText;
    private ImageView todayGameIconImage;
    private RelativeLayout todayGameItemLayout;
    private TextView serverTimeText;
    private TextView todayGameDesText;
    private TextView joinNumText;
    private DownloadButton todayGameDownloadButton;
    /**
     * Last today-game response that carried both game info and a today entry. Its presence
     * switches the request's pageType from 1 to 0, and the detail clicks check it before opening
     * anything.
     */
    private HomeTodayGame todayGame;
    /**
     * Game info taken from todayGame. It stays null until the first valid response, and every
     * download path returns early while it is null.
     */
    private GameModel todayGameModel;
    /**
     * OkDownload task for the today game, looked up by the game id as a string. It is null when no
     * task exists; handleDownloadClick then creates one, and a version mismatch discards it.
     */
    private DownloadTask downloadTask;
    private RecyclerView gameCombineRecyclerView;
    private HomeGameCombineAndGameSubsAndGameTaskAdapter gameCombineAdapter;
    private RecyclerView newPlayRecyclerView;
    private HomeNewPlayAdapter newPlayAdapter;
    private LinearLayout newPlayLayout;
    private LinearLayout switcherLayout;
    private SwitcherView switcherView;
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser danmakuParser;
    private RelativeLayout sendDanmuLayout;
    private Button startSendDanmuButton;
    private RelativeLayout sendDanmuInputLayout;
    private RelativeLayout sendDanmuInputBottomLayout;
    private EditText danmuInput;
    private LinearLayout searchButtonLayout;
    private RelativeLayout allGameLayout;
    private LinearLayout addQqLayout;
    private LinearLayout friendsLayout;
    private LinearLayout friendsRootLayout;
    private RelativeLayout searchLayout;
    private View fakeStatusBarView;
    /**
     * Kept from onCreateView so that onViewCreated can run initViews on the same inflated tree.
     */
    private View rootView;

    public static HomeNewFragment newInstance() {
        return new HomeNewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), because the fragment host attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: both red-dot updates read views it assigns, and it also starts
        // the first automatic refresh through initRefresh.
        initViews(rootView);
        updateDownloadRedDot();
        updateMsgRedDot();
    }

    /**
     * Looks up every view, makes this fragment the click listener, prepares the danmaku view and
     * the keyboard listener, and sizes the today banner. It configures the refresh layout last,
     * which may immediately start loading.
     */
    private void initViews(View rootView) {
        fakeStatusBarView = rootView.findViewById(R.id.fake_status_bar_fragment);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        searchButtonLayout = rootView.findViewById(R.id.ll_search);
        searchButtonLayout.setOnClickListener(this);

        downloadRedDotImage = rootView.findViewById(R.id.iv_download_red);

        newPlayRecyclerView = rootView.findViewById(R.id.recyclerViewNewPlay);
        // The new-game strip scrolls horizontally and is not reversed.
        newPlayRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        newPlayRecyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4), SizeUtils.dp2px(-4)));

        // Without an item animator, the adapter replacements in loadNewPlay redraw items without
        // change animations.
        newPlayRecyclerView.setItemAnimator(null);

        downloadEntryLayout = rootView.findViewById(R.id.rl_download);
        downloadEntryLayout.setOnClickListener(this);

        addQqLayout = rootView.findViewById(R.id.btn_more_add_qq);
        addQqLayout.setOnClickListener(this);

        newPlayLayout = rootView.findViewById(R.id.ll_new_game_play);

        switcherView = rootView.findViewById(R.id.switcherView);
        switcherLayout = rootView.findViewById(R.id.ll_switcher_view);
        switcherLayout.setOnClickListener(this);

        danmakuView = rootView.findViewById(R.id.danmuView);
        // The danmaku context and parser both come from a helper. The pair is passed to prepare
        // below, and the context is reused whenever a single danmaku is built.
        danmakuContext = DanmakuConfigUtil.createDanmakuContext(context);
        danmakuParser = DanmakuConfigUtil.createDanmakuParser();
        // prepare is asynchronous; prepared() runs once the view is ready. It starts playback,
        // clears any queued barrage messages so only one chain of what=1 messages exists, and
        // schedules the first barrage tick after 500 ms.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                if (danmakuView != null) {
                    danmakuView.start();
                    barrageHandler.removeCallbacksAndMessages(null);
                    barrageHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // From this call on, prepared() above will eventually fire. Until then isPrepared() is
        // false, and the send, pause and resume paths skip the view.
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);

        // Tapping this button opens the text input overlay (see onClick).
        sendDanmuLayout = rootView.findViewById(R.id.btn_send_danmu);
        sendDanmuLayout.setOnClickListener(this);

        startSendDanmuButton = rootView.findViewById(R.id.btn_start_send_danmu);
        startSendDanmuButton.setOnClickListener(this);

        danmuInput = rootView.findViewById(R.id.et_input_danmu);

        sendDanmuInputLayout = rootView.findViewById(R.id.rl_send_danmu_input);
        sendDanmuInputLayout.setOnClickListener(this);

        sendDanmuInputBottomLayout = rootView.findViewById(R.id.rl_send_danmu_input_bottom);
        // A height above 0 means the soft keyboard is showing. The overlay becomes visible and its
        // bottom bar gets a bottom margin of the keyboard height minus 40dp. For example, an 800px
        // keyboard at density 3, where 40dp is 120px, gives a 680px margin. A height of 0 hides
        // the overlay and resets the margin to 0.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height > 0) {
                    sendDanmuInputLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setMargins(sendDanmuInputBottomLayout, SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), height - SizeUtils.dp2px(40));
                } else {
                    sendDanmuInputLayout.setVisibility(View.GONE);
                    ViewUtils.setMargins(sendDanmuInputBottomLayout, SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
                }
            }
        });

        // Opens the main activity's recycle tab, but only for logged-in users.
        gotoRecycleButton = rootView.findViewById(R.id.btn_goto_recycle);
        gotoRecycleButton.setOnClickListener(this);
        todayGameLayout = rootView.findViewById(R.id.rl_today_game);
        todayGameBgImage = rootView.findViewById(R.id.iv_today_game_bg);
        todayGameIconImage = rootView.findViewById(R.id.iv_today_game_icon);
        todayGameDownloadButton = rootView.findViewById(R.id.btn_today_game_download);
        todayGameNameText = rootView.findViewById(R.id.tv_today_game_game_name);
        importantLabelLayout = rootView.findViewById(R.id.ll_today_game_important_lable);
        serverTimeText = rootView.findViewById(R.id.tv_today_game_servertime);
        todayGameDesText = rootView.findViewById(R.id.tv_today_game_des);
        joinNumText = rootView.findViewById(R.id.tv_today_game_join_num);
        todayGameItemLayout = rootView.findViewById(R.id.rl_today_game_game_item);
        importantLabelLayout.setOnClickListener(this);
        todayGameBgImage.setOnClickListener(this);
        todayGameItemLayout.setOnClickListener(this);

        todayBgLayout = rootView.findViewById(R.id.rl_today_bg);
        // The banner keeps a 347:290 width-to-height ratio on the screen width minus 24dp, then
        // adds 16dp. On a 1080px screen at density 3: 1080 - 72 = 1008, 1008 * 290 / 347 = 842.4,
        // truncated to 842, plus 48 gives 890px.
        int width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24);
        ViewGroup.LayoutParams todayBgLayoutLp = todayBgLayout.getLayoutParams();
        todayBgLayoutLp.height = (int) (width * 290f / 347f) + SizeUtils.dp2px(16);
        todayBgLayout.setLayoutParams(todayBgLayoutLp);
        // Does nothing until a today game has loaded. If the package is installed and its version
        // name equals the server version, the game is launched. A missing install or a different
        // version falls through to the download flow.
        todayGameDownloadButton.setDownloadButtonListener(new DownloadButton.DownloadButtonClickListener() {
            @Override
            public void onButtonClick() {
                if (todayGameModel == null) {
                    return;
                }

                if (AppUtils.isAppInstalled(todayGameModel.getPackageName())) {
                    if (TextUtils.equals(AppUtils.getAppVersionName(todayGameModel.getPackageName()), todayGameModel.getVersion())) {
                        AppUtils.launchApp(todayGameModel.getPackageName());
                        return;
                    }
                }

                handleDownloadClick();
            }
        });
        allGameLayout = rootView.findViewById(R.id.rl_btn_all_game);
        allGameLayout.setOnClickListener(this);
        demoRewardLayout = rootView.findViewById(R.id.rl_btn_demo_reward);
        demoRewardLayout.setOnClickListener(this);

        msgRedDot = rootView.findViewById(R.id.iv_msg_red);
        msgLayout = rootView.findViewById(R.id.rl_msg);
        msgLayout.setOnClickListener(this);

        kefuImage = rootView.findViewById(R.id.iv_kefu);
        kefuImage.setOnClickListener(this);

        // Vertical list holding the combined sections. The adapter is created once here and is
        // only fed new data afterwards.
        gameCombineRecyclerView = rootView.findViewById(R.id.recyclerViewGameCombineAndGameSubsAndGameTask);
        gameCombineRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        gameCombineAdapter = new HomeGameCombineAndGameSubsAndGameTaskAdapter(context);
        gameCombineRecyclerView.setAdapter(gameCombineAdapter);
        gameCombineRecyclerView.setItemAnimator(null);
        // Keeps up to 20 off-screen item views cached instead of rebinding them.
        gameCombineRecyclerView.setItemViewCacheSize(20);
        gameCombineRecyclerView.setDrawingCacheEnabled(true);
        gameCombineRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        friendsLayout = rootView.findViewById(R.id.ll_game_friends);
        friendsRootLayout = rootView.findViewById(R.id.ll_game_friends_root);

        searchLayout = rootView.findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(this);

        bottomLineLayout = rootView.findViewById(R.id.ll_bottom_line);

        // Sized before initRefresh, so the spacer already has its height when the first load
        // starts.
        adjustStatusBarHeight();
        initRefresh();
    }

    /**
     * Load more starts disabled and is switched on only when the first combined page arrives.
     * Offline, an error view is shown whose retry calls autoRefresh. Online, autoRefresh runs at
     * once, and that reaches refreshData through the listener below.
     */
    private void initRefresh() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The listener's parameter shadows the field name, so the field is reached through
                // HomeNewFragment.this. When no next page is reported, the footer is closed at
                // once and no request is sent.
                if (HomeNewFragment.this.refreshLayout != null) {
                    boolean hasNextPage = updateLoadMoreState();
                    if (!hasNextPage) {
                        HomeNewFragment.this.refreshLayout.finishLoadmore(0);
                        return;
                    }
                    loadMoreGameCombine();
                }
            }
        });
        if (!NetworkUtils.isConnected()) {
            showNetErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLayout.autoRefresh();
                }
            });
        } else {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Public entry point for a full reload. The three loads are sent at the same time. The spinner
     * is stopped later by finishRefreshing, either in loadTodayGame's onError or in
     * loadGameCombine's onFinish. When the fragment is detached or offline, the spinner is stopped
     * here instead. Exceptions are printed and swallowed.
     */
    public void refreshData() {
        try {
            if (isDetached()) {
                finishRefreshing();
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("网络连接失败，请检查网络设置");
                finishRefreshing();
                return;
            }
            hideNetErrorView();
            loadTodayGame();
            loadNewPlay();
            loadAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pageType is 1 while todayGame is still null and 0 afterwards. onFinish chains
     * loadGameCombine, so the combined sections load only after the today-game call completes.
     */
    private void loadTodayGame() {
        int pageType = todayGame == null ? 1 : 0;
        ApiHome.getTodayGame(pageType, new HttpCommonCallback<HomeTodayGame>() {
            @Override
            public void onResult(HomeTodayGame result) {
                // A response missing game info or the today entry is ignored, and the previous
                // todayGame, views and barrage texts stay in place.
                if (result != null && result.getGameInfo() != null && result.getGameToday() != null) {
                    todayGame = result;
                    todayGameModel = todayGame.getGameInfo();

                    // 今日游戏
                    friendsLayout.removeAllViews();
                    // Draws one small circular avatar per URL. Each avatar after the first gets a
                    // -4dp left margin so they overlap; the container is cleared first so
                    // refreshes don't stack. With no URLs the whole row is hidden.
                    List<String> imgUrls = todayGame.getImgUrls();
                    if (imgUrls != null && imgUrls.size() > 0) {
                        friendsRootLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < imgUrls.size(); i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_small_friends, friendsLayout, false);
                            CircleImageView icon = view.findViewById(R.id.iv_icon);

                            if (i > 0) {
                                ViewUtils.setMargins(view, -SizeUtils.dp2px(4), 0, 0, 0);
                            }
                            friendsLayout.addView(view);
                            Glide.with(context).asBitmap().load(imgUrls.get(i))
                                    .apply(GlideUtils.avatarOptions()).into(icon);
                        }
                    } else {
                        friendsRootLayout.setVisibility(View.GONE);
                    }

                    todayGameLayout.setVisibility(View.VISIBLE);
                    Glide.with(context).load(result.getGameToday().getLogoUrl())
                            .apply(GlideUtils.roundedCornerOptions(8)).into(todayGameBgImage);
                    todayGameNameText.setText(todayGameModel.getGameName());
                    // With a non-empty wlkTime, the time line replaces the slogan. The time is
                    // parsed with a pattern that includes milliseconds and reformatted as month,
                    // day, hour and minute, followed by the server name, or by nothing when that
                    // name is empty. Without wlkTime, the slogan is shown instead.
                    String wlkTime = todayGameModel.getWlkTime();
                    String serverName = todayGameModel.getServerName();
                    if (!TextUtils.isEmpty(wlkTime)) {
                        serverTimeText.setVisibility(View.VISIBLE);
                        todayGameDesText.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(serverName)) {
                            serverName = "";
                        }
                        serverTimeText.setText(TimeUtils.format(TimeUtils.parse(wlkTime, "yyyy-MM-dd HH:mm:ss:SSS"), "MM月dd日 HH:mm") + " "
                                + serverName);
                        // The server-name part of the time text gets link styling in white.
                        LinkUtils.applyLink(context, serverName, serverTimeText, R.color.yxColorWhite, null);
                    } else {
                        todayGameDesText.setVisibility(View.VISIBLE);
                        serverTimeText.setVisibility(View.GONE);
                        todayGameDesText.setText(todayGameModel.getGameSlogan());
                    }
                    // Player count taken from the download total, followed by a fixed suffix.
                    joinNumText.setText(todayGameModel.getTotalDownloadNum() + "人在玩");
                    Glide.with(context).load(todayGameModel.getLogoUrl()).apply(GlideUtils.logoOptions()).into(todayGameIconImage);

                    // Labels arrive as one comma-separated string. Each label becomes a view: the
                    // two fixed labels "热游" and "新游" show a flag icon, and any other label shows
                    // as text. For example, "热游,独家" gives a hot icon followed by the text 独家. The
                    // container is cleared first so a refresh does not duplicate labels.
                    importantLabelLayout.removeAllViews();
                    String labels = todayGameModel.getMajorName();
                    if (!TextUtils.isEmpty(labels)) {
                        String[] labelArray = labels.split(",");
                        for (int i = 0; i < labelArray.length; i++) {
                            String label = labelArray[i];
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_lable_major, null);
                            TextView text = view.findViewById(R.id.tv_lable);
                            ImageView icon = view.findViewById(R.id.iv_lable);
                            text.setVisibility(View.GONE);
                            icon.setVisibility(View.GONE);
                            if ("热游".equals(label)) {
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageResource(R.drawable.game_icon_flag_hot);
                            } else if ("新游".equals(label)) {
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageResource(R.drawable.game_icon_flag_new);
                            } else {
                                text.setVisibility(View.VISIBLE);
                                text.setText(label);
                            }

                            importantLabelLayout.addView(view);
                        }
                    }

                    // 弹幕
                    List<HomeTodayGame.GameBarrageListEntity> gameBarrageList = result.getGameBarrageList();
                    // Always a new list, so the handler never sees a half-filled one. Entries with
                    // empty content are still added here and are skipped when their turn comes.
                    barrageTexts = new ArrayList<>();
                    if (gameBarrageList != null && gameBarrageList.size() > 0) {

                        for (int i = 0; i < gameBarrageList.size(); i++) {
                            barrageTexts.add(gameBarrageList.get(i).getContent());
                        }
                    }
                    // The button is recomputed against the new todayGameModel, since the game, its
                    // version or the installed state may have changed.
                    updateTodayGameDownloadState();
                }
            }

            @Override
            public void onError(String code, String message) {
                // On failure only the spinner is stopped. The previous today-game views remain.
                finishRefreshing();
            }

            @Override
            public void onFinish() {
                loadGameCombine();
            }
        });
    }

    /**
     * Always requests page 1. Each response builds a new adapter over the returned list, and the
     * section is hidden when that list is null or empty.
     */
    private void loadNewPlay() {
        ApiHome.getNewGameList(1, PAGE_SIZE, new HttpCommonCallback<NewPlayModel>() {
            @Override
            public void onResult(NewPlayModel result) {

            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onListResult(List<NewPlayModel> beans) {
                newPlayList = (ArrayList<NewPlayModel>) beans;
                newPlayAdapter = new HomeNewPlayAdapter(context, newPlayList);
                newPlayRecyclerView.setAdapter(newPlayAdapter);
                if (newPlayList != null && newPlayList.size() > 0) {
                    newPlayLayout.setVisibility(View.VISIBLE);
                } else {
                    newPlayLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests the first page of discussion items. The items and the server's total count are
     * handed to the adapter together. A null result leaves the previous section data in place.
     */
    private void loadAnliList() {
        ApiGame.getDiscussInfoList(1, PAGE_SIZE, new HttpCommonCallback<HomeAnliBaseModel>() {

            @Override
            public void onResult(HomeAnliBaseModel result) {
                if (result == null) {
                    return;
                }
                List<HomeAnliModel> anliList = result.getDiscussList();
                int discussCount = result.getCount();

                if (gameCombineAdapter != null) {
                    gameCombineAdapter.setAnliData((ArrayList<HomeAnliModel>) anliList, discussCount);
                }
            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    /**
     * Requests the first page of the combined list. onListResult resets paging to page 1, enables
     * load more and hides the end marker. onFinish then stops the spinner, recomputes the
     * load-more state and sends the three requests for the other adapter sections, so those
     * sections reload only through this chain.
     */
    private void loadGameCombine() {
        ApiHome.getCmsList(1, 1, PAGE_SIZE, new HttpCommonCallback<HomeGameCombineListModel>() {
            @Override
            public void onResult(HomeGameCombineListModel result) {

            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onFinish() {
                finishRefreshing();
                // The state is evaluated on the fresh list. With pageIndex 1, ten items give 10 >=
                // 10, so more pages are assumed; seven items mark loading as finished and show the
                // bottom line.
                updateLoadMoreState();
                loadGameList();
                loadAnliList();
                loadTasks();
            }

            @Override
            public void onListResult(List<HomeGameCombineListModel> beans) {
                bottomLineLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadmore(true);
                pageIndex = 1;
                gameCombineList = (ArrayList<HomeGameCombineListModel>) beans;
                if (gameCombineAdapter != null) {
                    gameCombineAdapter.setCombineList(gameCombineList);
                }
            }
        });
    }

    /**
     * The counter is raised before the request so that it asks for the next page. The error
     * callback lowers it again. Each received page is appended, and the whole accumulated list is
     * handed to the adapter.
     */
    private void loadMoreGameCombine() {
        pageIndex++;
        ApiHome.getCmsList(1, pageIndex, PAGE_SIZE, new HttpCommonCallback<HomeGameCombineListModel>() {
            @Override
            public void onResult(HomeGameCombineListModel result) {

            }

            @Override
            public void onError(String code, String message) {
                pageIndex--;
            }

            @Override
            public void onListResult(List<HomeGameCombineListModel> beans) {
                if (gameCombineList == null) {
                    gameCombineList = new ArrayList<>();
                }
                gameCombineList.addAll(beans);
                if (gameCombineAdapter != null) {
                    gameCombineAdapter.setCombineList(gameCombineList);
                }
            }

            @Override
            public void onFinish() {
                finishRefreshing();
            }
        });
    }

    /**
     * Closes whichever indicator is running, the header refresh or the footer load more, with no
     * delay. It is safe to call before the layout exists because of the null checks.
     */
    private void finishRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(0);
        }
    }

    /**
     * Reports whether another page may exist and sets the footer and end marker to match. With
     * pageIndex 2, 20 items return true; 15 items, or a null list, return false, mark load more
     * finished and show the bottom line. It returns false without touching views when the layout
     * is null.
     */
    private boolean updateLoadMoreState() {
        if (refreshLayout == null) {
            return false;
        }
        if (gameCombineList != null && gameCombineList.size() >= pageIndex * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(false);
            bottomLineLayout.setVisibility(View.GONE);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
            bottomLineLayout.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Sends two independent requests: the first page of reservation games and their count. Each
     * one feeds the adapter separately, in whatever order they return.
     */
    public void loadGameList() {
        ApiHome.getReservationList(1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onResult(GameModel result) {

            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onListResult(List<GameModel> beans) {
                if (gameCombineAdapter != null) {
                    gameCombineAdapter.setGameList((ArrayList<GameModel>) beans);
                }
            }
        });
        ApiHome.getReservationCount(new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    return;
                }
                if (gameCombineAdapter != null) {
                    // The count arrives as an untyped object and is read through its string form,
                    // which Integer.parseInt must accept as integer text.
                    gameCombineAdapter.setSubscribeCount(Integer.parseInt(result.toString()));
                }
            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    /**
     * Fetches the home task list in one request, with no paging, and hands it to the adapter's
     * task section.
     */
    private void loadTasks() {
        ApiTask.getGameTaskHomeList(new HttpCommonCallback<TaskModel>() {
            @Override
            public void onResult(TaskModel result) {

            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onListResult(List<TaskModel> beans) {
                if (gameCombineAdapter != null) {
                    gameCombineAdapter.setTaskList((ArrayList<TaskModel>) beans);
                }
            }
        });
    }

    /**
     * Fills the notice switcher. A notice containing "赚了" is split at it, and the first piece
     * after the split is wrapped in a font color tag. For example, "A赚了5元" becomes "A赚了<font
     * color='#EB6351'>5元</font>". A null or empty response hides the row and keeps the previous
     * texts.
     */
    private void loadAds() {
        ApiHome.getNoticeList(new HttpCommonCallback<AdInfoModel>() {
            @Override
            public void onResult(AdInfoModel result) {

            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onListResult(List<AdInfoModel> beans) {
                if (beans != null && beans.size() > 0) {
                    switcherLayout.setVisibility(View.VISIBLE);
                    adTexts = new ArrayList<>();
                    for (int i = 0; i < beans.size(); i++) {
                        AdInfoModel adInfoModel = beans.get(i);
                        String content = adInfoModel.getContent();
                        if (adInfoModel.getContent().contains("赚了")) {
                            String[] contents = adInfoModel.getContent().split("赚了");
                            adTexts.add(contents[0] + "赚了" + "<font color='#EB6351'>" + contents[1] + "</font>");
                        } else {
                            adTexts.add(content);
                        }
                    }
                    // The switcher gets the new list and starts rolling through it.
                    switcherView.setResource(adTexts);
                    switcherView.startRolling();
                } else {
                    switcherLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes every click registered in initViews by view id. Several entries require login and
     * open the phone login screen instead. Tab switching casts the host to MainActivity, so this
     * fragment has to live inside that activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more_add_qq:
                // Opens the new-game list activity.
                Intent intent = new Intent(context, NewPlayActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_goto_recycle:
                // Without a login, the login screen opens and the tab is not switched.
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLogin(context, 1, 2);
                    break;
                }
                ((MainActivity) getActivity()).switchTab(MainActivity.TAB_RECYCLE);
                break;
            case R.id.ll_switcher_view:
                ((MainActivity) context).switchTab(MainActivity.TAB_INCOME);
                break;
            // Three parts of the today card open the same game details. Nothing happens until a
            // today game has loaded.
            case R.id.iv_today_game_bg:
            case R.id.ll_today_game_important_lable:
            case R.id.rl_today_game_game_item:
                if (todayGame == null || todayGame.getGameInfo() == null) {
                    break;
                }
                IntentUtils.startGameDetails(context, todayGame.getGameInfo());
                break;
            case R.id.rl_btn_all_game:
                // The event is recorded with both analytics trackers before the activity opens.
                TgyclickAgent.getInstance().recordEvent("HomeClickAllGame");
                MobclickAgent.onEvent(context, "HomeClickAllGame");
                startActivity(new Intent(context, AllGameActivityNew.class));
                break;
            case R.id.rl_download:
                startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            case R.id.rl_msg:
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    break;
                }
                IntentUtils.startSystemMessages(context);
                break;
            case R.id.rl_btn_demo_reward:
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    break;
                }
                startActivity(new Intent(context, TaskCenterActivity.class));
                break;
            case R.id.iv_kefu:
                IntentUtils.contactQqService(context);
                break;
            // Shows the keyboard and makes the input overlay visible right away. The keyboard
            // listener then positions its bottom bar.
            case R.id.btn_send_danmu:
                KeyboardUtils.showSoftInput(danmuInput);
                sendDanmuInputLayout.setVisibility(View.VISIBLE);
                break;
            // A tap on the overlay's background hides the keyboard and the overlay.
            case R.id.rl_send_danmu_input:
                KeyboardUtils.hideSoftInput(danmuInput);
                sendDanmuInputLayout.setVisibility(View.GONE);
                break;
            // Text that is empty after trimming is rejected with a toast. Otherwise a danmaku is
            // built at the view's current time and styled with a fixed color, priority 1, 11sp
            // text and the live flag. After adding it, the view is paused and resumed, the
            // keyboard is hidden and the input cleared. If the view is not prepared, nothing is
            // sent and the text stays.
            case R.id.btn_start_send_danmu:
                String danmuStr = danmuInput.getText().toString();
                if (TextUtils.isEmpty(danmuStr.trim())) {
                    ToastUtils.show("弹幕内容不能为空");
                    break;
                }
                BaseDanmaku danmaku = DanmakuConfigUtil.createDanmaku(context, danmakuContext, danmakuView.getCurrentTime(),
                        danmuStr);
                if (danmaku != null && danmakuView != null && danmakuView.isPrepared()) {
                    danmaku.textColor = Color.parseColor("#FA5F35");
                    danmaku.priority = 1;
                    danmaku.textSize = DanmakuConfigUtil.spToPx(context, 11);
                    danmaku.isLive = true;
                    danmakuView.addDanmaku(danmaku);
                    danmakuView.pause();
                    danmakuView.resume();
                    ToastUtils.show("弹幕发送成功");
                    KeyboardUtils.hideSoftInput(getActivity());
                    danmuInput.setText("");
                }
                break;
            case R.id.rl_search:
            // Both search entries open the same search screen.
            case R.id.ll_search:
                AllSearchActivity.start(context);
                break;
            default:
                break;
        }
    }

    /**
     * The view is paused only once prepared; before prepared() has fired, there is nothing to
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * Resumes the danmaku view when it is prepared. After 500 ms on the main handler, it reloads
     * the adapter's download tasks and recomputes the today button, so progress made on other
     * screens shows up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.resume();
        }

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameCombineAdapter != null) {
                    gameCombineAdapter.loadDownloadTasks(true);
                }
                updateTodayGameDownloadState();
            }
        }, 500);
    }

    /**
     * Releases the danmaku view and clears the barrage handler's queue. Both fields are then set
     * to null, which stops the loop: handleMessage skips adding while the view is null and
     * reschedules only while the handler is non-null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (barrageHandler != null) {
            barrageHandler.removeCallbacksAndMessages(null);
            barrageHandler = null;
        }

        if (gameCombineAdapter != null) {
            gameCombineAdapter.refreshDownloadStates();
        }
    }

    /**
     * Barrage loop. Each message adds the text at barrageIndex, skipping empty ones, then advances
     * the index, wrapping to 0. For example, three texts play in the order 0, 1, 2, 0 and so on.
     * Every message schedules the next one 1500 ms later while the handler still exists, even when
     * no texts are present. Exceptions are printed so the loop keeps running.
     */
    private Handler barrageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (danmakuView != null && barrageTexts != null && barrageTexts.size() > 0) {
                    if (barrageIndex >= barrageTexts.size()) {
                        barrageIndex = 0;
                    }
                    String danmuStr = barrageTexts.get(barrageIndex);
                    if (!TextUtils.isEmpty(danmuStr)) {
                        BaseDanmaku danmaku = DanmakuConfigUtil.createDanmaku(context, danmakuContext,
                                danmakuView.getCurrentTime(), danmuStr);
                        if (danmaku != null && danmakuView.isPrepared()) {
                            danmakuView.addDanmaku(danmaku);
                        }
                    }
                    barrageIndex++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (barrageHandler != null) {
                barrageHandler.sendEmptyMessageDelayed(1, 1500);
            }
            // Returning false lets Handler.handleMessage run as well, and a plain Handler does
            // nothing there.
            return false;
        }
    });
    /**
     * Holds the today game's label views. It is cleared and rebuilt on each valid response and is
     * also a click target that opens game details.
     */
    private LinearLayout importantLabelLayout;

    /**
     * Shows the download red dot while the download database reports any downloading entries, and
     * hides it otherwise. It returns early when detached or before initViews has assigned the
     * view, and swallows exceptions.
     */
    public void updateDownloadRedDot() {
        try {
            if (isDetached()) {
                return;
            }
            if (downloadRedDotImage == null) {
                return;
            }
            List<Progress> progressList = DownloadManager.getInstance().getDownloading();
            if (progressList != null && progressList.size() > 0) {
                downloadRedDotImage.setVisibility(View.VISIBLE);
            } else {
                downloadRedDotImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTodayGameDownloadState() {
        try {
            if (isDetached()) {
                return;
            }

            if (todayGameModel == null) {
                return;
            }

            // 检测下载任务
            MDownloadUtils.restoreDownloadTasks();
            // Saved tasks are restored first so that getTask can find a task created in an earlier
            // session. The lookup key is the game id string, the same key handleDownloadClick
            // uses.
            downloadTask = OkDownload.getInstance().getTask(String.valueOf(todayGameModel.getId()));
            if (downloadTask != null) {
                // The listener is tied to the today button. The button first mirrors the stored
                // progress, then is overridden to the update state when the stored game's version
                // differs from the server's.
                downloadTask.register(new ListDownloadListener(String.valueOf(todayGameModel.getId()), todayGameDownloadButton));
                updateDownloadButton(downloadTask.progress);
                // extra1 holds the GameModel stored when the task was created in
                // handleDownloadClick.
                GameModel bindGame = (GameModel) downloadTask.progress.extra1;
                String newVersion = todayGameModel.getVersion();
                String oldVersion = bindGame.getVersion();
                if (!TextUtils.equals(newVersion, oldVersion)) {
                    todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                }
            }
            // Without a task, the button starts at the normal state. An installed package then
            // shows update when its version name differs from the server version, and open when it
            // matches.
            if (downloadTask == null) {
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                if (AppUtils.isAppInstalled(todayGameModel.getPackageName())) {
                    //有新版本需要更新
                    String localVersion = AppUtils.getAppVersionName(todayGameModel.getPackageName());
                    String newVersion = todayGameModel.getVersion();
                    if (!TextUtils.equals(localVersion, newVersion)) {
                        todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_UPDATE);
                    } else {
                        todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message red dot while the stored unread count is above zero. It reads msgRedDot
     * directly, so it must not run before initViews.
     */
    public void updateMsgRedDot() {
        if (ConfigUtils.getNoReadMsgCount() > 0) {
            msgRedDot.setVisibility(View.VISIBLE);
        } else {
            msgRedDot.setVisibility(View.GONE);
        }
    }


    /**
     * 调整状态栏的高度
     */
    private void adjustStatusBarHeight() {
        // On API 19 and up, the spacer's height is set to the status bar height. On older versions
        // it keeps its layout height.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fakeStatusBarView != null) {
                ViewGroup.LayoutParams layoutParams = fakeStatusBarView.getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight(context);
                fakeStatusBarView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击下载
     */
    private void handleDownloadClick() {
        // Download flow for the today game. The server URL must look like an APK, or the flow
        // stops with a toast. With no task, a new one is created under the game id, stores the
        // model in extra1, is saved, registered and started, and the download is reported.
        if (!MDownloadUtils.isApkUrl(todayGameModel.getGameUrl())) {
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }
        if (downloadTask == null) {
            GetRequest<File> request = OkGo.get(todayGameModel.getGameUrl());
            downloadTask = OkDownload.request(String.valueOf(todayGameModel.getId()), request)
                    .extra1(todayGameModel)
                    .save()
                    .register(new ListDownloadListener(String.valueOf(todayGameModel.getId()), todayGameDownloadButton));
            downloadTask.start();
            MDownloadUtils.reportDownloadedGame(todayGameModel);
            return;
        }

        // An existing task is restored from storage before its progress is read.
        MDownloadUtils.restoreDownloadTasks();

        Progress progress = downloadTask.progress;
        GameModel bindGame = (GameModel) progress.extra1;
        String newVersion = todayGameModel.getVersion();
        String oldVersion = bindGame.getVersion();
        // When the stored game's version differs from the current one, the task is removed (true
        // also requests deleting its file) and this method runs once more. downloadTask is null by
        // then, so that second call takes the create branch and goes no deeper.
        if (!TextUtils.equals(newVersion, oldVersion)) {
            // 版本不同，清除下载重新下载
            downloadTask.remove(true);
            downloadTask = null;
            handleDownloadClick();
            return;
        }

        // The URL stored with the task is checked as well. A failing URL removes the task before
        // the toast.
        if (!MDownloadUtils.isApkUrl(bindGame.getGameUrl())) {
            downloadTask.remove(true);
            ToastUtils.show("下载地址异常，请重新刷新");
            return;
        }

        // Status decides the action. Not started, paused or failed starts the download, but when
        // offline it only saves and pauses with a toast. A waiting task is left alone. A running
        // task is paused and the button shows the resume text.
        switch (progress.status) {
            case Progress.NONE://没有下载
            case Progress.PAUSE://暂停
            case Progress.ERROR://下载错误
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("网络连接异常，请检查网络设置");
                    downloadTask.save();
                    downloadTask.pause();
                    return;
                }
                downloadTask.save();
                downloadTask.start();
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                break;
            case Progress.WAITING://等待
                break;
            case Progress.LOADING://下载中
                downloadTask.save();
                downloadTask.pause();
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                todayGameDownloadButton.setDownloadingText("继续");
                break;
            // A finished download with the same version already installed launches the game. When
            // the installed version differs or the package is missing, the APK at the saved file
            // path is installed.
            case Progress.FINISH://下载完成
                GameModel finishGame = (GameModel) progress.extra1;
                // 已安装时比较版本
                if (AppUtils.isAppInstalled(finishGame.getPackageName())) {
                    //有新版本需要更新
                    String localVersion = AppUtils.getAppVersionName(finishGame.getPackageName());
                    String newVersion2 = finishGame.getVersion();
                    if (!TextUtils.equals(localVersion, newVersion2)) {
                        InstallUtils.installAPK(activity, progress.filePath, null);
                        break;
                    } else {
                        AppUtils.launchApp(finishGame.getPackageName());
                        break;
                    }
                } else {
                    InstallUtils.installAPK(activity, progress.filePath, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当下载状态改变时，对按钮的文本和进度条进行修改
     */
    private void updateDownloadButton(Progress progress) {
        // 有下载进度但状态为未下载时按暂停处理
        if (progress.currentSize > 0 && progress.fraction > 0 && progress.status == Progress.NONE) {
            // When bytes exist but the status is still "none", the Progress object itself is
            // rewritten to paused, so later reads of the same object also see it as paused.
            progress.status = Progress.PAUSE;
        }

        // Maps a Progress onto the today button. The percent is computed in long arithmetic, so
        // multiplying by 100 before dividing stays exact. For example, 25,000,000 of 100,000,000
        // bytes gives 25. A total of 0 or less yields 0 instead of dividing.
        int percent = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100 / progress.totalSize);
        switch (progress.status) {
            case Progress.NONE://没有下载
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_NORMAL);
                break;
            case Progress.WAITING://等待
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_WAITING);
                break;
            case Progress.LOADING://下载中
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
                todayGameDownloadButton.setDownloadingText("下载中");
                todayGameDownloadButton.setProgress(percent);
                break;
            case Progress.PAUSE://暂停
            case Progress.ERROR://错误
                todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_PAUSE);
                todayGameDownloadButton.setProgress(percent);
                todayGameDownloadButton.setDownloadingText("继续");
                break;
            // A finished download shows open when the installed version matches, and the finished
            // state (ready to install) when it differs or the package is missing.
            case Progress.FINISH://下载完成
                GameModel finishGame = (GameModel) progress.extra1;
                // 已安装时比较版本
                if (AppUtils.isAppInstalled(finishGame.getPackageName())) {
                    //有新版本需要更新
                    String localVersion = AppUtils.getAppVersionName(finishGame.getPackageName());
                    String newVersion2 = finishGame.getVersion();
                    if (!TextUtils.equals(localVersion, newVersion2)) {
                        todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                        break;
                    } else {
                        todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_OPEN);
                        break;
                    }
                } else {
                    todayGameDownloadButton.setButtonState(DownloadButton.State.STATE_FINISH);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Download listener bound to one button and tagged with the game id string. Both places that
     * create it pass todayGameDownloadButton, so onProgress's call to updateDownloadButton, which
     * always updates the today button, acts on the same view.
     */
    private class ListDownloadListener extends DownloadListener {

        DownloadButton button;

        public ListDownloadListener(Object tag, DownloadButton button) {
            super(tag);
            this.button = button;
        }

        @Override
        public void onStart(Progress progress) {
            button.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
            button.setDownloadingText("下载中");
        }

        @Override
        public void onProgress(Progress progress) {
            // Sets the downloading state and a percent computed as in updateDownloadButton, then
            // lets that method apply the full status mapping.
            button.setButtonState(DownloadButton.State.STATE_DOWNLOADING);
            if (progress.totalSize <= 0) {
                button.setProgress(0);
            } else {
                button.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
            }
            updateDownloadButton(progress);
        }

        @Override
        public void onError(Progress progress) {
            // A failed download puts the button back in its normal state.
            button.setButtonState(DownloadButton.State.STATE_NORMAL);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Shows the finished state and a toast with the game name from extra1. It then posts a
            // DownloadFinishEvent carrying the progress on the default EventBus, for other
            // subscribers.
            button.setButtonState(DownloadButton.State.STATE_FINISH);
            ToastUtils.show(((GameModel) progress.extra1).getGameName() + "下载完成");

            EventBus.getDefault().post(new DownloadFinishEvent(progress));
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

}
