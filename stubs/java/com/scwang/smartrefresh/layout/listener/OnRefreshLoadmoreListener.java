/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves at
 * the version the app was written for. Only the members the app and its RefreshFooterWrapper use.
 */
package com.scwang.smartrefresh.layout.listener;

/**
 * Both listeners in one.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
