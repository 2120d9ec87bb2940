/*
 * Category browser with a left list of game categories and a content area that shows one
 * AllGamesFragment for the selected category. Categories are shown first from a local cache when
 * one exists, then from the server, whose list replaces the cached one and is saved again. Each
 * time, setupCategories puts a "推荐" entry at the front, rebuilds the left adapter and shows the
 * first category. Fragments are created when first selected and kept in a map keyed by category
 * type name, which is also their FragmentManager tag. A switch hides every known fragment, then
 * shows or adds the selected one. Search and download buttons open other screens, and a red dot
 * shows while downloads are active; it is refreshed on resume and on each DownloadEvent.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.DownloadEvent;
import com.zaltetia.gamecenter.bean.game.GameCategoryListModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.AllGamesFragment;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.home.adapter.GameCenterNewLeftAdapter;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllGameActivityNew extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;

    private RecyclerView recyclerView;

    private ImageView searchIcon;
    private ImageView downloadIcon;
    private ImageView downloadRedDot;
    private RelativeLayout downloadLayout;

    private GameCenterNewLeftAdapter leftAdapter;

    /**
     * Index into categories of the shown category; setupCategories resets it to 0.
     */
    private int selectedIndex;

    private ArrayList<GameCategoryListModel> categories = new ArrayList<>();

    /**
     * Keyed by type name, so categories that share a type name share one fragment. Fragments from
     * the cached setup are reused when the server list has the same names.
     */
    private HashMap<String, AllGamesFragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_game_new);
        setMainStatusBar();

        initViews();

        loadCategories();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerViewLeft);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        searchIcon = findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);

        downloadIcon = findViewById(R.id.iv_download);
        downloadIcon.setOnClickListener(this);

        downloadRedDot = findViewById(R.id.iv_download_red);

        downloadLayout = findViewById(R.id.rl_download);
        downloadLayout.setOnClickListener(this);
    }

    private void loadCategories() {
        // Final so the callback's onStart and onFinish can tell whether cached data is already on
        // screen.
        final List<GameCategoryListModel> cachedList = ConfigUtils.getGameCategoryList();
        if (cachedList != null && cachedList.size() > 0) {
            // The cached list must be an ArrayList for this cast to succeed.
            categories = (ArrayList<GameCategoryListModel>) cachedList;
            setupCategories();
        }
        // Always sent, even when cached data is shown, so the cache is refreshed.
        ApiGame.getGameCategories(new HttpCommonCallback<GameCategoryListModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onListResult(List<GameCategoryListModel> list) {
                // A null result keeps whatever cached categories are already shown.
                if (list == null) {
                    return;
                }
                categories = (ArrayList<GameCategoryListModel>) list;
                // Saved before setupCategories inserts the 推荐 entry.
                ConfigUtils.saveGameCategoryList(categories);
                setupCategories();
            }

            @Override
            public void onResult(GameCategoryListModel bean) {

            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog appears only when nothing was cached, because cached
                // categories are already visible.
                if (cachedList == null || cachedList.size() <= 0) {
                    LoadingDialog.show(context);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (cachedList == null || cachedList.size() <= 0) {
                    LoadingDialog.dismiss();
                }
            }
        });
    }

    private void setupCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        GameCategoryListModel recommend = new GameCategoryListModel();//添加推荐项
        recommend.setTypeName("推荐");
        // The id "推荐" goes to AllGamesFragment.newInstance like any real category id.
        recommend.setId("推荐");
        categories.add(0, recommend);

        selectedIndex = 0;

        setupLeftAdapter();

        showCategory();
    }

    private void setupLeftAdapter() {
        // A new adapter is built each time, bound to the current categories list.
        leftAdapter = new GameCenterNewLeftAdapter(categories);
        recyclerView.setAdapter(leftAdapter);
        leftAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                showCategory();
            }
        });
    }

    private void showCategory() {
        // selectedIndex must lie within categories; both setupCategories and the item click keep
        // it there.
        GameCategoryListModel category = categories.get(selectedIndex);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Hiding every known fragment first means only the selected one stays visible.
        hideAllFragments(transaction);

        AllGamesFragment fragment = findFragment(category.getTypeName());//相应的Fragment
        if (fragment == null) {
            fragment = AllGamesFragment.newInstance(category.getId());
            transaction.add(R.id.frame_content_gamecenter, fragment, category.getTypeName());
            fragments.put(category.getTypeName(), fragment);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch commit even after the activity's state has been
        // saved, for example when a network result arrives while it is paused. Such a transaction
        // may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (int i = 0; i < categories.size(); i++) {
            GameCategoryListModel category = categories.get(i);
            AllGamesFragment fragment = findFragment(category.getTypeName());
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Checks the map first, then the FragmentManager by tag, and caches any hit. This finds
     * fragments the system restored after recreation, when the map starts empty.
     */
    private AllGamesFragment findFragment(String typeName) {
        AllGamesFragment fragment = fragments.get(typeName);
        if (fragment == null) {
            fragment = (AllGamesFragment) getSupportFragmentManager().findFragmentByTag(typeName);
            if (fragment != null) {
                fragments.put(typeName, fragment);
            }
        }
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search: {
                AllSearchActivity.start(context);
                break;
            }
            // The download layout and its icon open the same screen.
            case R.id.rl_download:
            case R.id.iv_download: {
                startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDownloadIcon();
    }

    public void updateDownloadIcon() {
        // The dot shows when the download manager reports any task still downloading; INVISIBLE
        // keeps its space in the layout.
        List<Progress> list = DownloadManager.getInstance().getDownloading();
        if (list != null && list.size() > 0) {
            downloadRedDot.setVisibility(View.VISIBLE);
        } else {
            downloadRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delivered on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownloadEvent(DownloadEvent event) {
        updateDownloadIcon();
    }
}
