/*
 * Shows the user's game tasks in a paged vertical list with pull-to-refresh and load-more.
 * autoRefresh at the end of initViews triggers onRefresh, so loadFirstPage supplies the first 20
 * tasks and replaces taskList, while load-more appends later pages through loadNextPage. Both
 * paths end in finishRefreshing, which stops the refresh or load animation and toggles the empty
 * view. After a refresh it also recomputes, through hasMoreData, whether more pages exist.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.http.ApiTask;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.adapter.MyTaskAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends AppBaseActivity {

    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView taskRecycler;
    private CommonRefreshLayout refreshLayout;

    /**
     * One-based number of the last page requested. loadNextPage raises it before the request and
     * lowers it again on error, so it matches the pages held in taskList.
     */
    private int pageIndex = 1;
    private ArrayList<TaskModel> taskList = new ArrayList<>();
    private MyTaskAdapter taskAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        hideEmptyView();
        initViews();
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        taskRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        taskRecycler.setLayoutManager(manager);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no further pages, the load-more animation is ended with no delay and no
                // request is sent.
                if (!hasMoreData()) {
                    MyTaskActivity.this.refreshLayout.finishLoadmore(0);
                    return;
                }
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        // The listener is registered first, so this automatic refresh reaches loadFirstPage.
        refreshLayout.autoRefresh();
    }

    private void refreshAdapter() {
        // The adapter is created once, and later loads pass the current list to setTasks. This
        // matters because loadFirstPage replaces taskList with a new list object.
        if (taskAdapter == null) {
            taskAdapter = new MyTaskAdapter(context, taskList);
            taskRecycler.setAdapter(taskAdapter);
        } else {
            taskAdapter.setTasks(taskList);
        }
    }

    private void loadFirstPage() {
        ApiTask.getUserGameTaskList(1, PAGE_SIZE, new HttpCommonCallback<TaskModel>() {
            @Override
            public void onResult(TaskModel data) {

            }

            @Override
            public void onListResult(List<TaskModel> list) {
                // A successful refresh resets paging to page 1 before replacing the list, so the
                // following hasMoreData compares the list size against 20.
                refreshLayout.setEnableLoadmore(true);
                pageIndex = 1;
                taskList = (ArrayList<TaskModel>) list;
                refreshAdapter();
                finishRefreshing();

            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefreshing();
            }
        });
    }

    private void loadNextPage() {
        pageIndex++;
        ApiTask.getUserGameTaskList(pageIndex, PAGE_SIZE, new HttpCommonCallback<TaskModel>() {
            @Override
            public void onResult(TaskModel data) {

            }

            @Override
            public void onListResult(List<TaskModel> list) {
                // Later pages are appended to the tasks already shown.
                taskList.addAll(list);
                refreshAdapter();
                finishRefreshing();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefreshing();
                pageIndex--;
            }
        });
    }

    private void finishRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // The load-more state is recomputed only after a refresh; the return value is not
            // needed here.
            hasMoreData();
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
        if (taskList != null && taskList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView(null, -1, 0);
        }
    }

    private boolean hasMoreData() {
        // More pages are assumed only while every requested page came back full. For example,
        // pageIndex 2 with 40 tasks gives 40 >= 40 and returns true, while 35 tasks returns false
        // and marks load-more as finished.
        if (taskList != null && taskList.size() >= pageIndex * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
    }
}
