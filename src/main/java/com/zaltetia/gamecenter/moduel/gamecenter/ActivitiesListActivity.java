/*
 * Paged list of game activities with pull-to-refresh and load-more. autoRefresh at startup fires
 * onRefresh, which calls loadFirstPage and replaces the list; the load-more gesture calls
 * loadNextPage, which appends to it. page and activities are shared state: page counts pages
 * fetched, and hasMoreData compares the list size with page times pageSize to decide whether
 * another page may exist. finishRefresh ends whichever gesture is running and switches between the
 * list and the empty view.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.ActivityListAdapter;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private ActivityListAdapter adapter;

    private ArrayList<AdInfoModel> activities = new ArrayList<>();
    /**
     * Sent with every request and also used in the has-more check.
     */
    private static final int pageSize = 20;

    /**
     * Starts at 1. loadNextPage raises it before requesting and lowers it again on error; a
     * successful refresh resets it to 1.
     */
    private int page = 1;//当前页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list);
        setMainStatusBar();

        initViews();

        // 游戏活动访问统计
        TgyclickAgent.getInstance().recordEvent("gameActivity");
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // hasMoreData also sets the layout's load-more finished flag; when nothing is
                // left, finishLoadmore(0) stops the spinner at once.
                if (hasMoreData()) {
                    loadNextPage();
                } else {
                    refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });

        // Fires onRefresh, so the first page loads through the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    private void loadNextPage() {
        // Raised first so the request asks for the next page; onError restores it so a retry asks
        // for the same page again.
        page++;
        ApiCommon.getActivityList(page, pageSize, new HttpCommonCallback<AdInfoModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRefresh();
                page--;
            }

            @Override
            public void onListResult(List<AdInfoModel> list) {
                // Appends to the current list instance, which the existing adapter already holds.
                activities.addAll(list);
                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(AdInfoModel model) {

            }
        });
    }

    private void loadFirstPage() {
        ApiCommon.getActivityList(1, pageSize, new HttpCommonCallback<AdInfoModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRefresh();
            }

            @Override
            public void onListResult(List<AdInfoModel> list) {
                // Reset only on success, so a failed refresh leaves the paging position unchanged.
                page = 1;
                // Swaps in the callback's list instance, which must be an ArrayList for this cast
                // to succeed.
                activities = (ArrayList<AdInfoModel>) list;
                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(AdInfoModel model) {

            }
        });
    }

    private void refreshAdapter() {
        if (adapter == null) {
            // The adapter is created on the first result; later results pass the list through
            // setAds, because loadFirstPage replaces the list object.
            adapter = new ActivityListAdapter(context, activities);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setAds(activities);
        }
    }

    /**
     * 刷新结束
     */
    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {//刷新
            refreshLayout.finishRefresh();
            // Called only for its side effect: after a refresh it re-enables or disables load-more
            // for the new first page. After an appended page this is skipped, and the next
            // load-more gesture runs the check instead.
            hasMoreData();
        }
        if (refreshLayout.isLoading()) {//加载更多
            refreshLayout.finishLoadmore();
        }
        // The empty view shows when the list is null or empty, for example after a failed first
        // load.
        if (null != activities && activities.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    /**
     * 是否还有数据下个请求
     */
    private boolean hasMoreData() {
        // Example: on page 2 with pageSize 20, at least 40 items are needed; with 35 the last page
        // came back short, so load-more is marked finished.
        if (null != activities && activities.size() >= page * pageSize) {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
        }

        return false;
    }
}
