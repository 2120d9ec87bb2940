/*
 * Lists games for the category passed in the arguments. The category "推荐" shows a recommendation
 * list plus a two-column grid of game combinations, both fetched in loadRecommendData. Any other
 * category shows a paged list from getGameListByType: pull-to-refresh loads page 1 and replaces
 * the data, and load-more raises page and appends. The shared page counter, the games list and
 * PAGE_SIZE feed hasMoreGames, which compares the number of loaded items with page*PAGE_SIZE to
 * decide whether another page can exist.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.GameRecommendModel;
import com.zaltetia.gamecenter.bean.home.HomeGameCombineListModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.ApiHome;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AllGameRecommendAdapter01;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AllGamesAdapter;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameCenterGameCombineAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AllGamesFragment extends YxBaseFragment {
    /**
     * Key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String KEY_TYPE = "IntentKey_Type";
    /**
     * Items requested per page; also the unit for judging whether a further page can exist.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 分类名称
     */
    private String type;

    // 所有游戏
    private RecyclerView gameRecyclerView;
    private AllGamesAdapter gamesAdapter;
    private CommonRefreshLayout gameRefreshLayout; // 游戏加载更多

    // 游戏推荐
    private RecyclerView recommendRecyclerView;
    private AllGameRecommendAdapter01 recommendAdapter;
    private CommonRefreshLayout recommendRefreshLayout;
    private RecyclerView gameCombineRecyclerView; // 游戏组合

    private FrameLayout otherContainer; // 其他游戏分类
    private FrameLayout recommendContainer; // 游戏推荐分类

    private ArrayList<GameModel> games = new ArrayList<>();
    private ArrayList<GameRecommendModel> recommendList = new ArrayList<>();
    /**
     * 1-based index of the last page requested. It is reset to 1 on refresh, raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page = 1;
    private View rootView;

    /**
     * The category is kept in the arguments Bundle so that onCreate can read it back through
     * getArguments.
     */
    public static AllGamesFragment newInstance(String type) {
        AllGamesFragment fragment = new AllGamesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_game, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view that onCreateView inflated and returned, so passing it instead
        // of the parameter finds the same children.
        initViews(rootView);
    }

    private void initViews(View view) {
        gameRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        gameRefreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        gameRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        otherContainer = (FrameLayout) view.findViewById(R.id.fl_other);
        recommendContainer = (FrameLayout) view.findViewById(R.id.fl_recommend);
        recommendRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewRecommend);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recommendRefreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayoutRecommend);
        gameCombineRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerViewGameCombine);
        // The combination grid shows two items per row.
        gameCombineRecyclerView.setLayoutManager(new GridLayoutManager(activity,2));

        // 初始化游戏推荐的布局 或者其他组合的布局
        if ("推荐".equals(type)) {
            otherContainer.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.VISIBLE);
            recommendRefreshLayout.setEnableLoadmore(true);
            recommendRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // refresh
                    loadRecommendData();
                }

                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // load more
                    if (!hasMoreRecommend()) {
                        recommendRefreshLayout.finishLoadmore(0);
                        return;
                    }

                }
            });

            // autoRefresh fires the onRefresh callback set just above, so the first load takes the
            // same path as a manual pull.
            recommendRefreshLayout.autoRefresh();
        } else {
            otherContainer.setVisibility(View.VISIBLE);
            recommendContainer.setVisibility(View.GONE);
            gameRefreshLayout.setEnableLoadmore(true);
            gameRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // refresh
                    loadGames();
                }

                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // load more
                    if (!hasMoreGames()) {
                        gameRefreshLayout.finishLoadmore(0);
                        return;
                    }
                    loadMoreGames();
                }
            });

            gameRefreshLayout.autoRefresh();
        }
    }

    /**
     * Starts two independent requests. Only the hot-game callbacks end the refresh spinner, so the
     * combination request's outcome never holds the spinner open.
     */
    private void loadRecommendData() {

        // home 游戏组合
        ApiHome.getCmsListByType(2, new HttpCommonCallback<HomeGameCombineListModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(HomeGameCombineListModel homeGameCombineListModel) {
            }

            @Override
            public void onListResult(List<HomeGameCombineListModel> list) {
                // An empty or null result hides the combination grid rather than leaving it
                // visible with stale items.
                if (list == null || list.size() ==0){
                    gameCombineRecyclerView.setVisibility(View.GONE);
                    return;
                }
                gameCombineRecyclerView.setVisibility(View.VISIBLE);
                // 适配器
                GameCenterGameCombineAdapter gcAdapter = new GameCenterGameCombineAdapter(activity, (ArrayList<HomeGameCombineListModel>) list);
                gameCombineRecyclerView.setAdapter(gcAdapter);
            }
        });

        // 游戏推荐
        ApiGame.getHotGameList(new HttpCommonCallback<GameRecommendModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRecommendRefresh();
            }

            @Override
            public void onResult(GameRecommendModel gameRecommendModel) {

            }

            @Override
            public void onListResult(List<GameRecommendModel> list) {
                // The list reference is replaced outright; refreshRecommendAdapter then passes the
                // new list to the adapter.
                recommendList = (ArrayList<GameRecommendModel>) list;
                recommendRefreshLayout.setEnableLoadmore(true);
                page = 1;
                refreshRecommendAdapter();
                finishRecommendRefresh();
            }
        });
    }

    /**
     * 刷新推荐列表
     */
    private void refreshRecommendAdapter() {
        // The adapter is created once and then reused; later calls only hand it the current list.
        if (recommendAdapter == null) {
            recommendAdapter = new AllGameRecommendAdapter01(activity, recommendList);
            recommendRecyclerView.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.setRecommendations(recommendList);
        }
    }

    /**
     * 刷新其他游戏列表
     */
    private void refreshGameAdapter() {
        if (gamesAdapter == null) {
            gamesAdapter = new AllGamesAdapter(activity, games, 1);
            gameRecyclerView.setAdapter(gamesAdapter);
        } else {
            gamesAdapter.setGames(games);
        }

        // The empty state is re-chosen after every update. For example, a refresh that returns 0
        // games shows the empty view.
        if (games != null && games.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    /**
     * 加载游戏 刷新
     */
    private void loadGames() {
        // A refresh always asks for page 1 with PAGE_SIZE items, whatever was loaded before.
        ApiGame.getGameListByType(type, 1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onListResult(List<GameModel> gameModels) {
                // 刷新成功，说明item已加载完成， 更新adapter
                gameRefreshLayout.setEnableLoadmore(true);
                page = 1;
                // A null response leaves games null. refreshGameAdapter then shows the empty view,
                // and hasMoreGames treats null as no further pages, so load-more never reaches
                // addAll on a null list.
                games = (ArrayList<GameModel>) gameModels;
                refreshGameAdapter();
                finishGameRefresh();
            }

            @Override
            public void onResult(GameModel gameModel) {
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishGameRefresh();
            }
        });
    }

    /**
     * 加载更多游戏
     */
    private void loadMoreGames() {
        // page is raised before the request so that it asks for the next page. The decrement on
        // error undoes this, and a retry asks for the same page again.
        page++;
        ApiGame.getGameListByType(type, page, PAGE_SIZE, new HttpCommonCallback<GameModel>() {
            @Override
            public void onListResult(List<GameModel> gameModels) {
                // Pages are appended in order. For example, page 2 with 20 items grows 20 games to
                // 40.
                games.addAll(gameModels);
                refreshGameAdapter();
                finishGameRefresh();
            }

            @Override
            public void onResult(GameModel gameModel) {
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishGameRefresh();
                page--;
            }
        });
    }

    /**
     * After a refresh, hasMoreGames is called only for its side effect of setting the layout's
     * finished flag; its return value is ignored. For example, a refresh returning 15 games on
     * page 1 gives 15 < 20, so load-more is marked finished.
     */
    private void finishGameRefresh() {
        if (gameRefreshLayout.isRefreshing()) {
            gameRefreshLayout.finishRefresh();
            hasMoreGames();
        }

        if (gameRefreshLayout.isLoading()) {
            gameRefreshLayout.finishLoadmore();
        }
    }

    private boolean hasMoreGames() {
        // With page 2, 35 games gives 35 < 40, so there is no more; 40 games leaves load-more
        // open. A last page that is exactly full therefore still allows one more request.
        if (games == null || games.size() < page * PAGE_SIZE) {
            gameRefreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            gameRefreshLayout.setLoadmoreFinished(false);
        }
        return true;
    }

    /**
     * Ends the recommend layout's refresh or load-more spinner, re-evaluating load-more after a
     * refresh just as finishGameRefresh does.
     */
    private void finishRecommendRefresh() {
        if (recommendRefreshLayout.isRefreshing()) {
            recommendRefreshLayout.finishRefresh();
            hasMoreRecommend();
        }

        if (recommendRefreshLayout.isLoading()) {
            recommendRefreshLayout.finishLoadmore();
        }
    }

    private boolean hasMoreRecommend() {
        if (games.size() < page * PAGE_SIZE) {
            recommendRefreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            recommendRefreshLayout.setLoadmoreFinished(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is touched only if a non-recommend category ever created it.
        if (gamesAdapter != null) {
            gamesAdapter.rebindListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to a "推荐" fragment rebinds the recommendation list. Before the first response
        // arrives, this attaches an adapter over the initial empty list.
        if ("推荐".equals(type)) {
            refreshRecommendAdapter();
        }
    }
}
