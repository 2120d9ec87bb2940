/*
 * Shows a paged, two-column staggered wall of discussion entries loaded with
 * ApiGame.getDiscussInfoList. The refresh layout drives the flow. Start-up and pull-to-refresh
 * call refreshData, which loads page 1 and replaces the list, while load-more appends later pages
 * through loadMore. Both paths share anliModels and currentPage. Each ends in refreshAdapter and
 * finishRefreshLoad, which closes the spinners and toggles the empty image; after a refresh it
 * also asks checkHasMore whether more pages exist.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.home.HomeAnliBaseModel;
import com.zaltetia.gamecenter.bean.home.HomeAnliModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AnliwallAdapter;
import com.zaltetia.gamecenter.view.SpacesItemStaggeredGridDecoration;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AnliwallActivity extends AppBaseActivity {

    /**
     * Page size sent with every request; checkHasMore also uses it to judge whether the last page
     * came back full.
     */
    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private AnliwallAdapter adapter;
    /**
     * Every entry loaded so far; refreshData swaps in a new list object, while loadMore appends to
     * the current one.
     */
    private ArrayList<HomeAnliModel> anliModels = new ArrayList<>();
    /**
     * Highest page loaded so far, starting at 1; only a successful refresh resets it.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anliwall);
        setMainStatusBar();
        initViews();
    }

    private void initViews() {

        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.addItemDecoration(new SpacesItemStaggeredGridDecoration(0, SizeUtils.dp2px(-10)));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 刷新控件逻辑开始
        ///////////////////////////////////////////////////////////////////////////////////////////

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Checking before any request stops the footer at once, with zero delay, when the
                // last page came back short, so no request is made for a page that would be empty.
                boolean hasMore = checkHasMore();
                if (!hasMore) {
                    refreshLayout.finishLoadmore(0);
                    return;
                }
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        // 刷新控件逻辑结束
        refreshLayout.autoRefresh();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The page is advanced before the request so that it asks for the next page. onError
        // steps it back, so a later attempt asks for the same page again.
        currentPage++;
        ApiGame.getDiscussInfoList(currentPage, PAGE_SIZE, new HttpCommonCallback<HomeAnliBaseModel>() {
            @Override
            public void onResult(HomeAnliBaseModel model) {
                if (model == null) {
                    finishRefreshLoad();
                    return;
                }
                // The new page goes after the entries already shown, so the list grows by up to
                // PAGE_SIZE per successful call.
                anliModels.addAll(model.getDiscussList());
                refreshAdapter();
                finishRefreshLoad();
            }

            @Override
            public void onListResult(List<HomeAnliBaseModel> data) {

            }

            @Override
            public void onError(String errCode, String errorMsg) {
                ToastUtils.show(errorMsg);
                finishRefreshLoad();
                currentPage--;
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        ApiGame.getDiscussInfoList(1, PAGE_SIZE, new HttpCommonCallback<HomeAnliBaseModel>() {
            @Override
            public void onResult(HomeAnliBaseModel model) {
                if (model == null) {
                    finishRefreshLoad();
                    return;
                }
                // The page is reset only on success, so a failed or empty refresh leaves load-more
                // continuing from the page it had reached.
                currentPage = 1;
                // The returned list becomes the backing list itself, and later loadMore calls
                // append to this object.
                anliModels = (ArrayList<HomeAnliModel>) model.getDiscussList();
                refreshAdapter();
                finishRefreshLoad();
            }

            @Override
            public void onError(String errCode, String errorMsg) {
                ToastUtils.show(errorMsg);
                finishRefreshLoad();
            }
        });
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // The adapter is built on the first successful response. Later responses hand it the
        // current list, which is needed because refreshData replaces the list object.
        if (adapter == null) {
            adapter = new AnliwallAdapter(context, anliModels);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(anliModels);
        }
    }

    /**
     * 收起刷新和加载更多控件
     */
    private void finishRefreshLoad() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();//刷新控件收起
            // Has-more is recomputed here only after a refresh; after a load-more it is recomputed
            // at the start of the next onLoadmore.
            checkHasMore();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();//只收起不显示没有更多数据
        }

        //无数据显示背景图
        if (anliModels != null && anliModels.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    /**
     * Infers whether another page exists from whether every requested page came back full. With
     * PAGE_SIZE 20 and currentPage 2, 40 items keep load-more enabled and return true; 33 items
     * mark it finished and return false.
     */
    private boolean checkHasMore() {
        //判断是否还有更多
        if (anliModels != null && anliModels.size() >= currentPage * PAGE_SIZE) {//当前数据>=请求过的页数*每页个数
            refreshLayout.setLoadmoreFinished(false);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
    }

}
