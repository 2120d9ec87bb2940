/*
 * Shows a paged list of received game coupons for one coupon type, loaded from ApiGame with
 * pull-to-refresh and load-more. newInstance puts the type into the fragment arguments and
 * onCreate reads it; onViewCreated then wires the views and triggers the first refresh.
 * loadFirstPage replaces the coupon list and loadMore appends to it. Both feed refreshAdapter,
 * which creates or updates the adapter and toggles content versus empty view, then finishRefresh
 * closes the pull or load-more animation. page and coupons are the shared state hasMore uses to
 * decide whether another page may exist, and type "0" also shows a link to the coupon history
 * screen.
 */
package com.zaltetia.gamecenter.moduel.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCouponModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.GameCouponHistoryActivity;
import com.zaltetia.gamecenter.moduel.me.adapter.GameCouponAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCouponFragment extends YxBaseFragment implements View.OnClickListener {

    private static final String TYPE_KEY = "IntentKey_Type";
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private GameCouponAdapter adapter;
    private View fragmentView;
    private String type;
    private ArrayList<GameCouponModel> coupons = new ArrayList<>();
    /**
     * Number of the last page requested; starts at 1 and rises with each load-more.
     */
    private int page = 1;
    private LinearLayout historyLayout;

    /**
     * The type is stored in the arguments so it is still available when the system recreates the
     * fragment.
     */
    public static GameCouponFragment newInstance(String type) {
        GameCouponFragment fragment = new GameCouponFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_game_coupon, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // fragmentView is the same root that onCreateView inflated and returned as view.
        initView(fragmentView);
    }

    private void initView(View mRootView) {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout.setEnableLoadmore(true);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // hasMore also marks the footer finished when the list is short, so the load-more
                // gesture stops after the last page.
                if (!hasMore()) {
                    refreshLayout.finishLoadmore(0);
                    return;
                }

                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });
        // autoRefresh starts the refresh animation and fires onRefresh, which loads page 1;
        // without it the list stays empty until the user pulls down.
        refreshLayout.autoRefresh();

        historyLayout = mRootView.findViewById(R.id.ll_look_history_coupon);
        historyLayout.setOnClickListener(this);
        if (TextUtils.equals("0", type)) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is built once and later handed the current list, because loadFirstPage assigns a
     * new list object to coupons that the adapter would otherwise not see.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new GameCouponAdapter(context, coupons, 0);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setCoupons(coupons);
        }

        if (coupons != null && coupons.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    private void loadMore() {
        // page is advanced before the request so the call asks for the next page; onError steps it
        // back so a retry asks for the same page again.
        page++;

        ApiGame.getReceivedCouponList(type, page, PAGE_SIZE, new HttpCommonCallback<GameCouponModel>() {
            @Override
            public void onResult(GameCouponModel gameCouponModel) {

            }

            @Override
            public void onListResult(List<GameCouponModel> gameCouponModels) {
                coupons.addAll(gameCouponModels);
                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                page--;
                finishRefresh();
            }
        });
    }

    private void loadFirstPage() {
        ApiGame.getReceivedCouponList(type,1, PAGE_SIZE, new HttpCommonCallback<GameCouponModel>() {
            @Override
            public void onResult(GameCouponModel gameCouponModel) {

            }

            @Override
            public void onListResult(List<GameCouponModel> gameCouponModels) {
                // A successful refresh resets paging and replaces the list rather than appending
                // to it, discarding any pages loaded earlier.
                page = 1;
                coupons = (ArrayList<GameCouponModel>) gameCouponModels;

                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // After a refresh, hasMore re-evaluates whether more pages exist, so the load-more
            // footer matches the new list size.
            hasMore();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Returns true only if the list holds at least page × PAGE_SIZE items, meaning every requested
     * page came back full. For example, page 2 with 35 coupons is below 40, so load-more is marked
     * finished, while 40 coupons keeps it open. It also sets the layout's finished flag as a side
     * effect.
     */
    private boolean hasMore() {
        if (coupons == null || coupons.size() < page * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_look_history_coupon:
                startActivity(new Intent(context, GameCouponHistoryActivity.class));
                break;
        }
    }
}
