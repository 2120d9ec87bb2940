/*
 * Shows the server-opening schedule as one scrolling list split into four sections, linked to four
 * tabs at the top. loadData fetches the data with ApiGame.getGameServerList and keeps the first
 * returned model. updateTabAdapter stores that model's four lists under keys "0" to "3" and builds
 * a new HomeKaifuTitleAdapter from the map. A tap on a tab scrolls smoothly so that adapter
 * position sits at the top. Scrolling in turn calls selectTab with the first visible position, so
 * the highlight follows the list. About 500 ms after each successful load the list scrolls to the
 * second section; only pull-to-refresh is enabled.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseFragment;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.KaiFuNewModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.DownloadManagerActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.HomeKaifuTitleAdapter;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.MainHandler;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 开服页面
 */
public class HomeKaifuFragment extends AppBaseFragment implements View.OnClickListener {

    private CommonRefreshLayout refreshLayout;

    /**
     * Only the first element of the server list is kept. An empty or null list leaves the previous
     * value, so a reload can show the old data again.
     */
    private KaiFuNewModel kaifuModel;//开服数据的实体类
    private HomeKaifuTitleAdapter adapter;//首页Adapter
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Kept as a field because both the scroll listener (to find the first visible position) and
     * scrollToTab (to start the scroll) use the same manager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * A single scroller is reused for every tab jump; scrollToTab only changes its target position
     * before starting it.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    private View statusBarView;
    private View emptyView;
    private ImageView downloadRedDot;//下载红点提醒
    private RelativeLayout downloadLayout;//下载布局
    private LinearLayout searchLayout;
    private ImageView msgRedDot;
    private RelativeLayout msgLayout;

    //最上面的Tab按钮4栏
    private TextView tabTitle1;//昨天
    private TextView titleLine1;
    private RelativeLayout tabLayout1;
    private TextView tabTitle2;//今天
    private TextView titleLine2;
    private RelativeLayout tabLayout2;
    private TextView tabTitle3;//明天
    private TextView titleLine3;
    private RelativeLayout tabLayout3;
    private TextView tabTitle4;
    private TextView titleLine4;
    private RelativeLayout tabLayout4;

    private RelativeLayout searchBarLayout;

    //当前选中的Tab，-1表示未选中
    private int selectedTab = -1;


    public HomeKaifuFragment() {
        // Required empty public constructor
    }

    public static HomeKaifuFragment newInstance() {
        return new HomeKaifuFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_kaifu, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(rootView);
        adjustStatusBarHeight();
        //刷新下载的红点
        updateDownloadBadge();
        updateMsgBadge();
    }


    /**
     * Must run before selectTab, the badge methods and loadData, since all of them use views or
     * the scroller created here.
     */
    private void initViews(View rootView) {
        statusBarView = rootView.findViewById(R.id.fake_status_bar_fragment);

        //初始化Views
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        //Tab
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        //平滑滚动，支持自动Tab切换
        smoothScroller = new LinearSmoothScroller(context) {
            // SNAP_TO_START makes the target item line up with the top edge of the list rather
            // than stopping as soon as the item becomes visible.
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;//top对齐
            }
        };

        //下载相关按钮
        downloadRedDot = (ImageView) rootView.findViewById(R.id.iv_download_red);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_download);
        downloadLayout.setOnClickListener(this);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        msgRedDot = (ImageView) rootView.findViewById(R.id.iv_msg_red);
        msgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
        msgLayout.setOnClickListener(this);

        //禁止加载更多
        refreshLayout.setEnableLoadmore(false);
        // Load-more is turned off above, so pulling down to reload the whole schedule is the only
        // gesture.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });


        tabTitle1 = (TextView) rootView.findViewById(R.id.tv_title_01);
        titleLine1 = (TextView) rootView.findViewById(R.id.tv_line01);
        tabLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_title_01);
        tabLayout1.setOnClickListener(this);

        tabTitle2 = (TextView) rootView.findViewById(R.id.tv_title_02);
        titleLine2 = (TextView) rootView.findViewById(R.id.tv_line02);
        tabLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_title_02);
        tabLayout2.setOnClickListener(this);

        tabTitle3 = (TextView) rootView.findViewById(R.id.tv_title_03);
        titleLine3 = (TextView) rootView.findViewById(R.id.tv_line03);
        tabLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_title_03);
        tabLayout3.setOnClickListener(this);


        tabTitle4 = (TextView) rootView.findViewById(R.id.tv_title_04);
        titleLine4 = (TextView) rootView.findViewById(R.id.tv_line04);
        tabLayout4 = (RelativeLayout) rootView.findViewById(R.id.rl_title_04);
        tabLayout4.setOnClickListener(this);

        //设置选择监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first visible adapter position is used directly as the tab index. Past
                // position 3, or −1 on an empty list, no tab is highlighted.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                selectTab(firstPosition);
            }
        });
        // Highlights the first tab before any data arrives. selectedTab starts at −1, so this
        // first call is not skipped by the early return.
        selectTab(0);

        //刷新显示的隐藏
        if(!NetworkUtils.isConnected()){
            this.showNetErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //刷新
                    refreshLayout.autoRefresh();
                }
            });
        }else{
            refreshLayout.autoRefresh();
        }


        searchBarLayout = rootView.findViewById(R.id.rl_search);
        searchBarLayout.setOnClickListener(this);


    }


    /**
     * 选择某一个Tab
     */
    private void selectTab(int tabIndex) {

        // onScrolled fires many times while the list moves. Returning early when the index is
        // unchanged avoids restyling all four tabs on each callback.
        if (selectedTab == tabIndex) {
            return;
        }

        //未选中
        titleLine1.setVisibility(View.GONE);
        // Every tab is first reset to the plain grey style; then at most one is restyled below.
        titleLine2.setVisibility(View.GONE);
        titleLine3.setVisibility(View.GONE);
        titleLine4.setVisibility(View.GONE);
        tabTitle1.setTextColor(context.getResources().getColor(R.color.yxColorText666));
        tabTitle2.setTextColor(context.getResources().getColor(R.color.yxColorText666));
        tabTitle3.setTextColor(context.getResources().getColor(R.color.yxColorText666));
        tabTitle4.setTextColor(context.getResources().getColor(R.color.yxColorText666));
        tabTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTitle2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTitle3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabTitle4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));


        //Title 第一个
        if (tabIndex == 0) {
            // Highlighting means showing the underline, using the main colour and bold text; any
            // index other than 0 to 3 leaves every tab plain.
            titleLine1.setVisibility(View.VISIBLE);
            tabTitle1.setTextColor(context.getResources().getColor(R.color.yxColorMain));
            tabTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        //Title 第二个
        else if (tabIndex == 1) {
            titleLine2.setVisibility(View.VISIBLE);
            tabTitle2.setTextColor(context.getResources().getColor(R.color.yxColorMain));
            tabTitle2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        //Title 第三个
        else if (tabIndex == 2) {
            titleLine3.setVisibility(View.VISIBLE);
            tabTitle3.setTextColor(context.getResources().getColor(R.color.yxColorMain));
            tabTitle3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        //Title 第四个
        else if (tabIndex == 3) {
            titleLine4.setVisibility(View.VISIBLE);
            tabTitle4.setTextColor(context.getResources().getColor(R.color.yxColorMain));
            tabTitle4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // The index is stored even when it matched no tab, so a later call with the same index
        // still returns early.
        selectedTab = tabIndex;
    }

    /**
     * 根据系统版本，动态调整状态栏的高度
     */
    private void adjustStatusBarHeight() {
        // Sizes the placeholder view to the real status bar height so the content starts below it;
        // below KITKAT the placeholder keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarView != null) {
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                params.height = StatusBarUtil.getStatusBarHeight(context);
                statusBarView.setLayoutParams(params);
            }
        }
    }


    /**
     * 加载数据
     */
    public void loadData() {
        //没网的时候不用加载了，但是需要结束刷新
        if (!NetworkUtils.isConnected()) {
            // When offline, no request is made, but an open refresh header is closed so it does
            // not keep spinning.
            ToastUtils.show("网络连接失败，请检查网络设置");
            finishRefresh();
            return;
        }

        //显示正在加载
        showLoading();
        //加载开服数据
        ApiGame.getGameServerList(new HttpCommonCallback<KaiFuNewModel>() {
            // Only shows the message; the refresh header is closed by onFinish.
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(KaiFuNewModel result) {

            }

            @Override
            public void onListResult(List<KaiFuNewModel> list) {
                if (list != null && list.size() > 0) {
                    kaifuModel = list.get(0);
                }
                // Runs even when the list was empty, so the adapter is rebuilt from whatever
                // kaifuModel and the map already hold.
                updateTabAdapter();
                // Posted through MainHandler to run 500 ms after the new adapter is set, then
                // moves to section 1, the second tab, labelled today in the tab comments.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToTab(1);
                    }
                }, 500);
            }

            // Closes only the refresh header; nothing here switches between content and empty
            // views.
            @Override
            public void onFinish() {
                //结束刷新
                finishRefresh();
            }
        });
    }


    /**
     * 结束刷新操作
     */
    private void finishRefresh() {
        // The refreshing check keeps this a no-op when the no-network path runs without an active
        // refresh.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 设置开服中数据的Adapter
     */
    private void updateTabAdapter() {
        // The map is created once and reused. Each load overwrites the same four keys, so without
        // a model the adapter gets an empty map, or the map from the previous load.
        if (tabDataMap == null) {
            tabDataMap = new HashMap<>();
        }
        if (kaifuModel != null) {
            // Keys "0" to "3" follow the tab order: yesterday, today, tomorrow, then the list
            // returned by getThreeList.
            tabDataMap.put("0", kaifuModel.getYesterdayList());
            tabDataMap.put("1", kaifuModel.getNowadaysList());
            tabDataMap.put("2", kaifuModel.getTomorrowList());
            tabDataMap.put("3", kaifuModel.getThreeList());
        }

        // A new adapter is created on every load instead of updating the old one, which resets the
        // list's scroll position.
        adapter = new HomeKaifuTitleAdapter(context, tabDataMap);
        recyclerView.setAdapter(adapter);
    }

    //开服中的游戏数据列表
    private HashMap<String, List<GameModel>> tabDataMap;


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Search bar and search layout both open search. The four tab layouts only scroll the
        // list, and the scroll listener then updates the highlight.
        switch (v.getId()) {
            case R.id.ll_search:
            case R.id.rl_search:
                AllSearchActivity.start(context);

                break;
            case R.id.rl_download://下载
                startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            case R.id.rl_msg://消息
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                } else {
                    IntentUtils.startSystemMessages(context);
                }
                break;
            //以下4个，都是切换分类
            case R.id.rl_title_01://昨日
                scrollToTab(0);
                break;
            case R.id.rl_title_02://今日
                scrollToTab(1);
                break;
            case R.id.rl_title_03://明日
                scrollToTab(2);
                break;
            // Fourth tab, which scrolls to the section built from getThreeList.
            case R.id.rl_title_04:
                scrollToTab(3);
                break;
        }
    }

    /**
     * 平滑滚动到某一个Tab
     */
    private void scrollToTab(int toPosition) {
        // Only the target position changes before each use. The layout manager then scrolls until
        // that adapter position is aligned with the top.
        smoothScroller.setTargetPosition(toPosition);
        layoutManager.startSmoothScroll(smoothScroller);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新下载红点布局
     */
    public void updateDownloadBadge() {
        // Shows the dot while the download manager reports at least one download in progress; both
        // a null list and an empty list hide it.
        List<Progress> downloadingProgress = DownloadManager.getInstance().getDownloading();
        if (downloadingProgress != null && downloadingProgress.size() > 0) {
            downloadRedDot.setVisibility(View.VISIBLE);
        } else {
            downloadRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 更新消息的红点
     */
    public void updateMsgBadge() {
        // Visible only for a positive unread count stored in ConfigUtils, so zero or a negative
        // value hides the dot.
        if (ConfigUtils.getNoReadMsgCount() > 0) {
            msgRedDot.setVisibility(View.VISIBLE);
        } else {
            msgRedDot.setVisibility(View.GONE);
        }
    }


}
