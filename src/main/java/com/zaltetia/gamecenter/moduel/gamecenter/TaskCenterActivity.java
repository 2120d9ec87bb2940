/*
 * Shows the game task list in a pull-to-refresh list with load-more disabled. autoRefresh() in
 * initViews fires loadTasks(), which fetches one TaskCenterModel, keeps it in taskModel, passes it
 * to the adapter and toggles the empty view. onFinish then closes the refresh indicator. Each pull
 * refetches the whole model and replaces the previous one.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.TaskCenterModel;
import com.zaltetia.gamecenter.http.ApiTask;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.TaskCenterAdapter01;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

public class TaskCenterActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private TaskCenterModel taskModel;
    private TaskCenterAdapter01 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        hideEmptyView();
        initViews();
        //添加访问游戏任务中心流量统计
        TgyclickAgent.getInstance().recordEvent("taskPark");
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The task list arrives whole in one request, so only pull-to-refresh is offered.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadTasks();
            }
        });

        refreshLayout.autoRefresh();
    }

    private void loadTasks() {
        ApiTask.getGameTaskList(new HttpCommonCallback<TaskCenterModel>() {
            @Override
            public void onResult(TaskCenterModel model) {
                if (model == null) {
                    // A null model leaves the previous list and empty-view state unchanged.
                    return;
                }
                taskModel = model;
                updateAdapter();

                // The empty view shows only when both the not-limited and limited lists are null
                // or empty; an item in either list hides it.
                if((taskModel.getNotLimited()!= null && taskModel.getNotLimited().size() != 0)|| (taskModel.getLimited()!= null && taskModel.getLimited().size() != 0))
                {
                    hideEmptyView();
                }else {
                    showEmptyView(null, -1, 0);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Only a toast is shown; the earlier model stays on screen.
                ToastUtils.show(msg);
            }

            @Override
            public void onFinish() {
                // The indicator is closed here instead of in onResult, so the early return on a
                // null model does not skip it.
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        // Guarded so a call while no refresh is running does nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
    private void updateAdapter() {
        if (adapter == null) {
            // Created on the first result; later refreshes pass the new model to setModel so the
            // same adapter receives it.
            adapter = new TaskCenterAdapter01(context, taskModel);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setModel(taskModel);
        }
    }

}
