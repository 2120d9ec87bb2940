package com.zaltetia.library_base.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The app's refresh layout: a SmartRefreshLayout whose header and footer default to the classic text ones.
 */
public class CommonRefreshLayout extends SmartRefreshLayout {

    public CommonRefreshLayout(Context context) {
        super(context);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the default header and footer of every refresh layout; called once when the base library starts.
     */
    public static void init() {
        setDefaultRefreshHeaderCreater((context, layout) -> new ClassicsHeader(context));
        setDefaultRefreshFooterCreater((context, layout) -> new ClassicsFooter(context));
    }
}
