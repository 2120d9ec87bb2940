/*
 * Lists shops in pages of PAGE_SIZE inside a pull-to-refresh layout. A refresh, started
 * automatically once the view is set up, fetches page 1 and replaces shops; a load-more fetches
 * pageIndex + 1 and appends the result. Both paths end in finishRefresh, and hasMoreData uses the
 * list size to decide whether another page can exist. Tapping a row opens GameShopsDetailsActivity
 * with that shop.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameFirmsModel;
import com.zaltetia.gamecenter.http.ApiGameRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.recycle.adapter.GameShopsAdapter;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 热门商家
 * </pre>
 */
public class GameShopsActivity extends AppBaseActivity {
    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private GameShopsAdapter adapter;
    private CommonRefreshLayout refreshLayout;


    private ArrayList<GameFirmsModel> shops = new ArrayList<>();
    /**
     * The 1-based number of the last page merged into shops. A refresh resets it to 1, a load-more
     * raises it before sending the request, and a failed load-more lowers it back.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_shops);
        setMainStatusBar();
        initViews();
    }

    /**
     * The first call creates the adapter over shops and wires row taps; later calls only hand over
     * the updated list. The tap handler reads shops.get(pos), so row positions must match list
     * indexes.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new GameShopsAdapter(context, shops);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    Intent intent = new Intent(context, GameShopsDetailsActivity.class);
                    intent.putExtra("IntentKeyBaseModel", shops.get(pos));
                    startActivity(intent);
                }
            });
        } else {
            adapter.setFirms(shops);
        }
    }

    private void loadShops() {
        // Always requests page 1 whatever pageIndex holds. The result replaces the list and turns
        // on load-more, which initViews leaves off until a first refresh succeeds.
        ApiGameRecycle.getFirmList(1, PAGE_SIZE, new HttpCommonCallback<GameFirmsModel>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);

                finishRefresh();
            }

            @Override
            public void onListResult(List<GameFirmsModel> data) {
                refreshLayout.setEnableLoadmore(true);
                pageIndex = 1;
                shops.clear();
                shops.addAll(data);
                refreshAdapter();

                finishRefresh();
            }

            @Override
            public void onResult(GameFirmsModel data) {

            }
        });
    }

    private void loadMoreShops() {
        // Example with PAGE_SIZE 20: if page 1 returned 20 shops, 20 < 1 * 20 is false, so page 2
        // is requested. Had it returned 15, this check fails and loading stops at once with
        // finishLoadmore(0).
        if (!hasMoreData()) {
            refreshLayout.finishLoadmore(0);
            return;
        }

        pageIndex = pageIndex + 1;
        ApiGameRecycle.getFirmList(pageIndex, PAGE_SIZE, new HttpCommonCallback<GameFirmsModel>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);

                finishRefresh();
                // Rolling pageIndex back keeps the next load-more attempt on the same page that
                // just failed.
                --pageIndex;
            }

            @Override
            public void onListResult(List<GameFirmsModel> data) {
                shops.addAll(data);
                refreshAdapter();

                finishRefresh();
            }

            @Override
            public void onResult(GameFirmsModel data) {

            }
        });
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameShopsActivity.this.onBackPressed();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreShops();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadShops();
            }
        });
        // autoRefresh is posted, so it runs on the UI thread after onCreate returns rather than
        // during setup.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // After a refresh this call only updates the layout's no-more-data flag; its return
            // value is not used.
            hasMoreData();
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    private boolean hasMoreData() {
        // A short page means no further pages. For example, two pages holding 35 shops give 35 <
        // 40, which marks loading finished. A final page that happens to be exactly full still
        // looks like more data, so one extra request may be needed before the flag is set.
        if (null == shops || shops.size() < pageIndex * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);

            return false;
        }

        refreshLayout.setLoadmoreFinished(false);
        return true;
    }
}
