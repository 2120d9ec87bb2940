/*
 * Shows a refreshable list of income records loaded page by page from
 * ApiHome.getRecoveryGainsList, plus shortcut buttons and top-bar entries for search, downloads
 * and messages. Pull-to-refresh goes to loadFirstPage, which replaces incomeList and resets page
 * to 1. Load-more goes to loadNextPage, which appends to incomeList and advances page. Both end in
 * finishLoading, which stops the refresh indicators and chooses between the content and empty
 * views. checkHasMore compares the list size with page times PAGE_SIZE to decide whether another
 * page may exist, and load-more stays disabled until the first page has loaded successfully.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseFragment;
import com.zaltetia.gamecenter.bean.home.HomeIncomeModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.moduel.gamecenter.DownloadManagerActivity;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.adapter.HomeIncomeAdapter;
import com.zaltetia.gamecenter.moduel.recycle.RecycleRecordActivity;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，赚钱Fragment
 */
public class HomeIncomeFragment extends AppBaseFragment implements View.OnClickListener {


    private CommonRefreshLayout refreshLayout;
    /**
     * Holds every record loaded so far. A refresh replaces the whole list with the server's list,
     * and each later page is appended to it; the adapter is fed this same list.
     */
    private ArrayList<HomeIncomeModel> incomeList = new ArrayList<>();
    /**
     * The number of the last page requested. loadNextPage raises it before its request and lowers
     * it again on error, so after a success it equals the count of pages loaded.
     */
    private int page = 1;
    /**
     * Page size sent with every request, and also the per-page count checkHasMore uses to decide
     * whether another page may exist.
     */
    private static final int PAGE_SIZE = 20;
    private HomeIncomeAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private View statusBarView;
    private View emptyView;

    private RelativeLayout searchBarLayout;

    private ImageView downloadRedDot;//下载红点提醒
    private RelativeLayout downloadLayout;//下载布局
    private LinearLayout searchLayout;
    private ImageView msgRedDot;
    private RelativeLayout msgLayout;


    private Button recycleButton;//回收游戏按钮
    private Button myIncomeButton;//我的收入按钮
    private Button gameButton;//全部游戏按钮

    public HomeIncomeFragment() {
        // Required empty public constructor
    }


    public static HomeIncomeFragment newInstance() {
        return new HomeIncomeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_income, container, false);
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
     * Must run before the badge methods, because they use the red-dot views found here. The
     * refresh it may start at the end runs only after the listeners are attached.
     */
    private void initViews(View rootView) {
        statusBarView = rootView.findViewById(R.id.fake_status_bar_fragment);

        //初始化Views
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //禁止加载更多
        refreshLayout.setEnableLoadmore(false);
        // One listener handles both gestures: pull-down reloads from page 1, and pull-up either
        // loads the next page or closes the footer at once when checkHasMore says the last page
        // was short.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //检查是否有更多
                if (!checkHasMore()) {
                    //没有更多了
                    HomeIncomeFragment.this.refreshLayout.finishLoadmore(0);
                } else {
                    //加载下一页
                    loadNextPage();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });


        //下载相关按钮
        downloadRedDot = (ImageView) rootView.findViewById(R.id.iv_download_red);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_download);
        downloadLayout.setOnClickListener(this);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        msgRedDot = (ImageView) rootView.findViewById(R.id.iv_msg_red);
        msgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
        msgLayout.setOnClickListener(this);


        //金刚区域
        recycleButton = rootView.findViewById(R.id.btn_goto_recycle);
        recycleButton.setOnClickListener(this);

        myIncomeButton = rootView.findViewById(R.id.btn_goto_myincome);
        myIncomeButton.setOnClickListener(this);

        gameButton = rootView.findViewById(R.id.btn_goto_game);
        gameButton.setOnClickListener(this);

        // Splits the screen width into three equal squares after removing 48 dp of spacing. For
        // example, a 1080 px screen at density 3 gives (1080 − 144) / 3 = 312 px per button.
        float squareWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16 * 3)) / 3f;
        setButtonSize(recycleButton, squareWidth);
        setButtonSize(myIncomeButton, squareWidth);
        setButtonSize(gameButton, squareWidth);


        // When offline, shows the network error view and no request is made; its retry click
        // triggers the same auto refresh that a connected start triggers right away.
        if (!NetworkUtils.isConnected()) {
            this.showNetErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //刷新
                    refreshLayout.autoRefresh();
                }
            });
        } else {
            refreshLayout.autoRefresh();
        }


        searchBarLayout = rootView.findViewById(R.id.rl_search);
        searchBarLayout.setOnClickListener(this);


    }

    /**
     * 设置金刚位按钮大小
     */
    private void setButtonSize(Button button, float squareWidth) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // Keeps the 324:213 width-to-height ratio. A 312 px width gives 312 × 213 / 324 = 205.1,
        // which is truncated to a 205 px height.
        params.height = (int) (squareWidth * 213 / 324);
        params.width = (int) (squareWidth);
        button.setLayoutParams(params);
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
     * 加载第一页
     */
    public void loadFirstPage() {
        //没网的时候不用加载了，但是需要结束刷新
        if (!NetworkUtils.isConnected()) {
            // When offline, no request is made, but a spinning refresh header must still be
            // closed, or it would stay open.
            ToastUtils.show("网络连接失败，请检查网络设置");
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            return;
        }

        //显示正在加载
        showLoading();
        //加载数据
        ApiHome.getRecoveryGainsList(1, PAGE_SIZE, new HttpCommonCallback<HomeIncomeModel>() {
            // Only shows the message; the refresh indicator is closed by onFinish.
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(HomeIncomeModel result) {

            }

            // Load-more is switched on only here, so a failed first load never lets the user page
            // past an empty list.
            @Override
            public void onListResult(List<HomeIncomeModel> list) {
                //成功返回后才重置状态
                refreshLayout.setEnableLoadmore(true);
                page = 1;
                // The server's list becomes incomeList itself; later pages are appended to that
                // same object by addAll.
                incomeList = (ArrayList<HomeIncomeModel>) list;
                updateAdapter();
            }

            // finishLoading also runs checkHasMore while the refresh header is open, so a first
            // page shorter than PAGE_SIZE marks load-more as finished.
            @Override
            public void onFinish() {
                //结束刷新
                finishLoading();
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // The page is advanced before the request so the callback's page number matches the
        // request; onError undoes it so a retry asks for the same page.
        page++;
        ApiHome.getRecoveryGainsList(page, PAGE_SIZE, new HttpCommonCallback<HomeIncomeModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishLoading();
                page--;
            }

            @Override
            public void onResult(HomeIncomeModel result) {

            }


            // The new items are appended and the adapter is refreshed before finishLoading runs,
            // so the empty/content check sees the grown list.
            @Override
            public void onListResult(List<HomeIncomeModel> list) {
                //添加数据到Adapter
                incomeList.addAll(list);
                updateAdapter();

                finishLoading();
            }
        });
    }

    /**
     * 更新Adapter的数据
     */
    private void updateAdapter() {
        // The adapter is created once on the first result. After that only its data is replaced,
        // so the RecyclerView keeps the same adapter instance.
        if (adapter == null) {
            adapter = new HomeIncomeAdapter(context, incomeList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setModels(incomeList);
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // The search bar and the inline search layout both open search. The message entry sends
        // logged-out users to login first.
        switch (v.getId()) {
            case R.id.btn_goto_recycle:

                ((MainActivity)context).switchTab(MainActivity.TAB_RECYCLE);
                break;
            case R.id.btn_goto_myincome:
                RecycleRecordActivity.start(context, 0);
                break;
            case R.id.btn_goto_game:
                startActivity(new Intent(context, AllGameActivityNew.class));
                break;
            case R.id.rl_download://下载
                startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            case R.id.ll_search://搜索
            case R.id.rl_search:
                AllSearchActivity.start(context);
                break;
            case R.id.rl_msg://消息
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                } else {
                    IntentUtils.startSystemMessages(context);
                }
                break;
        }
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

    /**
     * 结束刷新操作
     */
    private void finishLoading() {
        // Closes whichever indicator is open. checkHasMore runs only on the refresh path, to reset
        // the load-more-finished flag for the fresh first page.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            checkHasMore();
        }
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // Chooses the view from the list itself, so a failed refresh after an earlier success
        // still shows the old content.
        if (incomeList != null && incomeList.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    /**
     * 检查是否有更多
     */
    private boolean checkHasMore() {
        // Sets the footer's finished flag and returns the same decision. For example, page 2 needs
        // at least 2 × 20 = 40 items: 35 means the last page was short and there is no more, while
        // 40 allows another request.
        if (incomeList == null || incomeList.size() < page * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }

}
