/*
 * Shows a paged list of gift entries with pull-to-refresh and load-more. autoRefresh starts
 * loadFirstPage through onRefresh. loadFirstPage replaces the list with page 1, and onLoadmore
 * calls loadNextPage while hasMoreData reports full pages. Every callback goes through
 * updateAdapter and finishRefresh. The page field is shared between them: it is raised before a
 * next-page request and rolled back if that request fails.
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
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.adapter.MyGiftAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyGiftActivity extends AppBaseActivity {
    private static final int PAGE_SIZE = 20;
    /**
     * The number of pages loaded so far. hasMoreData multiplies it by PAGE_SIZE.
     */
    private int page = 1;

    /**
     * Holds the gift entries loaded so far. The adapter is created with this list and given it
     * again after each load.
     */
    private ArrayList<GameModel> gifts = new ArrayList<>();
    private MyGiftAdapter adapter;
    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        setMainStatusBar();
        initViews();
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
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more goes ahead only while every page loaded so far was full.
                if (hasMoreData()) {
                    loadNextPage();
                } else {
                    // A delay of 0 closes the load-more spinner at once when no page is left.
                    MyGiftActivity.this.refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });

        // autoRefresh fires onRefresh, which loads the first page as the screen opens.
        refreshLayout.autoRefresh();
    }

    private void updateAdapter() {
        if (adapter == null) {
            // The adapter is built once, on the first successful load.
            adapter = new MyGiftAdapter(context, gifts);
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads pass the current list to the existing adapter.
            adapter.setGames(gifts);
        }
    }

    private void loadFirstPage() {
        ApiGame.getGiftList(1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.show(message);
                finishRefresh();
            }

            @Override
            public void onListResult(List<GameModel> reserves) {
                // A successful refresh turns load-more on again for the layout.
                refreshLayout.setEnableLoadmore(true);
                page = 1;
                // The returned list replaces the old one and is cast to ArrayList to fit the
                // field.
                gifts = (ArrayList<GameModel>) reserves;
                updateAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(GameModel gameModel) {

            }
        });
    }

    private void loadNextPage() {
        // With page 1 loaded, this requests page 2.
        page++;
        ApiGame.getGiftList(page, PAGE_SIZE, new HttpCommonCallback<GameModel>() {

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.show(message);
                finishRefresh();
                // Undoing the increment keeps page equal to the number of pages actually loaded.
                page--;
            }

            @Override
            public void onListResult(List<GameModel> reserves) {
                // New entries are appended after those already shown.
                gifts.addAll(reserves);
                updateAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(GameModel gameModel) {

            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // After a refresh the load-more state is set from the fresh first page. The return
            // value is not used here.
            hasMoreData();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // A null or empty list shows the empty image, and any entry hides the empty view.
        if (gifts != null && gifts.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    // More pages are assumed while every loaded page was full; also updates the load-more state.
    private boolean hasMoreData() {
        // With 20 entries on page 1, 20 < 20 is false, so load-more stays open. With 12 entries,
        // or 31 after page 2 where 31 < 40, load-more ends.
        if (gifts == null || gifts.size() < PAGE_SIZE * page) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }
}
