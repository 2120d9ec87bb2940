/*
 * Game center screen with a category list on the left and one child fragment per category shown in
 * the content area. Categories come first from a cached copy, if one exists, and then from the
 * network. Each set gets a "推荐" entry at the front before the left adapter is rebuilt and the
 * selected category's fragment is shown. Child fragments are kept in fragmentMap by category type
 * name. Switching categories hides all known fragments and then shows or adds just one, within a
 * single transaction. The download red dot is refreshed on every resume from the download
 * manager's in-progress list.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCategoryListModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.DownloadManagerActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.AllGamesFragment;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.home.adapter.GameCenterNewLeftAdapter;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页游戏中心
 */
@Deprecated
public class GameCenterNewFragment extends YxBaseFragment implements View.OnClickListener {

    private View rootView;


    /**
     * Once setupCategories has run, "推荐" sits at index 0, so positions from the left adapter index
     * straight into this list.
     */
    private ArrayList<GameCategoryListModel> categories = new ArrayList<>();
    private GameCenterNewLeftAdapter leftAdapter;
    private RecyclerView leftRecyclerView;
    private FrameLayout contentFrame;

    /**
     * Keyed by type name, so a category's fragment is found again by its name on later selections.
     */
    private HashMap<String, AllGamesFragment> fragmentMap = new HashMap<>();
    /**
     * Index into categories of the category whose fragment is visible.
     */
    private int selectedIndex;
    private RelativeLayout downloadButton;
    private ImageView downloadRedDot;
    private View statusBarView;
    private LinearLayout searchLayout;

    public static GameCenterNewFragment newInstance() {
        return new GameCenterNewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_center_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(this.rootView);
        adjustStatusBarHeight();

        // Must follow initViews, because setupCategories uses leftRecyclerView.
        loadCategories();

    }

    /**
     * 加载游戏分类列表
     */
    private void loadCategories() {
        // A cached list is shown at once and the network request below still runs. The list may
        // therefore be set up twice, the second time from fresh data.
        final List<GameCategoryListModel> cachedCategories = ConfigUtils.getGameCategoryList();
        if (cachedCategories != null && cachedCategories.size() > 0) {
            categories = (ArrayList<GameCategoryListModel>) cachedCategories;
            setupCategories();
        }
        ApiGame.getGameCategories(new HttpCommonCallback<GameCategoryListModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(GameCategoryListModel data) {

            }

            @Override
            public void onListResult(List<GameCategoryListModel> data) {
                if (data == null) {
                    return;
                }
                categories = (ArrayList<GameCategoryListModel>) data;
                // Saved before setupCategories adds "推荐", so the cache holds only the server's
                // categories.
                ConfigUtils.saveGameCategoryList(categories);
                // Without a view the list is set up again in onViewCreated.
                if (getView() == null) {
                    return;
                }
                setupCategories();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog appears only when nothing was cached; with a cached list the
                // screen is already filled and the refresh runs quietly. onFinish uses the same
                // test, so show and dismiss stay paired.
                if (cachedCategories == null || cachedCategories.size() <= 0) {
                    LoadingDialog.show(GameCenterNewFragment.this.context);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (cachedCategories == null || cachedCategories.size() <= 0) {
                    LoadingDialog.dismiss();
                }
            }
        });

    }

    private void setupCategories() {
        if (categories == null) {
            // A null list becomes empty, so the screen still gets the single "推荐" entry.
            categories = new ArrayList<>();
        }
        GameCategoryListModel recommendModel = new GameCategoryListModel();
        recommendModel.setTypeName("推荐");
        recommendModel.setId("推荐");
        // Inserted at index 0 so that the recommended fragment comes first and is selected by
        // default. Its id is the same text, which becomes the argument to
        // AllGamesFragment.newInstance.
        categories.add(0, recommendModel);
        // The selection resets to the first entry each time categories are set up.
        selectedIndex = 0;
        initLeftAdapter();
        showSelectedCategory();
    }

    /**
     * 调整StatusBar高度
     */
    private void adjustStatusBarHeight() {
        // The placeholder view is sized to the status bar height only from KITKAT on; on older
        // versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarView != null) {
                ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight(context);
                statusBarView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Downloads may have started or finished while the screen was away, so the dot is checked
        // again on each resume.
        updateDownloadRedDot();
    }

    public void updateDownloadRedDot() {
        List<Progress> downList = DownloadManager.getInstance().getDownloading();
        // Any in-progress download shows the dot; a null or empty list hides it.
        if (downList != null && downList.size() > 0) {
            downloadRedDot.setVisibility(View.VISIBLE);
        } else {
            downloadRedDot.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        statusBarView = view.findViewById(R.id.fake_status_bar_fragment);
        downloadRedDot = view.findViewById(R.id.iv_download_red);
        downloadButton = view.findViewById(R.id.rl_download);
        downloadButton.setOnClickListener(this);
        searchLayout = view.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        leftRecyclerView = view.findViewById(R.id.recyclerViewLeft);

        contentFrame = view.findViewById(R.id.frame_content);

        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        leftRecyclerView.setLayoutManager(llm);
    }

    private void initLeftAdapter() {
        leftAdapter = new GameCenterNewLeftAdapter(categories);
        leftRecyclerView.setAdapter(leftAdapter);
        // A tap only changes the selected index and swaps the visible fragment; the category list
        // itself is not reloaded.
        leftAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                showSelectedCategory();
            }
        });
    }

    private void showSelectedCategory() {
        GameCategoryListModel selectedCategory = categories.get(selectedIndex);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Every known fragment is hidden first, so only the selected one is visible after the
        // commit.
        hideAllFragments(ft);
        // A fragment is created and added only the first time its category is chosen. Later
        // selections show the stored one, so its state is kept.
        AllGamesFragment selectedFrag = fragmentMap.get(selectedCategory.getTypeName());
        if (selectedFrag == null) {
            selectedFrag = AllGamesFragment.newInstance(selectedCategory.getId());
            ft.add(R.id.frame_content_gamecenter, selectedFrag);
            fragmentMap.put(selectedCategory.getTypeName(), selectedFrag);
        } else {
            ft.show(selectedFrag);
        }
        // Allowing state loss lets the switch commit even after state was saved, for example when
        // network results arrive late. The change may then be lost if the fragment is restored.
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        // Walks the current categories and hides each one that already has a fragment.
        for (int i = 0; i < categories.size(); i++) {
            GameCategoryListModel category = categories.get(i);
            AllGamesFragment frag = fragmentMap.get(category.getTypeName());
            if (frag != null) {
                ft.hide(frag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two views registered in initViews: the download button opens the download
        // manager and the search bar opens search.
        switch (v.getId()) {
            case R.id.rl_download:
                startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            case R.id.ll_search:
                AllSearchActivity.start(context);
                break;
        }
    }
}
