/*
 * Shows a paged list of games open for reservation from ApiHome.getReservationList, with
 * pull-to-refresh and load-more. refreshData fetches page 1 and replaces games, and loadMore
 * fetches the next page and appends to it; both then go through updateAdapter and
 * updateRefreshState. hasMoreData compares the loaded count with page*PAGE_SIZE and sets the
 * layout's load-more-finished flag to match. EventBus handlers patch a game's reservation status
 * in place or reload after login. The title bar's right button opens the reservation history, but
 * only for users who are logged in.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.event.NewPlaySubsEvent;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.NewGameSubsAdapter;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新游预约
 */
public class NewGameSubsActivity extends AppBaseActivity {

    /**
     * Sent to the server as the page size, and also used by hasMoreData to judge whether the last
     * page came back full.
     */
    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private NewGameSubsAdapter adapter;
    private ArrayList<GameModel> games = new ArrayList<>();
    /**
     * The last page loaded successfully, counted from 1. It is raised before a load-more request,
     * lowered again if that request fails, and reset to 1 only when a refresh succeeds.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_game_subs);
        initViews();
        refreshData();
    }

    private void initViews() {
        // titlebar
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGameSubsActivity.this.onBackPressed();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 不能直接跳，需判断是否登录了
                // A user who is not logged in is sent to phone login, and the history screen is
                // not opened.
                if(!UserUtils.isLoggedIn()) { // 没登录 去登录
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                startActivity(new Intent(context, NewGameSubsHistoryActivity.class));
            }
        });
        // init refresh views
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // list load & refresh
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When the last page was short, the load-more footer is stopped at once with zero
                // delay and no request is sent.
                if(!hasMoreData()) {
                    NewGameSubsActivity.this.refreshLayout.finishLoadmore(0);
                } else {
                    loadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // Shows the refresh header and, through the listener above, runs refreshData; onCreate has
        // already started one request.
        refreshLayout.autoRefresh();
    }

    private void loadMore() { // 加载更多
        // Incremented before the request so that the call asks for the next page; for example,
        // with 40 games loaded, page goes from 2 to 3.
        page += 1;
        ApiHome.getReservationList(page, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onError(String errCode, String errMsg) {
                ToastUtils.show(errMsg);
                // Rolls page back so the next load-more retries the same page and hasMoreData
                // keeps counting only pages that actually loaded.
                page -= 1;
                updateRefreshState();
            }

            @Override
            public void onResult(GameModel data) {

            }

            @Override
            public void onListResult(List<GameModel> dataList) {
                // Appends to the current list object, which after a refresh is the list the
                // callback delivered.
                games.addAll(dataList);
                updateAdapter();
                updateRefreshState();
            }
        });
    }

    private void refreshData() { // 刷新数据
        ApiHome.getReservationList(1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onError(String errCode, String errMsg) {
                ToastUtils.show(errMsg);
                updateRefreshState();
            }

            @Override
            public void onResult(GameModel data) {

            }

            @Override
            public void onListResult(List<GameModel> dataList) {
                // page is reset only on success, so a failed refresh leaves both page and games as
                // they were.
                page = 1;
                games = (ArrayList<GameModel>) dataList;
                updateAdapter();
                updateRefreshState();
            }
        });
    }

    private void updateAdapter() {
        if(adapter == null) {
            adapter = new NewGameSubsAdapter(context, games);
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls pass the current list again, which is needed after refreshData replaces
            // games with a new list object.
            adapter.setGames(games);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NewPlaySubsEvent(NewPlaySubsEvent event) {
        // Every game whose id matches the event's game takes the event's status, and the adapter
        // is refreshed once for each match. An event with a null game is ignored.
        if(event.gameModel != null) {
            for(int i=0; i<games.size(); i++) {
                if(games.get(i).getId() == event.gameModel.getId()) {
                    GameModel e = games.get(i);
                    e.setStatus(event.gameModel.getStatus());
                    updateAdapter();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(LoginEvent event) {
        // A new login reloads page 1, so the list reflects the user who is now logged in.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            // Called only if an adapter was ever created.
            adapter.reattachDownloadListeners();
        }
    }

    private void updateRefreshState() {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // After a refresh the load-more flag is recomputed, so a short first page disables
            // load-more and a full one turns it back on after an earlier end of data.
            hasMoreData(); // update the load-more state
        }
        // Finishing a load-more does not recompute the flag here; the next onLoadmore calls
        // hasMoreData before requesting.
        if(refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // The empty image depends only on the list currently held, so a failed refresh over
        // existing data keeps the list visible.
        if (games != null && games.size()>0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    private boolean hasMoreData() {
        // A full page means more data may exist. On page 2, 40 games (40 = 2*20) returns true,
        // while 35 games returns false and marks loading finished. A null list, or an empty list
        // on page 1, is also treated as the end.
        if(games == null || games.size() < page*PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true); // mark no more data, don't load
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false); // reset status, can load
            return true;
        }
    }
}
