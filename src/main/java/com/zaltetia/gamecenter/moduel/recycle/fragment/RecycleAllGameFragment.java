/*
 * Shows game-recycle products in one of two modes chosen by the type argument: a recommend page
 * with hot firms, a weekly hot-sale grid and a paged hot-recycle grid, or a single paged product
 * grid filtered by type. newInstance stores the type, onCreate reads it, and initViews picks the
 * mode, wires the refresh listeners and starts an automatic refresh that issues the first
 * requests. Both modes share gameList, pageIndex and gameAdapter; a first-page result replaces the
 * list and resets the page, while load-more appends and advances it. The finish helpers close the
 * refresh or load-more gesture and recompute from the list length whether another page exists.
 */
package com.zaltetia.gamecenter.moduel.recycle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameFirmsModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.constant.Constants;
import com.zaltetia.gamecenter.http.ApiGameRecycle;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.home.adapter.HomeWeekAdapter;
import com.zaltetia.gamecenter.moduel.recycle.GameShopsActivity;
import com.zaltetia.gamecenter.moduel.recycle.GameShopsDetailsActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleFeedbackActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleStep01Activity;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleGameCommonAdapter;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleHotFirmAdapter;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.SpacesItemDecoration;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleAllGameFragment extends YxBaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String INTENT_KEY_TYPE = "IntentKey_Type";

    /**
     * Page size for every paged product request; the has-more checks compare the list length
     * against pageIndex times this value.
     */
    private static final int PAGE_SIZE = 20;


    /**
     * The type travels in the arguments bundle, so it is still there when the system re-creates
     * the fragment.
     */
    public static RecycleAllGameFragment newInstance(String type) {
        RecycleAllGameFragment fragment = new RecycleAllGameFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;

    private String type;

    private RecyclerView gameRecyclerView;
    private CommonRefreshLayout refreshLayout;
    private RecycleGameCommonAdapter gameAdapter;
    /**
     * Shared by both modes: replaced by a page-1 result and appended to by load-more.
     */
    private ArrayList<GameRecycleProductModel> gameList = new ArrayList<>();
    /**
     * One-based number of the last page requested; it is incremented before a load-more request
     * and decremented again when that request fails.
     */
    private int pageIndex = 1;
    private View emptyView;

    private FrameLayout otherContainer;

    private RecyclerView hotGameShopRecycler;
    private RecyclerView thisWeekHotRecycler;

    private RecyclerView hotRecycleRecycler;
    private CommonRefreshLayout recommendRefreshLayout;
    private FrameLayout recommendContainer;

    private RelativeLayout leftItemLayout;
    private RelativeLayout rightItemLayout;
    private ImageView withdrawImage;

    private LinearLayout moreHotShopLayout;

    private LinearLayout hotShopLayout;
    private LinearLayout weekRecycleLayout;
    private LinearLayout hotRecycleLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // type stays null when no arguments were set, which selects the plain product-grid
            // mode.
            type = getArguments().getString(INTENT_KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycle_fragment_all_game, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view returned by onCreateView, the same object as view here.
        initViews(rootView);
    }

    private void initViews(View view) {
        otherContainer = view.findViewById(R.id.fl_other);
        gameRecyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        gameRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        recommendContainer = view.findViewById(R.id.fl_recommend);

        moreHotShopLayout = view.findViewById(R.id.ll_more_hot_game_shop);
        moreHotShopLayout.setOnClickListener(this);
        hotGameShopRecycler = view.findViewById(R.id.recyclerViewHotGameShop);
        hotGameShopRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        hotGameShopRecycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10)));
        thisWeekHotRecycler = view.findViewById(R.id.recyclerViewThisWeekHotRecycle);
        thisWeekHotRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        hotRecycleRecycler = view.findViewById(R.id.recyclerViewHotRecycle);
        hotRecycleRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        recommendRefreshLayout = view.findViewById(R.id.refreshLayoutRecommend);

        // Both containers start hidden; the branch below reveals exactly one of them.
        otherContainer.setVisibility(View.GONE);
        recommendContainer.setVisibility(View.GONE);
        // The recommend label selects the three-section page; any other type, including null,
        // shows only the paged product grid.
        if ("热门推荐".equals(type)) {
            otherContainer.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.VISIBLE);
            // Load-more stays off until the hot-recycle request returns a non-empty first page.
            recommendRefreshLayout.setEnableLoadmore(false);
            recommendRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    loadRecommendData();
                }

                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // finishLoadmore(0) closes the footer at once when the last page already came
                    // back short, so no request is sent.
                    if (!checkRecommendHasMore()) {
                        recommendRefreshLayout.finishLoadmore(0);
                        return;
                    }
                    loadMoreRecommend();
                }
            });
            // autoRefresh triggers onRefresh above, which starts the first load; the listener has
            // to be set before this call.
            recommendRefreshLayout.autoRefresh();
        } else {
            otherContainer.setVisibility(View.VISIBLE);
            recommendContainer.setVisibility(View.GONE);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    refreshGameList();
                }

                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    if (!checkGameListHasMore()) {
                        refreshLayout.finishLoadmore(0);
                        return;
                    }
                    loadMoreGameList();
                }
            });
            refreshLayout.autoRefresh();
        }

        leftItemLayout = view.findViewById(R.id.item_left);
        leftItemLayout.setOnClickListener(this);
        rightItemLayout = view.findViewById(R.id.item_right);
        rightItemLayout.setOnClickListener(this);
        //宽高
        float itemWidth = (ScreenUtils.getScreenWidth() / 5f * 4 - SizeUtils.dp2px(30)) / 2;
        float itemHeight = 84 * itemWidth / 127;
        ViewGroup.LayoutParams layoutParamsLeftItem = leftItemLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsRightItem = rightItemLayout.getLayoutParams();
        layoutParamsLeftItem.width = layoutParamsRightItem.width = (int) itemWidth;
        layoutParamsLeftItem.height = layoutParamsRightItem.height = (int) itemHeight;
        leftItemLayout.setLayoutParams(layoutParamsLeftItem);
        rightItemLayout.setLayoutParams(layoutParamsRightItem);

        hotShopLayout = view.findViewById(R.id.ll_hot_shop);
        weekRecycleLayout = view.findViewById(R.id.ll_week_recycle);
        hotRecycleLayout = view.findViewById(R.id.ll_hot_recycle);

        withdrawImage = view.findViewById(R.id.iv_recycle_withdraw);
        withdrawImage.setOnClickListener(this);
        //宽高
        float itemWidth2 = ScreenUtils.getScreenWidth() / 5f * 4 - SizeUtils.dp2px(20);
        float itemHeight2 = 162 * itemWidth2 / 797;
        ViewGroup.LayoutParams layoutParamsWithdraw = withdrawImage.getLayoutParams();
        layoutParamsWithdraw.width = (int) itemWidth2;
        layoutParamsWithdraw.height = (int) itemHeight2;
        withdrawImage.setLayoutParams(layoutParamsWithdraw);
    }

    /**
     * Three independent requests fill the three sections. Each result, and each error,
     * ends the refresh, so the refresh may finish before all three have answered. An empty result
     * hides its section.
     */
    private void loadRecommendData() {
        //热门厂商
        ApiGameRecycle.getHotFirmList(1, 3, new HttpCommonCallback<GameFirmsModel>() {
            // An error shows the server message and still ends the refresh, so the spinner is
            // closed even when a section fails.
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRecommendRefresh();
            }

            @Override
            public void onResult(GameFirmsModel data) {
            }

            @Override
            public void onListResult(List<GameFirmsModel> data) {
                if (data != null && data.size() > 0) {
                    hotShopLayout.setVisibility(View.VISIBLE);
                    // The cast assumes the callback delivers an ArrayList.
                    RecycleHotFirmAdapter adapter = new RecycleHotFirmAdapter(context, (ArrayList<GameFirmsModel>) data);
                    hotGameShopRecycler.setAdapter(adapter);
                    finishRecommendRefresh();
                } else {
                    hotShopLayout.setVisibility(View.GONE);
                    finishRecommendRefresh();
                }
            }
        });

        //本周热卖回收
        ApiGameRecycle.getHotGameListRecycle(1, 6, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRecommendRefresh();
            }

            @Override
            public void onResult(GameRecycleProductModel data) {
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                if (data != null && data.size() > 0) {
                    weekRecycleLayout.setVisibility(View.VISIBLE);
                    ArrayList<GameRecycleProductModel> datas = (ArrayList<GameRecycleProductModel>) data;
                    HomeWeekAdapter adapter = new HomeWeekAdapter(context, datas);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // datas is captured by the listener, so a click position maps into the
                            // list this adapter was built with.
                            RecycleStep01Activity.startByProductId(context, datas.get(position).getProductId());
                        }
                    });
                    thisWeekHotRecycler.setAdapter(adapter);
                    finishRecommendRefresh();
                } else {
                    weekRecycleLayout.setVisibility(View.GONE);
                    finishRecommendRefresh();
                }
            }
        });

        //热门回收
        ApiGameRecycle.getProductListByInitial(type, 1, PAGE_SIZE, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRecommendRefresh();
            }

            @Override
            public void onResult(GameRecycleProductModel data) {
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                // Only this section is paged: a non-empty first page resets pageIndex to 1,
                // replaces gameList and enables load-more. An empty one disables load-more and
                // hides the grid.
                if (data != null && data.size() > 0) {
                    hotRecycleLayout.setVisibility(View.VISIBLE);
                    recommendRefreshLayout.setEnableLoadmore(true);
                    pageIndex = 1;
                    gameList = (ArrayList<GameRecycleProductModel>) data;
                    updateHotRecycleAdapter();
                    // Turns load-more off again when the first page is short. Example: 13 items
                    // gives 13 < 1 * 20, so the footer is marked finished.
                    checkRecommendHasMore();
                    finishRecommendRefresh();
                } else {
                    recommendRefreshLayout.setEnableLoadmore(false);
                    hotRecycleLayout.setVisibility(View.GONE);
                    finishRecommendRefresh();
                }
            }
        });
    }

    private void loadMoreRecommend() {
        // The page number advances before the request, so the has-more check after the append
        // compares against the new page.
        pageIndex++;
        ApiGameRecycle.getProductListByInitial(type, pageIndex, PAGE_SIZE, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishRecommendRefresh();
                // Rolling back keeps the next load-more asking for the same page again.
                pageIndex--;
            }

            @Override
            public void onResult(GameRecycleProductModel model) {
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                // New items are appended and the whole list is handed to the adapter again.
                gameList.addAll(data);
                updateHotRecycleAdapter();
                finishRecommendRefresh();
            }
        });
    }

    /**
     * Both update methods use the one gameAdapter field. Whichever runs first creates the adapter
     * and attaches it to its own RecyclerView. Later calls only pass the current list to
     * setProducts.
     */
    private void updateGameAdapter() {
        if (gameAdapter == null) {
            gameAdapter = new RecycleGameCommonAdapter(context, gameList);
            gameRecyclerView.setAdapter(gameAdapter);
        } else {
            gameAdapter.setProducts(gameList);
        }
    }

    private void updateHotRecycleAdapter() {
        if (gameAdapter == null) {
            gameAdapter = new RecycleGameCommonAdapter(context, gameList);
            hotRecycleRecycler.setAdapter(gameAdapter);
        } else {
            gameAdapter.setProducts(gameList);
        }
    }

    /**
     * Reloads page 1 for the product grid and replaces the list with the response.
     */
    private void refreshGameList() {
        ApiGameRecycle.getProductListByInitial(type, 1, PAGE_SIZE, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishGameListRefresh();
            }

            @Override
            public void onResult(GameRecycleProductModel data) {
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                // Load-more is re-enabled on every first-page result; finishGameListRefresh then
                // recomputes whether another page exists.
                refreshLayout.setEnableLoadmore(true);
                pageIndex = 1;
                gameList = (ArrayList<GameRecycleProductModel>) data;
                updateGameAdapter();
                finishGameListRefresh();
            }
        });
    }

    private void loadMoreGameList() {
        pageIndex++;
        ApiGameRecycle.getProductListByInitial(type, pageIndex, PAGE_SIZE, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
                finishGameListRefresh();
                pageIndex--;
            }

            @Override
            public void onResult(GameRecycleProductModel model) {
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> data) {
                // Pages from load-more accumulate in gameList, which keeps the size test in
                // checkGameListHasMore consistent with pageIndex.
                gameList.addAll(data);
                updateGameAdapter();
                finishGameListRefresh();
            }
        });
    }

    /**
     * Ends whichever gesture is active and recomputes has-more only after a refresh, since
     * load-more already checked before it sent its request.
     */
    private void finishGameListRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            checkGameListHasMore();
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        // After both refresh and load-more, an empty list shows the empty view, otherwise the
        // content view.
        if (gameList.size() <= 0) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    /**
     * With pageIndex 2 the list needs at least 40 items for another page; a shorter or null list
     * marks load-more finished and returns false.
     */
    private boolean checkGameListHasMore() {
        if (gameList != null && gameList.size() >= (pageIndex * PAGE_SIZE)) {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
    }

    /**
     * Called by all three section callbacks and by load-more; the has-more check runs only while a
     * refresh is being closed.
     */
    private void finishRecommendRefresh() {
        if (recommendRefreshLayout.isRefreshing()) {
            recommendRefreshLayout.finishRefresh();
            checkRecommendHasMore();
        }

        if (recommendRefreshLayout.isLoading()) {
            recommendRefreshLayout.finishLoadmore();
        }
    }

    /**
     * Same rule as checkGameListHasMore, applied to the recommend layout: fewer than pageIndex *
     * 20 items means the last page came back short.
     */
    private boolean checkRecommendHasMore() {
        if (gameList.size() < (pageIndex * PAGE_SIZE)) {
            recommendRefreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            recommendRefreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the four views that initViews registers with this listener.
        switch (v.getId()) {
            case R.id.item_left:
                WebViewIntentModel webViewIntentModel = new WebViewIntentModel();
                webViewIntentModel.setTitle("账号回收流程");
                // The title and URL reach WebViewActivity through a WebViewIntentModel.
                webViewIntentModel.setWebUrl(Constants.getProcessUrl());
                WebViewActivity.start(context, webViewIntentModel);
                break;
            case R.id.item_right:
                // Feedback needs a signed-in user; otherwise the phone login screen opens and the
                // method returns.
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                } else {
                    startActivity(new Intent(context, RecycleFeedbackActivity.class));
                }
                break;
            case R.id.ll_more_hot_game_shop:
                startActivity(new Intent(context, GameShopsActivity.class));
                break;
            case R.id.iv_recycle_withdraw:
                // Fetches the firm with id "1" and opens its detail page. A loading dialog shows
                // from onStart to onFinish, and a null result opens nothing.
                ApiRecycle.getFirmInfo("1", new HttpCommonCallback<GameFirmsModel>() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(GameFirmsModel model) {
                        if (model != null) {
                            GameShopsDetailsActivity.start(context, model);
                        }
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
                break;
        }
    }
}
