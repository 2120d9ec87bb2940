/*
 * Lists game coupons of one type, passed as an int extra, in pages of 20 with pull-to-refresh and
 * load-more. Tapping an unclaimed coupon claims it, after sending a logged-out user to login.
 * refreshCoupons replaces the list and resets the page to 1; loadMore advances the page, appends
 * results and rolls the page back on error. hasMoreData infers further pages from whether the list
 * size reaches page × PAGE_SIZE. updateAdapter builds the adapter once and later only passes it
 * the current list.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameCouponModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.ReceiveGameCouponAdapter;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取游戏券
 */
public class ReceiveGameCouponActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private ArrayList<GameCouponModel> coupons = new ArrayList<>();
    private ReceiveGameCouponAdapter adapter;
    /**
     * Number of the last page requested; 1 after a refresh.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Defaults to 0 when the extra is absent; sent to the server as a string.
     */
    private int couponType;

    public static void start(Context context,int type){
        Intent intent = new Intent(context,ReceiveGameCouponActivity.class);
        // Same key that readIntent reads.
        intent.putExtra("IntentKeyBaseModel",type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_game_coupon);

        setMainStatusBar();

        readIntent();
        initViews();

    }

    private void readIntent() {
        couponType = getIntent().getIntExtra("IntentKeyBaseModel", 0);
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

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // hasMoreData also sets the layout's load-more-finished flag before the spinner is
                // closed.
                if (!hasMoreData()){
                    refreshLayout.finishLoadmore(0);
                }else {
                    loadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshCoupons();
            }
        });

        // Triggers onRefresh, which loads the first page; nothing else fetches on open.
        refreshLayout.autoRefresh();

    }

    private void loadMore() {
        // Incremented before the request and decremented on error, so a retry asks for the same
        // page again.
        page++;
        ApiGame.getCouponList("", String.valueOf(couponType), page, PAGE_SIZE, new HttpCommonCallback<GameCouponModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                --page;
                finishRefreshing();
            }

            @Override
            public void onResult(GameCouponModel result) {

            }

            @Override
            public void onListResult(List<GameCouponModel> list) {
                coupons.addAll(list);
                updateAdapter();
                finishRefreshing();
            }
        });
    }

    private void refreshCoupons() {
        ApiGame.getCouponList("", String.valueOf(couponType), 1, PAGE_SIZE, new HttpCommonCallback<GameCouponModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRefreshing();
            }

            @Override
            public void onResult(GameCouponModel result) {

            }

            @Override
            public void onListResult(List<GameCouponModel> list) {
                // Reset only on success, so a failed refresh keeps the current list and page.
                page = 1;
                // Replaces the list by reference; the cast requires the delivered list to be an
                // ArrayList.
                coupons = (ArrayList<GameCouponModel>) list;
                updateAdapter();
                finishRefreshing();
            }
        });
    }

    private void updateAdapter() {
        if (adapter == null) {
            // Created on the first load only. The click handler reads the coupons field at click
            // time, so it sees lists swapped in by later refreshes.
            adapter = new ReceiveGameCouponAdapter(context, coupons);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    if (!UserUtils.isLoggedIn()) {
                        IntentUtils.startPhoneLoginDefault(context);
                        return;
                    }

                    GameCouponModel gameCouponModel = coupons.get(position);
                    // A receive status of "1" marks a coupon already claimed; any other value
                    // allows claiming.
                    if (TextUtils.equals("1", gameCouponModel.getReceiveStatus())) {
                        ToastUtils.show("已经领取过了");

                    } else {
                        //领取礼券
                        ApiGame.receiveCoupon(String.valueOf(gameCouponModel.getId()), new HttpCommonCallback<Object>() {
                            @Override
                            public void onError(String code, String msg) {
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onResult(Object result) {
                                ToastUtils.show("领取成功");
                                // Marks the coupon locally instead of reloading, then pushes the
                                // list to the adapter.
                                coupons.get(position).setReceiveStatus("1");
                                updateAdapter();
                            }

                            @Override
                            public void onStart() {
                                LoadingDialog.show(context);
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialog.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            adapter.setCoupons(coupons);
        }

    }

    private void finishRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // Recomputes the load-more flag after a refresh. For example, 20 coupons on page 1
            // allows more, while 15 marks loading finished.
            hasMoreData();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
        if (coupons != null && coupons.size() > 0) {
            hideEmptyView();
        } else {
            // Shown when the list is empty after any refresh or load attempt, including failures.
            showEmptyView(null, -1, 0);
        }
    }
    private boolean hasMoreData() {
        // A full last page suggests more. For example, page 2 with 40 coupons returns true, while
        // page 2 with 35 (fewer than 40) returns false.
        if (coupons != null && coupons.size() >= page * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
    }
}
