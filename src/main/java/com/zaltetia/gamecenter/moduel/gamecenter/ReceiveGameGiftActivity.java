/*
 * Shows a pull-to-refresh, paged list of gifts for one gift type. start() passes the type in as an
 * int extra, and readIntentExtras() reads it back, defaulting to 0. autoRefresh() in initViews
 * triggers refreshGifts(), which fetches page 1 and replaces the list; load-more calls
 * loadNextPage(), which appends the next page. Both paths then run updateAdapter() and
 * updateViewState(), sharing the gifts list and the page counter, from which hasMoreData() decides
 * whether another page exists.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GiftModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.ReceiveGameGiftAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGameGiftActivity extends AppBaseActivity {

    /**
     * The gift type is read back under this same extra key, so a launch that omits it yields type
     * 0.
     */
    public static void start(Context context, int giftType) {
        Intent i = new Intent(context, ReceiveGameGiftActivity.class);
        i.putExtra("IntentKeyBaseModel", giftType);
        context.startActivity(i);
    }

    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private int giftType;
    private ReceiveGameGiftAdapter adapter;
    /**
     * Holds every loaded gift in page order; a refresh replaces the reference with the returned
     * list, while load-more appends to it.
     */
    private ArrayList<GiftModel> gifts = new ArrayList<>();
    /**
     * One-based number of the last page loaded, so gifts normally holds up to page * PAGE_SIZE
     * items.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_game_gift);
        hideEmptyView();
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        giftType = getIntent().getIntExtra("IntentKeyBaseModel", 0);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshGifts();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no further page the footer is closed at once, with zero delay, and no
                // request is sent.
                if (!hasMoreData()) {
                    refreshLayout.finishLoadmore(0);
                } else {
                    loadNextPage();
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    private void loadNextPage() {
        // The page number is advanced before the request and rolled back in onError, so a retry
        // asks for the same page.
        page++;
        ApiGame.getGiftListForGame(page, PAGE_SIZE, giftType, new HttpCommonCallback<GiftModel>() {
            @Override
            public void onResult(GiftModel giftModel) {
            }

            @Override
            public void onListResult(List<GiftModel> list) {
                gifts.addAll(list);
                updateAdapter();
                updateViewState();
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                page--;
                updateViewState();
            }
        });
    }

    private void refreshGifts() {
        ApiGame.getGiftListForGame(1, PAGE_SIZE, giftType, new HttpCommonCallback<GiftModel>() {
            @Override
            public void onResult(GiftModel giftModel) {
            }

            @Override
            public void onListResult(List<GiftModel> list) {
                // Reset only once page 1 arrives, so a failed refresh leaves the earlier page
                // count and list in place.
                page = 1;
                gifts = (ArrayList<GiftModel>) list;
                updateAdapter();
                updateViewState();
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                updateViewState();
            }
        });
    }

    private void updateAdapter() {
        if (adapter == null) {
            // Created on the first result; later results hand the list to setGifts because a
            // refresh swaps in a new list object the adapter would otherwise not see.
            adapter = new ReceiveGameGiftAdapter(context, gifts);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setGifts(gifts);
        }
    }

    private void updateViewState() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // Called for its side effect: after a refresh the load-more finished flag is
            // re-derived from the new size, so a short first page disables load-more at once.
            hasMoreData();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
        if(gifts != null && gifts.size() > 0) {
            hideEmptyView();
        } else {
            // The empty view also appears after an error when nothing has been loaded yet.
            showEmptyView(null, -1, 0);
        }
    }

    // Also marks load-more as finished when the last page was not full.
    private boolean hasMoreData() {
        // Example: page 2 with 35 gifts gives 35 < 40, so load-more stops; with 40 gifts it stays
        // open and one more request is made.
        if (gifts == null || gifts.size() < (page * PAGE_SIZE)) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }
}
