/*
 * Shows a category list on the left and, beside it, one fragment per category in a shared
 * container. Selecting a category hides the other fragments and shows or creates the chosen one.
 * The launch type from the intent sets the label of the extra first category and decides whether
 * the title bar or the search header is visible. Fragments are tracked in a map keyed by category
 * text and are also tagged with that text, so they can be found again after the fragment manager
 * restores them.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleAllGameLeftAdapter;
import com.zaltetia.gamecenter.moduel.recycle.fragment.RecycleAllGameFragment;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * <pre>
 *     desc   : 回收：所有游戏
 * </pre>
 */
public class RecycleAllGamesActivity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;

    private RecyclerView recyclerView;

    private RecycleAllGameLeftAdapter leftAdapter;

    /**
     * Index of the last tapped category; it is only stored here.
     */
    private int selectedIndex;

    private ArrayList<String> categories;

    /**
     * Holds 0 or 1 as documented on start. It is read from the intent, with a default of 0.
     */
    private int launchType;

    private RelativeLayout hotTipLayout;
    //返回键
    private ImageView backIcon;
    //搜索框
    private LinearLayout searchLayout;

    /**
     * Cache of created fragments keyed by category label. findFragment refills it from the
     * fragment manager's tags when an entry is missing.
     */
    private HashMap<String, RecycleAllGameFragment> fragments = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_activity_all_games);

        // readLaunchType and initViews must run before setupCategories, which reads launchType and
        // toggles views. setupLeftList needs the filled categories list, so it runs last.
        readLaunchType();
        initViews();
        setupCategories();
        setupLeftList();
    }

    private void setupCategories() {
        String[] array = getResources().getStringArray(R.array.abcd);
        categories = new ArrayList<>(Arrays.asList(array));

        // Launch type 0 prepends "热门", shows the title bar and hides the search header. Any other
        // value prepends "热门推荐" and reverses the visibility.
        if (0 == launchType) {
            //游戏的热门
            categories.add(0, "热门");

            hotTipLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            //回收游戏的热门
            categories.add(0, "热门推荐");

            hotTipLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        }
        // The first category's fragment is created and shown before the left list is attached.
        showCategory(categories.get(0));
    }

    private void setupLeftList() {
        leftAdapter = new RecycleAllGameLeftAdapter(categories);
        recyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                selectedIndex = pos;
                showCategory(categories.get(selectedIndex));
            }
        });
    }

    /**
     * @param launchType 0 游戏列表，1 游戏回收列表
     */
    public static void start(Context context, int launchType) {
        // Launch type 1 records an analytics event named "revovery" before starting the activity.
        if (1 == launchType) {
            TgyclickAgent.getInstance().recordEvent("revovery");
        }

        Intent intent = new Intent(context, RecycleAllGamesActivity.class);
        // The int travels under "IntentKeyBaseModel", the same key readLaunchType reads with a
        // default of 0.
        intent.putExtra("IntentKeyBaseModel", launchType);
        context.startActivity(intent);
    }

    private void readLaunchType() {
        launchType = getIntent().getIntExtra("IntentKeyBaseModel", 0);
    }

    //启动不同的Fragment展示不同内容
    private void showCategory(String category) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏所有fragment
        hideAllFragments(transaction);
        RecycleAllGameFragment targetFragment = findFragment(category);
        if (null == targetFragment) {
            targetFragment = RecycleAllGameFragment.newInstance(category);
            // The category string serves as both the fragment tag and the map key, so two
            // identical labels share one fragment.
            transaction.add(R.id.frame_content, targetFragment, category);
            fragments.put(category, targetFragment);
        } else {
            transaction.show(targetFragment);
        }
        // commit only schedules the transaction. The map entry added above, not findFragmentByTag,
        // is what lets a quick second tap find a fragment whose add is still pending.
        transaction.commit();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            RecycleAllGameFragment fragment = findFragment(category);
            if (null != fragment) {
                transaction.hide(fragment);
            }
        }
    }

    private RecycleAllGameFragment findFragment(String category) {
        RecycleAllGameFragment fragment = fragments.get(category);
        if (null == fragment) {
            // Falls back to the fragment manager when the map lacks the category, for example
            // after recreation, when restored fragments exist but the map starts empty.
            fragment = (RecycleAllGameFragment) getSupportFragmentManager().findFragmentByTag(category);
            if (null != fragment) {
                fragments.put(category, fragment);
            }
        }
        return fragment;
    }


    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecycleAllGamesActivity.this.onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewLeft);
        //定义线性的layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        hotTipLayout = (RelativeLayout) findViewById(R.id.rl_search_title);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.ll_search:
                // The search box opens AllSearchActivity instead of filtering this list.
                AllSearchActivity.start(context);
                break;
        }
    }
}
