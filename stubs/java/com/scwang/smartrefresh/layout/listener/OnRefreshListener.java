/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves at
 * the version the app was written for. Only the members the app and its RefreshFooterWrapper use.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a pull down (or autoRefresh) starts a refresh.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
