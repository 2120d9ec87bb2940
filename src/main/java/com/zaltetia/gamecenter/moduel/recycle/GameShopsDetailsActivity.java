/*
 * Shows one shop's products in a four-column grid, under a header with the shop's logo, name and
 * description. The shop arrives as a serialized GameFirmsModel in the intent, and its id drives
 * every product request, so onCreate reads it first. Paging works like the shop list: refresh
 * loads page 1 and replaces products, while load-more appends the next page. hasMoreProducts
 * compares the list size with pageIndex * PAGE_SIZE to decide whether another page can exist.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameFirmsModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.http.ApiGameRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleGameCommonAdapter;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 热门商家 -> 详情
 * </pre>
 */
public class GameShopsDetailsActivity extends AppBaseActivity {
    /**
     * Each page of 28 fills seven rows of the four-column grid.
     */
    private static final int PAGE_SIZE = 28;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private RecycleGameCommonAdapter adapter;

    private GameFirmsModel firm;
    private ArrayList<GameRecycleProductModel> products = new ArrayList<>();
    /**
     * The 1-based number of the last page merged into products. It is raised before a load-more
     * request and lowered again if that request fails.
     */
    private int pageIndex = 1;

    /**
     * The key used here must match the one loadFirm reads.
     */
    public static void start(Context context, GameFirmsModel firmsModel) {
        Intent intent = new Intent(context, GameShopsDetailsActivity.class);
        intent.putExtra("IntentKeyBaseModel", firmsModel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_shops_details);
        setMainStatusBar();
        // loadFirm must run before initViews, because autoRefresh there can start loadProducts,
        // which reads firm.getId(). A missing extra leaves firm null, and both that request and
        // the header filling throw a NullPointerException.
        loadFirm();
        initViews();
        setupAdapter();
    }

    private void loadFirm() {
        firm = (GameFirmsModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshView);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameShopsDetailsActivity.this.onBackPressed();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);

        // Load-more is enabled before the first refresh. While products is still empty,
        // hasMoreProducts stops it at once, since 0 < 28.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreProducts();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadProducts();
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * The first call creates the adapter and a header view, which is filled once from firm; Glide
     * loads the logo with the shared default options. Later calls only pass products again, so the
     * header is not rebuilt on refresh.
     */
    private void setupAdapter() {
        if (null == adapter) {
            adapter = new RecycleGameCommonAdapter(context, products);
            recyclerView.setAdapter(adapter);

            // Because the header is inflated with a null parent, the inflater does not apply the
            // layout params of the XML root.
            View headerView = LayoutInflater.from(context).inflate(R.layout.layout_item_game_shops_details, null);
            adapter.addHeaderView(headerView);

            ImageView iconView = (ImageView) headerView.findViewById(R.id.iv_icon);
            TextView nameView = (TextView) headerView.findViewById(R.id.tv_name);
            TextView contentView = (TextView) headerView.findViewById(R.id.tv_content);
            Glide
                    .with(context)
                    .load(firm.getFirmLogo())
                    .apply(GlideUtils.getDefaultOptions())
                    .into(iconView);
            nameView.setText(firm.getFirmName());
            contentView.setText(firm.getFirmContent());
        } else {
            adapter.setProducts(products);
        }

    }

    private void loadProducts() {
        // Always requests page 1 for this shop, whatever pageIndex holds.
        ApiGameRecycle.getFirmProductList(firm.getId(),1, PAGE_SIZE, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);

                finishRefresh();
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                refreshLayout.setEnableLoadmore(true);
                // Refresh resets paging to page 1 before replacing the list, which keeps the size
                // check in hasMoreProducts in step with what is shown.
                pageIndex = 1;
                products.clear();
                products.addAll(data);
                setupAdapter();
                finishRefresh();
            }

            @Override
            public void onResult(GameRecycleProductModel data) {

            }
        });
    }

    private void loadMoreProducts() {
        if (!hasMoreProducts()) {
            refreshLayout.finishLoadmore(0);
            return;
        }

        // pageIndex is incremented before the request, so the callback and the next size check
        // both use the new page number. onError undoes the increment.
        pageIndex = pageIndex + 1;
        ApiGameRecycle.getFirmProductList(firm.getId(),pageIndex, PAGE_SIZE, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);

                finishRefresh();
                --pageIndex;
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                products.addAll(data);
                setupAdapter();

                finishRefresh();
            }

            @Override
            public void onResult(GameRecycleProductModel data) {

            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // This call only updates the no-more-data flag after a refresh; its return value is
            // not used.
            hasMoreProducts();
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    private boolean hasMoreProducts() {
        // Example: if the first page returns 28 products, 28 < 28 is false, so more may follow. If
        // page 2 then returns 10, 38 < 56 marks loading finished.
        if (null == products || products.size() < pageIndex * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);

            return false;
        }

        refreshLayout.setLoadmoreFinished(false);
        return true;
    }
}
