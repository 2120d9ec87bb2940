// Stand-in for MZBannerView's holder type (com.github.pinguo-zhouwei:MZBannerView), which no
// registry serves. Only the members the app uses, written from its callers.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the page view of one banner item.
 */
public interface MZViewHolder<T> {
    /** Creates the page view. */
    View createView(Context context);

    /** Shows data, the item at position, in the view made by createView. */
    void onBind(Context context, int position, T data);
}
