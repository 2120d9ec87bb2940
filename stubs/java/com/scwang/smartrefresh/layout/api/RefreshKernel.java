/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves at
 * the version the app was written for. Only the members the app and its RefreshFooterWrapper use.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The layout's side, handed to headers and footers in onInitialized.
 */
public interface RefreshKernel {
    /** Fills the gap that the pulled-up footer opens with this colour (0 = none). */
    RefreshKernel requestDrawBackgoundForFooter(int backgroundColor);
}
