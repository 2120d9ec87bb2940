/*
 * Lists the games the current user has reserved, paged from ApiHome.getReservationListByUser with
 * pull-to-refresh and load-more. refreshData loads page 1 and replaces games, loadMore loads the
 * next page and appends it, and both finish through updateAdapter and updateRefreshState.
 * hasMoreData decides from the loaded count whether another page may exist and sets the layout's
 * load-more-finished flag to match. This screen has no event subscriptions and no right-hand title
 * bar action.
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
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.NewGameSubsAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我预约的游戏
 */
public class NewGameSubsHistoryActivity extends AppBaseActivity {

    /**
     * Used both for the request size and for the full-page test in hasMoreData.
     */
    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private NewGameSubsAdapter adapter;
    private ArrayList<GameModel> games = new ArrayList<>();
    /**
     * The number of pages held in games; load-more raises it first and undoes the change if the
     * request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_game_subs_history);
        initViews();
        refreshData();
    }

    private void initViews() {
        // titlebar
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGameSubsHistoryActivity.this.onBackPressed();
            }
        });

        // init refresh views
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // list load & refresh
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // A short last page ends the footer at once with zero delay and sends no request.
                if(!hasMoreData()) {
                    NewGameSubsHistoryActivity.this.refreshLayout.finishLoadmore(0);
                } else {
                    loadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // Starts the refresh animation, whose listener calls refreshData.
        refreshLayout.autoRefresh();
    }

    private void loadMore() { // 加载更多
        page += 1;
        // Asks for page+1; for example, after one full page of 20 games the request is for page 2.
        ApiHome.getReservationListByUser(page, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onError(String errCode, String errMsg) {
                ToastUtils.show(errMsg);
                // Restores page so a retry asks for the same page and the full-page test stays
                // based on what was actually loaded.
                page -= 1;
                updateRefreshState();
            }

            @Override
            public void onResult(GameModel data) {

            }

            @Override
            public void onListResult(List<GameModel> dataList) {
                // Appended into whatever list object the last successful refresh stored.
                games.addAll(dataList);
                updateAdapter();
                updateRefreshState();
            }
        });
    }

    private void refreshData() { // 刷新数据
        ApiHome.getReservationListByUser(1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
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
                // Reset here, and only on success, because a refresh starts paging again from the
                // first page.
                page = 1;
                // Stored by cast without copying, so later appends go into the callback's list.
                games = (ArrayList<GameModel>) dataList;
                updateAdapter();
                updateRefreshState();
            }
        });
    }

    private void updateAdapter() {
        // Created and attached on the first result; afterwards it receives the current list, which
        // refreshData may have replaced.
        if(adapter == null) {
            adapter = new NewGameSubsAdapter(context, games);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setGames(games);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no data ever arrived and so no adapter was made.
        if(adapter != null) {
            adapter.reattachDownloadListeners();
        }
    }

    private void updateRefreshState() {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // Recomputed after each refresh, so load-more is turned back on when page 1 is full
            // and turned off when it is short.
            hasMoreData(); // update the load-more state
        }
        if(refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // An empty list after a refresh, or an error with nothing loaded, shows the empty image.
        if (games != null && games.size()>0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    private boolean hasMoreData() {
        // For example, page 1 with 20 games returns true and allows loading, while page 2 with 27
        // games (27 < 40) returns false and marks loading finished.
        if(games == null || games.size() < page*PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true); // mark no more data, don't load
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false); // reset status, can load
            return true;
        }
    }
}
