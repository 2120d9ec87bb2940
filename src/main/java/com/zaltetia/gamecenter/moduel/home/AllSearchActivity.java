/*
 * Runs a combined search screen over games and account-recycling products. On open it shows saved
 * history tags and two hot lists fetched from the server. Typing fires fuzzy name suggestions, and
 * a search (keyboard action, button, history tag or suggestion tap) saves the key, calls the
 * combined search API and hands the result to three tab fragments in a ViewPager. The counter
 * fuzzyRequestId lets only the newest suggestion reply update the list, and each search or cleared
 * field bumps it so late replies are dropped. The pager adapter keeps resultFragments pointing at
 * the instances the pager actually shows.
 */
package com.zaltetia.gamecenter.moduel.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AllSearchResultModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.ApiGameRecycle;
import com.zaltetia.gamecenter.http.ApiSearch;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameSearchHotAdapter;
import com.zaltetia.gamecenter.moduel.home.adapter.AllSearchMatchingAdapter;
import com.zaltetia.gamecenter.moduel.home.fragment.AllSearchResultFragment;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleGameCommonAdapter;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.view.ScaleTransitionPagerTitleView;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AllSearchActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 打开页面
     *
     * @param context
     */
    public static void start(Context context) {
        // Needs no extras; the screen loads everything itself in onCreate.
        Intent intent = new Intent(context, AllSearchActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView recommendList; //推荐游戏列表
    private GameSearchHotAdapter hotAdapter;

    private RecyclerView hotRecycleList; //热门回收列表
    private RecycleGameCommonAdapter recycleAdapter;

    private ArrayList<String> historyList = new ArrayList<>(); //历史记录
    private ArrayList<String> matchingList = new ArrayList<>(); //匹配列表

    private ArrayList<GameModel> hotGames = new ArrayList<>(); //热门游戏列表

    private TextView searchButton;
    private ImageView deleteHistoryButton; //删除历史记录
    private YxClearEditText searchEdit;
    private ImageView backButton;
    private FlowLayout historyFlow;

    private RecyclerView searchingList; //正在搜索列表
    private AllSearchMatchingAdapter matchingAdapter;

    private LinearLayout resultBackground; //搜索结果背景
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * One title per result tab. initPager creates exactly three fragments and getCount uses this
     * length, so the two must stay equal or getItem indexes past resultFragments.
     */
    private String[] tabTitles = {"全部", "账号回收", "游戏中心"};
    private ArrayList<AllSearchResultFragment> resultFragments = new ArrayList<>();
    private ArrayList<GameRecycleProductModel> recycleProducts; //热门回收产品
    private LinearLayout emptyView;
    /**
     * Stored before the no-hits check, so it holds the last response even when that is null or
     * empty.
     */
    private AllSearchResultModel searchResult;
    /**
     * A suggestion reply is applied only if the id its callback captured still equals this value.
     */
    private int fuzzyRequestId; //最近一次提示请求序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews binds every view used later, initPager needs viewPager and
        // magicIndicator, and loadData fills historyFlow and the lists last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        initViews();
        setMainStatusBar();
        initPager();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        refreshHistory();
        loadRecycleProducts();
        loadHotGames();
    }

    /**
     * 查询热门回收
     */
    private void loadRecycleProducts() {
        // Errors only show a toast. A result list replaces recycleProducts and goes to the
        // adapter, which is created on the first reply and only has its data swapped afterwards.
        // The cast requires the callback to supply an ArrayList.
        ApiGameRecycle.getHotGameListRecycle(1, 4, new HttpCommonCallback<GameRecycleProductModel>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onListResult(List<GameRecycleProductModel> productList) {
                recycleProducts = (ArrayList<GameRecycleProductModel>) productList;
                if (recycleAdapter == null) {
                    recycleAdapter = new RecycleGameCommonAdapter(context, recycleProducts);
                    hotRecycleList.setAdapter(recycleAdapter);
                } else {
                    recycleAdapter.setProducts(recycleProducts);
                }
            }

            @Override
            public void onResult(GameRecycleProductModel result) {

            }
        });
    }

    private void refreshHistory() {
        // Tags are rebuilt from scratch on each call, so refreshing after adding or clearing
        // history never duplicates views.
        historyFlow.removeAllViews();
        historyList = ConfigUtils.getSearchHistory();
        for (int i = 0; i < historyList.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_flow_item, null);
            final TextView tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            tagView.setText(historyList.get(i));
            // Tapping a tag fills the field and clicks the search button, which routes through
            // onClick to doSearch. The text change also starts a suggestion request, but doSearch
            // bumps fuzzyRequestId, so that reply is ignored.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEdit.setText(tagView.getText());
                    searchButton.performClick();
                }
            });
            historyFlow.addView(itemView);
        }
        // The delete icon is hidden when there is nothing to delete.
        if (historyList.size() == 0) {
            deleteHistoryButton.setVisibility(View.GONE);
        } else {
            deleteHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载热门游戏
     */
    private void loadHotGames() {
        ApiGame.getGameListByType("热门", 1, 4, new HttpCommonCallback<GameModel>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onListResult(List<GameModel> games) {
                // The field is replaced because the click listener, created only once, reads
                // hotGames at click time; after a reload, positions map to the newest list.
                hotGames = (ArrayList<GameModel>) games;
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
            public void onResult(GameModel result) {
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchEdit = (YxClearEditText) findViewById(R.id.et_search);
        hotRecycleList = (RecyclerView) findViewById(R.id.recyclerViewHotRecycle);
        recommendList = (RecyclerView) findViewById(R.id.recyclerViewRecommend);
        deleteHistoryButton = (ImageView) findViewById(R.id.iv_delete_history);
        historyFlow = (FlowLayout) findViewById(R.id.flow_search_history);
        resultBackground = (LinearLayout) findViewById(R.id.ll_search_result_bg);

        // Both hot lists use four-column grids.
        recommendList.setLayoutManager(new GridLayoutManager(context, 4));
        hotRecycleList.setLayoutManager(new GridLayoutManager(context, 4));

        //监听输入框搜索按钮
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the keyboard's search action; any other action falls
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit calls hideEmptyView, so a previous no-hits state ends as soon as the
                // user types.
                hideEmptyView();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field hides results and suggestions and empties the suggestion
                // list. It also bumps fuzzyRequestId so a request still in flight cannot bring
                // stale suggestions back.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    resultBackground.setVisibility(View.GONE);
                    searchingList.setVisibility(View.GONE);
                    matchingList = new ArrayList<>();
                    fuzzyRequestId++;
                } else {
                    // Each non-empty change gets a new id that its callback captures. For example,
                    // with the counter at 0, typing "a" then "ab" issues ids 1 and 2; if the reply
                    // for 1 arrives after 2 was issued, 1 != 2 and it is discarded.
                    final int requestId = ++fuzzyRequestId;
                    ApiSearch.fuzzySearchGameNames(searchEdit.getText().toString(), new HttpCommonCallback<Object>() {
                        @Override
                        public void onListResult(List<Object> response) {
                            if (requestId != fuzzyRequestId) {
                                return;
                            }
                            // Each reply builds a fresh list from the items' toString values. A
                            // null or empty reply yields an empty list, which hides the suggestion
                            // view.
                            matchingList = new ArrayList<>();
                            if (response != null && response.size() > 0) {
                                for (int i = 0; i < response.size(); i++) {
                                    matchingList.add(response.get(i).toString());
                                }
                            }
                            updateMatching();
                        }

                        @Override
                        public void onResult(Object result) {

                        }

                        // Suggestion errors are ignored, so the previous suggestions stay as they
                        // were.
                        @Override
                        public void onError(String errorCode, String errorMsg) {

                        }
                    });
                }
            }
        });
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        searchingList = (RecyclerView) findViewById(R.id.recyclerViewSearching);
        searchingList.setLayoutManager(new LinearLayoutManager(context));

        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        emptyView.setOnClickListener(this);
    }

    /**
     * 刷新提示列表
     */
    private void updateMatching() {
        // The suggestion list shows only when there are matches. The adapter is created once and
        // later receives each new list through setMatchList. Its click listener reads the
        // matchingList field, which holds that same list, so a tapped position resolves to the
        // shown text.
        if (matchingList != null && matchingList.size() > 0) {
            searchingList.setVisibility(View.VISIBLE);
            if (matchingAdapter == null) {
                matchingAdapter = new AllSearchMatchingAdapter(context, matchingList);
                matchingAdapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // As with a history tag, the match goes into the field and a search runs
                        // through the button.
                        searchEdit.setText(matchingList.get(position));
                        searchButton.performClick();
                    }
                });
                searchingList.setAdapter(matchingAdapter);
            } else {
                matchingAdapter.setMatchList(matchingList);
            }
        } else {
            searchingList.setVisibility(View.GONE);
        }
    }

    private void doSearch() {
        // Bumping the counter first drops any pending suggestion reply. The suggestion list is
        // hidden even when the key turns out empty.
        hideEmptyView();
        fuzzyRequestId++;
        searchingList.setVisibility(View.GONE); //隐藏提示列表
        KeyboardUtils.hideSoftInput(searchEdit);
        String key = searchEdit.getText().toString();
        // An empty key stops here, after the keyboard is hidden, so nothing is saved or requested.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // History is saved and redrawn before the request, so the key shows as a tag whatever the
        // search returns.
        ConfigUtils.addSearchHistory(key);
        refreshHistory();
        ApiSearch.searchGameAndRecover(key, 1, 20, new HttpCommonCallback<AllSearchResultModel>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onResult(AllSearchResultModel searchResult) {
                AllSearchActivity.this.searchResult = searchResult;
                // No hits means a null result, or one where both gameList and recoveryList are
                // null or empty. Otherwise every tab fragment gets the same result and the result
                // area is shown.
                if (searchResult == null || ((searchResult.getGameList() == null || searchResult.getGameList().size() == 0) && (searchResult.getRecoveryList() == null || searchResult.getRecoveryList().size() == 0))) {
                    showEmptyImage();
                } else {
                    for (int i = 0; i < resultFragments.size(); i++) {
                        resultFragments.get(i).setSearchResult(AllSearchActivity.this.searchResult);
                    }
                    resultBackground.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                doSearch();
                break;
            case R.id.iv_delete_history:
                // History is cleared only when the dialog's right-hand button is pressed; the left
                // button has no listener.
                CommonDialog.create()
                        .setTitle("提示")
                        .setContent("是否确认删除历史记录？")
                        .setLeftButton("取消", null)
                        .setRightButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConfigUtils.clearSearchHistory();
                                refreshHistory();
                            }
                        })
                        .build()
                        .showDialog(activity);
                break;
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the titles share the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#81FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setTextSize(16);
                // Tapping a title switches the pager page; the bind call below keeps the indicator
                // following swipes.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                // The activity's own context is named explicitly because the parameter called
                // context shadows it here.
                indicator.setColors(ContextCompat.getColor(AllSearchActivity.this.context, R.color.yxColorWhite));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initPager() {
        // One fragment per tab, created with its tab index.
        for (int i = 0; i < 3; i++) {
            resultFragments.add(AllSearchResultFragment.newInstance(i));
        }
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every result fragment instantiated, so each one is
        // in place to receive setSearchResult.
        viewPager.setOffscreenPageLimit(2);
        initIndicator();
    }

    /**
     * Pages come from resultFragments by position; the count and titles come from tabTitles.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return resultFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter can hand back a fragment restored from saved state without
            // calling getItem. The list entry is replaced with the instance the pager really uses,
            // so doSearch updates the fragments on screen.
            Object fragment = super.instantiateItem(container, position);
            resultFragments.set(position, (AllSearchResultFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
