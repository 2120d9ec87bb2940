/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves at
 * the version the app was written for. Only the members the app and its RefreshFooterWrapper use.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while pulled: Translate moves with the content, Scale is stretched into the gap.
 */
public enum SpinnerStyle {
    Translate, Scale
}
