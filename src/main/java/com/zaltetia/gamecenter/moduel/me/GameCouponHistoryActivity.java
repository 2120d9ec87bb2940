/*
 * Shows a paged list of past coupons with pull-to-refresh and load-more. autoRefresh starts the
 * first load through onRefresh. loadFirstPage replaces the list with page 1, and loadNextPage
 * appends the next page. Both callbacks end in updateAdapter and finishRefresh. The page field
 * records how many pages are loaded. hasMoreData compares the list size against page times
 * PAGE_SIZE to decide whether load-more stays open.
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
import com.zaltetia.gamecenter.bean.game.GameCouponModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.adapter.GameCouponAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class GameCouponHistoryActivity extends AppBaseActivity {
    /**
     * Holds every coupon loaded so far. The adapter is created with this list and given it again
     * after each load.
     */
    private ArrayList<GameCouponModel> coupons = new ArrayList<>();
    private GameCouponAdapter adapter;
    private static final int PAGE_SIZE = 20;
    /**
     * Counts the pages loaded. It is raised before a next-page request and lowered again if that
     * request fails.
     */
    private int page = 1;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_coupon_history);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // hasMoreData is checked again here, so load-more stops once the last page came
                // back short.
                if (hasMoreData()) {
                    loadNextPage();
                } else {
                    // A delay of 0 closes the load-more spinner at once when there is nothing more
                    // to fetch.
                    GameCouponHistoryActivity.this.refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });

        // autoRefresh fires onRefresh, so the first page loads when the screen opens.
        refreshLayout.autoRefresh();
    }

    private void loadNextPage() {
        // The page is advanced before the request so the request asks for the next page number.
        // With page 1 loaded, page 2 is requested.
        page++;
        ApiGame.getHistoryCouponList(page, PAGE_SIZE, new HttpCommonCallback<GameCouponModel>() {
            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.show(message);
                // Rolling back keeps page equal to the number of pages actually loaded, so a retry
                // asks for the same page.
                page--;
                finishRefresh();
            }

            @Override
            public void onListResult(List<GameCouponModel> couponModels) {
                coupons.addAll(couponModels);
                updateAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(GameCouponModel result) {
            }
        });
    }

    private void loadFirstPage() {
        ApiGame.getHistoryCouponList(1, PAGE_SIZE, new HttpCommonCallback<GameCouponModel>() {
            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.show(message);
                finishRefresh();
            }

            @Override
            public void onListResult(List<GameCouponModel> couponModels) {
                // A refresh resets the count to one page, so the next load-more asks for page 2.
                page = 1;
                // The returned list replaces the old one outright and is cast to ArrayList to fit
                // the field.
                coupons = (ArrayList<GameCouponModel>) couponModels;
                updateAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(GameCouponModel result) {
            }
        });
    }

    private void updateAdapter() {
        if (adapter == null) {
            // The adapter is created only once. The meaning of the third argument is set inside
            // GameCouponAdapter.
            adapter = new GameCouponAdapter(context, coupons, 1);
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads hand the current list to the existing adapter instead of creating a new
            // one.
            adapter.setCoupons(coupons);
        }
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // After a refresh the load-more state is set again from the new first page. The return
            // value is not used here.
            hasMoreData();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // A null or empty list shows the empty image, and any loaded coupon hides the empty view.
        if (coupons != null && coupons.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    // More pages are assumed while every loaded page was full; also updates the load-more state.
    private boolean hasMoreData() {
        // With page 1 and 20 coupons, 20 < 20 is false, so more pages are expected. With 15
        // coupons the check returns false. After page 2, 35 coupons gives 35 < 40, so load-more
        // ends.
        if (coupons == null || coupons.size() < PAGE_SIZE * page) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }
}
