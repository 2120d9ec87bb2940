/*
 * Shows a server-opening list from ApiGame.getGameServerList in a RecyclerView that has
 * pull-to-refresh and no paging. onCreate requests data and then wires the views. initViews also
 * calls autoRefresh, whose listener runs refreshData again. Each successful response replaces
 * kaiFuList and passes through updateList, which creates or updates the adapter and chooses
 * between the empty image and the list. onFinish ends the refresh animation.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.KaiFuModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.KaifuListAdapter01;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 开服表
 */
@Deprecated
public class KaiFuActivity extends AppBaseActivity {

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private KaifuListAdapter01 adapter;

    /**
     * Each successful response replaces this list as a whole; nothing is ever appended to it.
     */
    private ArrayList<KaiFuModel> kaiFuList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kai_fu); refreshData();
        initViews();
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KaiFuActivity.this.onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-down refresh is used, because this screen loads everything in one request and
        // has no pages.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // Plays the refresh header and, through the listener above, runs refreshData.
        refreshLayout.autoRefresh();
    }

    private void refreshData() {
        ApiGame.getGameServerList(new HttpCommonCallback<KaiFuModel>() {
            @Override
            public void onError(String errCode, String errMsg) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onResult(KaiFuModel data) {
            }

            @Override
            public void onListResult(List<KaiFuModel> dataList) {
                // The callback's list object is stored directly by cast, not copied.
                kaiFuList = (ArrayList<KaiFuModel>) dataList;
                updateList();
            }

            @Override
            public void onFinish() {
                // Guarded so that a response arriving while no refresh animation is running does
                // not call finishRefresh.
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void updateList() {
        // The first result creates and attaches the adapter, and later results hand the new list
        // to that same adapter.
        if(adapter == null) {
            adapter = new KaifuListAdapter01(context, kaiFuList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(kaiFuList);
        }
        try {
            // The empty image is shown only when the first entry and, if present, the second entry
            // both have null or empty day lists; later entries are not checked. For example, [A
            // with 0 days, B with 3 days] hides the empty view, while a single entry with 0 days,
            // or an empty list, shows the empty image.
            if (kaiFuList.size() == 0 || kaiFuList.get(0).getDayList() == null || kaiFuList.get(0).getDayList().size() == 0) {
                if(kaiFuList.size() < 2 || kaiFuList.get(1).getDayList() == null || kaiFuList.get(1).getDayList().size() == 0) {
                    showEmptyImage();
                }else {
                    hideEmptyView();
                }
            } else {
                hideEmptyView();
            }
        } catch (Exception e) {
            hideEmptyView();
        }
    }
}
