/*
 * Shows a two-pane category browser: a vertical list of category names on the left and, on the
 * right, one child RecycleAllGameFragment per category. Each child fragment is created the first
 * time its category is selected and after that is only hidden or shown. onViewCreated wires the
 * views, sizes the fake status bar, builds the category list with "热门推荐" at the front and shows
 * that entry. It then attaches the left adapter, whose clicks call showCategory. fragmentCache
 * maps each category name to its fragment, and the same name is used as the child fragment tag.
 * The header opens search, download management or messages, and two red dots show active downloads
 * and unread system messages.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseFragment;
import com.zaltetia.gamecenter.moduel.gamecenter.DownloadManagerActivity;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleAllGameLeftAdapter;
import com.zaltetia.gamecenter.moduel.recycle.fragment.RecycleAllGameFragment;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HomeRecycleFragment extends AppBaseFragment implements View.OnClickListener {

    // 左侧分类列表
    private RecyclerView leftRecycler;
    // 左侧分类适配器
    private RecycleAllGameLeftAdapter leftAdapter;
    // 当前选中的索引
    private int selectedIndex;
    // 存放所有类别的集合
    private ArrayList<String> categoryNames;
    // 已创建的分类 Fragment 缓存
    private HashMap<String, RecycleAllGameFragment> fragmentCache = new HashMap<>();

    /**
     * Kept so adjustStatusBarHeight can look up the fake status bar after onCreateView has
     * returned.
     */
    private View rootView;

    public static HomeRecycleFragment newInstance() {
        return new HomeRecycleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_recycle, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews and the steps after it work on the root held in rootView, the same view that
        // onCreateView returned.
        view = rootView;

        // initViews must run first, because adjustStatusBarHeight, setupLeftList and both dot
        // updates use the views it finds. loadCategories must come before setupLeftList, because
        // the adapter is built from categoryNames.
        initViews(view);
        // 1. 动态设置状态栏高度
        adjustStatusBarHeight();
        // 2. 加载分类数据
        loadCategories();
        // 3. 设置左侧分类
        setupLeftList();

        // 更新下载红点
        updateDownloadDot();
        // 更新消息红点
        updateMsgDot();
    }

    // 动态设置状态栏高度
    private void adjustStatusBarHeight() {
        // The placeholder is resized only on KITKAT and above; older versions keep its layout
        // height. A layout without the placeholder is skipped by the null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = rootView.findViewById(R.id.fake_status_bar_fragment);
            if (statusBarView != null) {
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                params.height = StatusBarUtil.getStatusBarHeight(context);
                statusBarView.setLayoutParams(params);
            }
        }
    }

    // 自定义下载数标记
    private ImageView msgRedDot, downloadRedDot;
    private RelativeLayout downloadButton, msgButton, searchButton;
    private LinearLayout searchLayout;

    private void initViews(View view) {
        // 自定义搜索框
        searchLayout = view.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);

        // 左侧分类列表
        leftRecycler = view.findViewById(R.id.recyclerViewLeft);
        int orientation = LinearLayoutManager.VERTICAL; // 垂直排列（列表）
        leftRecycler.setLayoutManager(new LinearLayoutManager(context, orientation, false));

        // 自定义状态标记区域
        msgRedDot = view.findViewById(R.id.iv_msg_red);
        downloadRedDot = view.findViewById(R.id.iv_download_red);
        downloadButton = view.findViewById(R.id.rl_download);
        downloadButton.setOnClickListener(this);
        msgButton = view.findViewById(R.id.rl_msg);
        msgButton.setOnClickListener(this);
        searchButton = view.findViewById(R.id.rl_search);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The search strip and the search icon open the same screen. The message button sends a
        // logged-out user to phone login instead of the message list.
        switch (v.getId()) {
            case R.id.ll_search:
            case R.id.rl_search:
                AllSearchActivity.start(context);
                break;
            case R.id.rl_download: // 下载管理
                startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            case R.id.rl_msg: // 消息中心
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                IntentUtils.startSystemMessages(context);
                break;
        }
    }

    // 加载分类列表
    public void loadCategories() {
        // The resource array is copied into a mutable list so that the recommendation entry can be
        // inserted at index 0. List position n then maps to array entry n-1; for example, position
        // 3 is the third array entry. The first entry is shown at once, before the left adapter
        // exists.
        String[] categories = getResources().getStringArray(R.array.abcd);
        categoryNames = new ArrayList<>(Arrays.asList(categories));
        categoryNames.add(0, "热门推荐");
        // 加载热门推荐
        showCategory(categoryNames.get(0));
    }

    // 设置左侧分类列表
    private void setupLeftList() {
        // The adapter receives this same list, so adapter positions match categoryNames indexes.
        leftAdapter = new RecycleAllGameLeftAdapter(categoryNames);
        leftRecycler.setAdapter(leftAdapter);
        // 点击事件：切换右侧内容
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                selectedIndex = position;
                showCategory(categoryNames.get(selectedIndex));
            }
        });
    }

    // 显示对应分类的游戏列表
    private void showCategory(String category) {
        // 使用Fragment替换右侧内容
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // 先隐藏所有其他的Fragment
        hideAllCategories(ft);
        // 获取目标Fragment
        RecycleAllGameFragment targetFragment = fragmentCache.get(category);
        // A name seen for the first time gets a new fragment, added to the content frame with the
        // name as its tag. A cached fragment is only shown, so its state survives switching back.
        // Because the name is both the cache key and the tag, two identical names share one
        // fragment.
        if (targetFragment == null) {
            // 缓存没有时创建新Fragment, 并缓存
            targetFragment = RecycleAllGameFragment.newInstance(category);
            ft.add(R.id.frame_content_recycle, targetFragment, category);
            fragmentCache.put(category, targetFragment);
        } else {
            // Fragment存在 直接显示
            ft.show(targetFragment);
        }
        // The hides queued by hideAllCategories and the add or show are applied in one commit. The
        // target is hidden and then shown within the same transaction, so it ends up visible.
        ft.commit();
    }

    // 隐藏当前所有Fragment
    private void hideAllCategories(FragmentTransaction ft) {
        // Walks every category rather than only the cache. After state restoration, fragmentCache
        // starts empty while the child manager already holds fragments tagged by name. Those
        // fragments are found by tag, put back into the cache and hidden, so showCategory does not
        // add them a second time.
        for (int i = 0; i < categoryNames.size(); i++) {
            String category = categoryNames.get(i);
            RecycleAllGameFragment fragment = fragmentCache.get(category);
            if (fragment == null) {
                // 恢复时由系统重建的Fragment重新加入缓存
                fragment = (RecycleAllGameFragment) getChildFragmentManager().findFragmentByTag(category);
                if (fragment != null) {
                    fragmentCache.put(category, fragment);
                }
            }
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 更新下载红点
    public void updateDownloadDot() {
        List<Progress> downloadingList = DownloadManager.getInstance().getDownloading();
        // 有下载任务时显示红点
        if (downloadingList != null && downloadingList.size() > 0) {
            downloadRedDot.setVisibility(View.VISIBLE);
        } else {
            downloadRedDot.setVisibility(View.GONE);
        }
    }
    // 更新未读系统消息红点
    public void updateMsgDot() {
        int sysMsgCount = ConfigUtils.getNoReadMsgCount();
        // 检测是否有未读系统消息，并更新红点
        if (sysMsgCount > 0) {
            msgRedDot.setVisibility(View.VISIBLE);
        } else {
            msgRedDot.setVisibility(View.GONE);
        }
    }

}
