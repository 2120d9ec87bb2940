/*
 * Shows a paged list of recycle orders for one numeric type, loaded 20 at a time through
 * ApiRecycle into a pull-to-refresh list. The type arrives in the fragment arguments and becomes
 * the string userType sent with every request. autoRefresh at startup triggers the first-page
 * load. Refresh replaces the shared models list and resets page to 1, load-more appends the next
 * page, and both end in finishRefresh, which stops the spinners and picks the content or empty
 * view; hasMoreData compares the item count with page times pageSize to decide whether load-more
 * is still offered.
 */
package com.zaltetia.gamecenter.moduel.recycle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.event.CancleOrderEvent;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.recycle.RecycleDetailsActivity;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleRecordAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc： 回收记录
 */
public class RecycleRecordFragment extends YxBaseFragment {

    /**
     * Page size sent to the server, and also the factor hasMoreData uses to judge whether the last
     * page came back full.
     */
    private static final int pageSize = 20;
    private static final String typeKey = "IntentKey_Type";

    private View rootView;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private RecycleRecordAdapter adapter;
    /**
     * Shared by the adapter's click listener, the paging callbacks and onCancelOrderEvent;
     * loadFirstPage replaces it while loadNextPage appends to it.
     */
    private ArrayList<OrderListModel> models = new ArrayList<>();

    private int type = 0;
    /**
     * Number of the last page requested; loadNextPage advances it before the call and steps it
     * back on error.
     */
    private int page = 1;
    private String userType = "";

    /**
     * Stores type in the arguments bundle so onCreate can read it back, also when the system
     * recreates the fragment.
     */
    public static RecycleRecordFragment newInstance(int type) {
        RecycleRecordFragment fragment = new RecycleRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to type 0.
            type = getArguments().getInt(typeKey, 0);
        }
        userType = String.valueOf(type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycle_fragment_recycle_record, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view onCreateView returned, so it is the same object as the view
        // parameter.
        initView(rootView);
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no full last page there is nothing more to fetch, so load-more ends at once
                // with zero delay.
                if (!hasMoreData()) {
                    refreshLayout.finishLoadmore(0);
                    return;
                }

                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });

        // Starts the refresh animation, which fires onRefresh and so loads the first page; nothing
        // is requested before this.
        refreshLayout.autoRefresh();
    }

    private void refreshAdapter() {
        // The adapter is built on the first successful load only; later loads hand it the current
        // list through setOrders.
        if (adapter == null) {
            adapter = new RecycleRecordAdapter(context, models);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the models field at click time, so after a refresh replaces the list
                    // the click still indexes the new one.
                    RecycleDetailsActivity.startWithPosition(context, models.get(position), position);
                }
            });

        } else {
            adapter.setOrders(models);
        }
    }

    /**
     * 刷新
     */
    private void loadFirstPage() {
        // Always asks for page 1 whatever page holds, so a refresh restarts paging.
        ApiRecycle.getRecycleOrderList(userType, 1, pageSize, new HttpCommonCallback<OrderListModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRefresh();
            }

            @Override
            public void onResult(OrderListModel o) {

            }

            @Override
            public void onListResult(List<OrderListModel> list) {
                refreshLayout.setEnableLoadmore(true);
                page = 1;
                // The cast requires the callback's list to be an ArrayList; it becomes the list
                // that later pages append to.
                models = (ArrayList<OrderListModel>) list;
                refreshAdapter();
                finishRefresh();
            }
        });
    }

    /**
     * 下一页
     */
    private void loadNextPage() {
        // The page is advanced before the request so the call asks for the next one; onError steps
        // it back so a retry asks for the same page again.
        page = page + 1;
        ApiRecycle.getRecycleOrderList(userType, page, pageSize, new HttpCommonCallback<OrderListModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRefresh();
                page--;
            }

            @Override
            public void onResult(OrderListModel o) {

            }

            @Override
            public void onListResult(List<OrderListModel> list) {
                // Appends to the list set by the last refresh; the adapter then receives that same
                // list through setOrders.
                models.addAll(list);
                refreshAdapter();
                finishRefresh();
            }
        });
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // Called after a refresh only to set the load-more-finished flag; for example 20 items
            // on page 1 keep load-more open, while 12 close it.
            hasMoreData();
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // A null or empty list shows the empty view, so a refresh returning no orders hides the
        // previous content.
        if (models != null && models.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    private boolean hasMoreData() {
        // Example: on page 2 with pageSize 20 the threshold is 40, so 37 loaded items mean the
        // last page was short and load-more is switched off, while 40 keep it on.
        if (models == null || models.size() < pageSize * page) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }

    /**
     * 订单取消事件
     *
     * @param event /
     */
    public void onCancelOrderEvent(CancleOrderEvent event) {
        try {
            int position = event.getPosition();
            OrderListModel cancelOrder = event.getOrderListModel();

            // Replaces the row only when the index is in range and the order id at that index
            // matches the event's order, so a stale position after a refresh leaves the list
            // untouched; a negative position throws from get and ends in the catch.
            if (position < models.size() && TextUtils.equals(models.get(position).getId(), cancelOrder.getId())) {
                // Without an adapter nothing has been shown yet, so the entry is left as it is.
                if (adapter != null) {
                    models.set(position, cancelOrder);
                    adapter.notifyItemChanged(position);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
