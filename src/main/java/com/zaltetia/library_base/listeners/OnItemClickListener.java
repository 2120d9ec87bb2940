/*
 * Callback for a click on one list item, receiving the clicked view and its position.
 */
package com.zaltetia.library_base.listeners;

import android.view.View;

/**
 * 列表条目点击监听
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
