/*
 * Shows a paged list of new games from ApiHome.getNewList, with pull-to-refresh, load-more and
 * spacing between rows. onCreate starts a page-1 request before wiring the views, and autoRefresh
 * in initViews starts another through the refresh listener. A successful page-1 response replaces
 * games and a load-more response appends to it; both pass through updateAdapter and
 * updateRefreshState. hasMoreData compares the held count with page*PAGE_SIZE to set the
 * load-more-finished flag. onResume hands the current list to the adapter each time the screen
 * comes back.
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
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.NewPlayAdapter2;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 新游列表
 */
public class NewPlayActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The request size for each page, and the multiplier in the full-page test of hasMoreData.
     */
    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private NewPlayAdapter2 adapter;
    private ArrayList<GameModel> games = new ArrayList<>();

    /**
     * The number of pages currently held; only a successful refresh sets it back to 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_play);
        refreshData();
        initViews();
    }

    private void initViews() {
        // titlebar
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewPlayActivity.this.onBackPressed();
            }
        });

        // init refresh views
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Both spacing values are converted from dp to pixels for the current screen density; the
        // second one is negative.
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(4.0F), SizeUtils.dp2px(-4.0F)));

        // list load & refresh
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if(!hasMoreData()) {
                    // No request is sent when the last page was short, and the footer is ended
                    // with zero delay.
                    NewPlayActivity.this.refreshLayout.finishLoadmore(0);
                } else {
                    loadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        refreshLayout.autoRefresh();
    }

    private void loadMore() { // 加载更多
        // Moves to the next page before asking for it; for example, page 1 becomes 2 and the
        // request asks for page 2 with size 20.
        page += 1;
        ApiHome.getNewList(page, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onError(String errCode, String errMsg) {
                ToastUtils.show(errMsg);
                // Undone on failure, so the next attempt asks for the same page again.
                page -= 1;
                updateRefreshState();
            }

            @Override
            public void onResult(GameModel data) {

            }

            @Override
            public void onListResult(List<GameModel> dataList) {
                // Appended in place onto the list that the last refresh stored.
                games.addAll(dataList);
                updateAdapter();
                updateRefreshState();
            }
        });
    }

    private void refreshData() { // 刷新数据
        ApiHome.getNewList(1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onError(String errCode, String errMsg) {
                ToastUtils.show(errMsg);
                updateRefreshState();
            }

            @Override
            public void onResult(GameModel data) {

            }

            @Override
            public void onListResult(List<GameModel> dataList) {
                // Paging restarts from the first page only when the refresh succeeds; on error,
                // page keeps its old value.
                page = 1;
                games = (ArrayList<GameModel>) dataList;
                updateAdapter();
                updateRefreshState();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. On the first one it may create the adapter with the still-empty
        // initial list; later it passes the current games list to the adapter again.
        updateAdapter();
    }

    private void updateAdapter() {
        // The adapter is made once and reused, and later calls give it the current list object,
        // which a refresh may have replaced.
        if(adapter == null) {
            adapter = new NewPlayAdapter2(context, games);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setGames(games);
        }
    }


    private void updateRefreshState() {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // Completing a refresh recomputes the load-more flag, so a full first page allows
            // loading again after an earlier end of data.
            hasMoreData();
        }
        if(refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // Whether the empty image shows depends only on the size of the list currently held.
        if (games != null && games.size()>0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    private boolean hasMoreData() { // once page has no more data, mark it and don't load anymore
        // For example, 60 games on page 3 (60 = 3*20) may have more, so loading stays open, while
        // 45 games on page 3 is short, so the flag is set and false is returned.
        if(games == null || games.size() < page*PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true); // mark no more data, don't load
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false); // reset status, can load
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
