/*
 * Game search screen that shows stored search history and server-provided hot search tags as
 * tappable chips, a four-column grid of hot games, and a paged result list. A search (IME search
 * key, search button or a tapped chip) saves the keyword to history and fetches page 1 of
 * PAGE_SIZE results. It then remembers the keyword and resets paging. Load-more fetches the next
 * page for the remembered keyword and appends it. pageIndex, currentSearchKey and searchResults
 * form the shared paging state, and hasMoreResults compares the result count with pageIndex *
 * PAGE_SIZE to decide whether another page can exist.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameHotSearchModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AllGamesAdapter;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameSearchHotAdapter;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索页面
 */
@Deprecated
public class GameSearchActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Reloaded from ConfigUtils on every showHistoryTags call.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private List<String> otherList = new ArrayList<>();
    private ArrayList<GameModel> searchResults = new ArrayList<>();
    private ArrayList<GameModel> hotGames = new ArrayList<>();

    private FlowLayout historyFlow;
    private FlowLayout otherFlow;
    private YxClearEditText searchInput;
    private AllGamesAdapter resultAdapter;
    private RecyclerView resultList;
    private RecyclerView recommendList;
    private GameSearchHotAdapter hotAdapter;
    private ImageView backButton;

    private ImageView scanButton;
    private TextView searchButton;
    private LinearLayout searchBg;
    private ImageView deleteHistoryButton;
    private CommonRefreshLayout refreshLayout;
    /**
     * Results requested per page, also used by hasMoreResults to tell a full page from a last
     * page.
     */
    private final static int PAGE_SIZE = 20;
    /**
     * Number of the last page loaded. A successful search resets it to 1, load-more increments it
     * before requesting, and an error reverts it.
     */
    private int pageIndex = 1;
    /**
     * Set only when a first page succeeds, so load-more keeps using the last successful keyword
     * even if the input text has changed since.
     */
    private String currentSearchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_search);

        initViews();
        setupSearch();

    }

    private void setupSearch() {


        // History is local and renders at once; the two network loads fill their views when their
        // responses arrive.
        showHistoryTags();
        loadHotGames();
        loadHotTags();
    }

    private void loadHotGames() {
        // Asks for page 1 with 4 games of the "热门" type, which fills one row of the four-column
        // grid.
        ApiGame.getGameListByType("热门", 1, 4, new HttpCommonCallback<GameModel>() {

            @Override
            public void onListResult(List<GameModel> list) {
                // The click listener reads this field at tap time, so it always indexes the latest
                // list.
                hotGames = (ArrayList<GameModel>) list;
                if (hotAdapter == null) {
                    hotAdapter = new GameSearchHotAdapter(context, hotGames);
                    recommendList.setAdapter(hotAdapter);
                    hotAdapter.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(View itemView, int position) {
                            IntentUtils.startGameDetails(context, hotGames.get(position));
                        }
                    });
                } else {
                    hotAdapter.setGames(hotGames);
                }
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(GameModel model) {
            }
        });
    }

    /**
     * 从服务器加载热门搜索接口
     */
    private void loadHotTags() {
        ApiGame.getSearchNotes(new HttpCommonCallback<GameHotSearchModel>() {
            @Override
            public void onListResult(List<GameHotSearchModel> list) {
                // A null list leaves the current tags in place.
                if (list == null) {
                    return;
                }
                ArrayList<String> finalList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    GameHotSearchModel model = list.get(i);
                    String code = model.getCode();
                    // Blank codes are skipped and duplicates keep their first position. For
                    // example, codes a, "", a, b become a, b.
                    if (TextUtils.isEmpty(code)) {
                        continue;
                    }
                    // 去重
                    if (!finalList.contains(code)) {
                        finalList.add(code);
                    }
                }

                otherList = finalList;
                // Clearing first keeps repeated loads from stacking duplicate chips.
                otherFlow.removeAllViews();
                for (int i = 0; i < otherList.size(); i++) {
                    if (!TextUtils.isEmpty(otherList.get(i))) {
                        View item = LayoutInflater.from(context).inflate(R.layout.layout_flow_item, null);
                        ((TextView) item.findViewById(R.id.tv_tag)).setText(otherList.get(i));
                        final TextView tagView = item.findViewById(R.id.tv_tag);
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tapped chip fills the input and goes through the search
                                // button, so it follows the same path as a typed search, including
                                // being added to history.
                                searchInput.setText(tagView.getText());
                                searchButton.performClick();
                            }
                        });
                        otherFlow.addView(item);

                    }
                }
            }

            @Override
            public void onResult(GameHotSearchModel model) {
            }

            // Errors are ignored, and the tag area stays as it was.
            @Override
            public void onError(String code, String message) {
            }

        });

    }

    //显示历史搜索记录
    private void showHistoryTags() {
        // Rebuilds all chips from storage; called at startup, after each search and after clearing
        // history.
        historyFlow.removeAllViews();
        historyList = ConfigUtils.getSearchHistory();
        for (int i = 0; i < historyList.size(); i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.layout_flow_item, null);
            ((TextView) item.findViewById(R.id.tv_tag)).setText(historyList.get(i));
            final TextView tagView = item.findViewById(R.id.tv_tag);
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchInput.setText(tagView.getText());
                    searchButton.performClick();
                }
            });
            historyFlow.addView(item);
        }
        // The delete button is visible only while there is history to delete.
        if (historyList.size() == 0) {
            deleteHistoryButton.setVisibility(View.GONE);
        } else {
            deleteHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        // 搜索结果列表
        resultList = findViewById(R.id.recyclerView);
        // 搜索框
        searchInput = findViewById(R.id.et_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        resultList.setLayoutManager(layoutManager);

        // 监听输入框回车事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false lets other actions keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = searchInput.getText().toString();
                // Emptying the input hides the results area. Typing does not show it; only a
                // search response does.
                if (TextUtils.isEmpty(key)) {
                    searchBg.setVisibility(View.GONE);
                }
            }
        });
        // 扫码按钮
        scanButton = findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);
        // 历史搜索标签
        historyFlow = findViewById(R.id.flow_search_history);
        otherFlow = findViewById(R.id.flow_search_other);

        recommendList = findViewById(R.id.recyclerViewRecommend);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recommendList.setLayoutManager(gridLayoutManager);
        searchBg = findViewById(R.id.ll_search_bg);
        deleteHistoryButton = findViewById(R.id.iv_delete_history);
        deleteHistoryButton.setOnClickListener(this);

        //刷新布局
        refreshLayout = findViewById(R.id.refreshLayout);

        // Pull-to-refresh is off and load-more is on; the listener below decides whether a next
        // page can exist.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

                if (!hasMoreResults()) {
                    // With no further page possible, the load-more gesture finishes immediately,
                    // with no delay.
                    GameSearchActivity.this.refreshLayout.finishLoadmore(0);
                    return;
                }
                loadMoreResults();

            }


        });

    }

    //加载更多
    private void loadMoreResults() {
        // Incrementing first makes the request ask for the next page. onError decrements it again,
        // so a retry asks for the same page.
        pageIndex++;
        ApiGame.getGameList(currentSearchKey, pageIndex, PAGE_SIZE, new HttpCommonCallback<GameModel>() {

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                pageIndex--;
                finishRefresh();
            }

            @Override
            public void onListResult(List<GameModel> list) {
                if (searchResults == null) {
                    searchResults = new ArrayList<>();
                }
                // Appends the new page instead of replacing, so earlier pages stay in the list.
                searchResults.addAll(list);
                searchBg.setVisibility(View.VISIBLE);
                showResults();
                finishRefresh();
            }

            @Override
            public void onResult(GameModel model) {
            }


        });
    }

    private void showResults() {
        // The adapter is created on the first results; afterwards it only receives the current
        // list through setGames.
        if (resultAdapter == null) {
            resultAdapter = new AllGamesAdapter(context, searchResults);
            resultList.setAdapter(resultAdapter);
        } else {
            resultAdapter.setGames(searchResults);
        }
    }

    private void finishRefresh() {
        //加载完毕

        if (refreshLayout.isLoading()) refreshLayout.finishLoadmore();

        // The empty image reflects the accumulated result count, including after errors.
        if (searchResults != null && searchResults.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

    private boolean hasMoreResults() {
        // Fewer results than pageIndex * PAGE_SIZE means the last page was short. For example,
        // page 1 with 13 results gives 13 < 20, so there is no more; page 2 reaching 40 gives 40 <
        // 40 false, so one more page is tried.
        if ((null == searchResults) || searchResults.size() < pageIndex * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
        refreshLayout.setLoadmoreFinished(false);
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_history:

                // Only the right button clears stored history and rebuilds the chips; the left
                // button has no listener.
                CommonDialog.create()
                        .setTitle("提示")
                        .setContent("是否确认删除历史记录？")
                        .setLeftButton("取消", null)
                        .setRightButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConfigUtils.clearSearchHistory();
                                showHistoryTags();
                            }
                        })
                        .build()
                        .showDialog(activity);

                break;
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_search:
                doSearch();
                break;
        }
    }

    //执行搜索
    private void doSearch() {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(searchInput);
        // The keyboard is hidden even when the input is empty and no request is made.
        final String searchKey = searchInput.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            return;
        } else {

            // History is saved before the request, so keywords from failed searches are kept as
            // well.
            ConfigUtils.addSearchHistory(searchKey);
            showHistoryTags();
            // Page 1 of a new keyword; the response replaces previous results rather than
            // appending.
            ApiGame.getGameList(searchInput.getText().toString(), 1, PAGE_SIZE, new HttpCommonCallback<GameModel>() {

                @Override
                public void onStart() {
                    super.onStart();
                    LoadingDialog.show(context);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingDialog.dismiss();
                }

                @Override
                public void onError(String code, String message) {
                    ToastUtils.show(message);
                    // On error the previous results stay, and the paging state is untouched.
                    finishRefresh();
                }

                @Override
                public void onListResult(List<GameModel> list) {
                    // A null list becomes empty, so showResults and hasMoreResults always have a
                    // list.
                    searchResults = (ArrayList<GameModel>) list;
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    }
                    pageIndex = 1;
                    currentSearchKey = searchKey;
                    // Reopens load-more, which an earlier short result set may have marked
                    // finished.
                    refreshLayout.setLoadmoreFinished(false);
                    searchBg.setVisibility(View.VISIBLE);
                    showResults();

                    //加载完毕
                    finishRefresh();
                }

                @Override
                public void onResult(GameModel model) {
                }


            });
        }
    }
}
