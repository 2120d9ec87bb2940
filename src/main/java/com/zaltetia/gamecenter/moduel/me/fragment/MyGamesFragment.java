/*
 * Lists the games the user has downloaded for one game type, in pages of 20 from ApiGame, with
 * pull-to-refresh and load-more. newInstance stores the integer type in the arguments and onCreate
 * reads it; the type is used both for the request and for the adapter. onViewCreated sets up the
 * views and calls autoRefresh, which drives loadFirstPage, and load-more calls loadMore while
 * hasMore allows it. Each success updates the games list and the adapter, and finishRefresh ends
 * the animation and switches between content and empty views.
 */
package com.zaltetia.gamecenter.moduel.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.MyGameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.adapter.MyGamesAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏主列表
 */
public class MyGamesFragment extends YxBaseFragment {

    private static final String TYPE_KEY = "IntentKey_Type";
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private MyGamesAdapter adapter;
    private int gameType;
    private View rootView;
    private ArrayList<MyGameModel> games = new ArrayList<>();
    /**
     * Last page number requested; loadMore raises it before calling and lowers it again on
     * failure.
     */
    private int page = 1;

    public static MyGamesFragment newInstance(int type) {
        MyGamesFragment fragment = new MyGamesFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameType = getArguments().getInt(TYPE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_game, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(rootView);
    }

    private void initView(View mRootView) {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout.setEnableLoadmore(true);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Stops at once when the last page was short; finishLoadmore(0) closes the footer
                // without delay.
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
        refreshLayout.autoRefresh();
    }

    private void refreshAdapter() {
        if (adapter == null) {
            // The adapter is created on the first result and later just given the current list,
            // since a refresh assigns a new list object to games.
            adapter = new MyGamesAdapter(gameType, context, games);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setGames(games);
        }
    }

    private void loadFirstPage() {
        ApiGame.getDownloadedGameList(gameType, 1, PAGE_SIZE, new HttpCommonCallback<MyGameModel>() {
            @Override
            public void onResult(MyGameModel myGameModel) {

            }

            @Override
            public void onListResult(List<MyGameModel> myGameModels) {
                // Each successful refresh turns load-more back on and resets page to 1, so hasMore
                // measures against the first page only.
                refreshLayout.setEnableLoadmore(true);
                page = 1;
                games = (ArrayList<MyGameModel>) myGameModels;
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

    private void loadMore() {
        page++;

        ApiGame.getDownloadedGameList(gameType, page, PAGE_SIZE, new HttpCommonCallback<MyGameModel>() {
            @Override
            public void onResult(MyGameModel myGameModel) {

            }

            @Override
            public void onListResult(List<MyGameModel> myGameModels) {
                // Appends the next page to the existing list; refreshAdapter then hands the same
                // object to the adapter again.
                games.addAll(myGameModels);
                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefresh();
                page--;
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            hasMore();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // Content versus empty view is decided here, after both success and error, so a failed
        // first load with no data shows the empty view.
        if (games != null && games.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    private boolean hasMore() {
        // More pages are assumed only when the list fills every requested page; for example, page
        // 3 needs at least 60 games. A null list counts as no more.
        if (games == null || games.size() < page * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }
}
