/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves at
 * the version the app was written for. A plain pull detector: pulling down at the top refreshes, pulling up at the
 * bottom loads more; callers finish, enable or disable both.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.impl.RefreshFooterWrapper;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Holds one content view (laid out full size), an optional header above it and an optional footer below it.
 * The spinner is how far the content is pulled: positive shows the header, negative the footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    protected View mContent;
    protected RefreshHeader mHeader;
    protected RefreshFooter mFooter;
    protected RefreshState mState = RefreshState.None;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadmoreListener mLoadmoreListener;

    protected boolean mEnableRefresh = true;
    /** Off until a load-more listener is set, unless a caller set it explicitly. */
    protected boolean mEnableLoadmore = false;
    protected boolean mManualLoadmore = false;
    protected boolean mEnableFooterTranslationContent = true;
    /**
     * Stored but never read in this stub, so nothing bounces when a fling reaches an end of the
     * content; in the library this flag turns that over-scroll bounce on or off.
     */
    protected boolean mEnableOverScrollBounce = true;
    /**
     * Stored but never read in this stub, which only detects pulls through its own touch handling;
     * in the library this flag turns nested scrolling with the content and the parent on or off.
     */
    protected boolean mEnableNestedScroll = false;
    protected boolean mLoadmoreFinished = false;

    protected int mSpinner;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPartsInitialized;
    private int mFooterBackgroundColor;
    private final Paint mPaint = new Paint();
    private final int mTouchSlop;
    private float mTouchY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgoundForFooter(int backgroundColor) {
            mFooterBackgroundColor = backgroundColor;
            setWillNotDraw(false);
            invalidate();
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are passed only to the superclass, so this stub ignores the layout's XML
     * attributes such as srlEnableRefresh or srlHeaderHeight; the library reads them here, so
     * settings given in XML take no effect in this stub and only the setters count.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (60 * density);
    }

    /** The header every layout without its own header gets. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    /** The footer every layout without its own footer gets. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    // ---------------------------------------------------------------- children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findParts();
        if (mHeader == null && sHeaderCreater != null) {
            mHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            addPart(mHeader.getView());
        }
        if (mFooter == null && sFooterCreater != null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            mFooter.setLoadmoreFinished(mLoadmoreFinished);
            addPart(mFooter.getView());
        }
    }

    private void addPart(View view) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Header and footer are the children that implement them; the first other child is the content. A third
     * child that is a plain view becomes the footer through RefreshFooterWrapper.
     */
    private void findParts() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (mHeader == null) mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                if (mFooter == null) mFooter = (RefreshFooter) child;
            } else if (mFooter != null && mFooter.getView() == child
                    || mHeader != null && mHeader.getView() == child) {
                // already a part
            } else if (mContent == null) {
                mContent = child;
            } else if (mFooter == null && count == 3 && i == 2) {
                mFooter = new RefreshFooterWrapper(child);
            }
        }
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int partWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int partHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null) {
            View view = mHeader.getView();
            measureChild(view, partWidth, partHeight);
            if (view.getMeasuredHeight() > 0) mHeaderHeight = view.getMeasuredHeight();
        }
        if (mFooter != null) {
            View view = mFooter.getView();
            measureChild(view, partWidth, partHeight);
            if (view.getMeasuredHeight() > 0) mFooterHeight = view.getMeasuredHeight();
        }
        if (!mPartsInitialized && (mHeader != null || mFooter != null)) {
            mPartsInitialized = true;
            if (mHeader != null) {
                mHeader.onInitialized(mKernel, mHeaderHeight, extend(mHeaderHeight));
            }
            if (mFooter != null) {
                mFooter.onInitialized(mKernel, mFooterHeight, extend(mFooterHeight));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View view = mHeader.getView();
            view.layout(0, -view.getMeasuredHeight(), width, 0);
        }
        if (mFooter != null) {
            View view = mFooter.getView();
            view.layout(0, height, width, height + view.getMeasuredHeight());
        }
        applySpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSpinner < 0 && mFooterBackgroundColor != 0) {
            mPaint.setColor(mFooterBackgroundColor);
            canvas.drawRect(0, getHeight() + mSpinner, getWidth(), getHeight(), mPaint);
        }
        super.dispatchDraw(canvas);
    }

    private int extend(int height) {
        return (int) (height * (MAX_DRAG_RATE - 1));
    }

    // ---------------------------------------------------------------- pulling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(ev);
                }
                if (mDragging) {
                    int offset = (int) ((ev.getY() - mTouchY) * DRAG_RATE);
                    offset = mDragDown ? Math.max(0, Math.min(offset, (int) (mHeaderHeight * MAX_DRAG_RATE)))
                            : Math.min(0, Math.max(offset, (int) (-mFooterHeight * MAX_DRAG_RATE)));
                    moveSpinner(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean mDragDown;

    /** A pull down where the content cannot scroll up, or a pull up where it cannot scroll down, starts a drag. */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        if (mDragging || mState != RefreshState.None || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mEnableRefresh && !canScroll(mContent, -1, ev.getX(), ev.getY())) {
            mDragDown = true;
        } else if (dy < 0 && mEnableLoadmore && !canScroll(mContent, 1, ev.getX(), ev.getY())) {
            mDragDown = false;
        } else {
            return;
        }
        mDragging = true;
        mTouchY = ev.getY();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setState(mDragDown ? RefreshState.PullDownToRefresh : RefreshState.PullToUpLoad);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Whether the view, or a child under the point, can still scroll in the direction. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void release() {
        if (mSpinner >= mHeaderHeight && mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mSpinner <= -mFooterHeight && mState == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            setState(RefreshState.None);
            animSpinner(0);
        }
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        applySpinner();
        if (spinner > 0 && mHeader != null) {
            float percent = spinner / (float) mHeaderHeight;
            if (mDragging) {
                mHeader.onPullingDown(percent, spinner, mHeaderHeight, extend(mHeaderHeight));
            } else {
                mHeader.onReleasing(percent, spinner, mHeaderHeight, extend(mHeaderHeight));
            }
        } else if (spinner < 0 && mFooter != null) {
            float percent = -spinner / (float) mFooterHeight;
            if (mDragging) {
                mFooter.onPullingUp(percent, -spinner, mFooterHeight, extend(mFooterHeight));
            } else {
                mFooter.onPullReleasing(percent, -spinner, mFooterHeight, extend(mFooterHeight));
            }
        }
        if (mDragging && spinner > 0) {
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (mDragging && spinner < 0) {
            boolean canLoad = !mLoadmoreFinished && -spinner >= mFooterHeight;
            setState(canLoad ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        }
    }

    private void applySpinner() {
        if (mContent != null && (mSpinner >= 0 || mEnableFooterTranslationContent)) {
            mContent.setTranslationY(mSpinner);
        }
        if (mHeader != null) {
            translatePart(mHeader, Math.max(mSpinner, 0));
        }
        if (mFooter != null) {
            translatePart(mFooter, Math.min(mSpinner, 0));
        }
        if (mFooterBackgroundColor != 0) {
            invalidate();
        }
    }

    private static void translatePart(RefreshInternal part, int spinner) {
        View view = part.getView();
        if (part.getSpinnerStyle() == SpinnerStyle.Scale && view.getHeight() > 0) {
            // stretched into the gap: keep the far edge fixed and scale towards the content
            view.setPivotY(spinner > 0 ? 0 : view.getHeight());
            view.setScaleY(Math.min(1f, Math.abs(spinner) / (float) view.getHeight()));
        }
        view.setTranslationY(spinner);
    }

    private void animSpinner(int to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == to) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animSpinner(mHeaderHeight);
        if (mHeader != null) {
            mHeader.onStartAnimator(this, mHeaderHeight, extend(mHeaderHeight));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(1000);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animSpinner(-mFooterHeight);
        if (mFooter != null) {
            mFooter.onStartAnimator(this, mFooterHeight, extend(mFooterHeight));
        }
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore(1000);
        }
    }

    /** Closes the header (or footer) after the delay, if it is still working. */
    private void finish(final RefreshState working, int delayed, final boolean success) {
        postDelayed(() -> {
            if (mState != working) {
                return;
            }
            boolean header = working == RefreshState.Refreshing;
            setState(header ? RefreshState.RefreshFinish : RefreshState.LoadFinish);
            RefreshInternal part = header ? mHeader : mFooter;
            int keep = part != null ? part.onFinish(this, success) : 0;
            postDelayed(() -> {
                setState(RefreshState.None);
                animSpinner(0);
            }, keep);
        }, delayed);
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        mManualLoadmore = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enable) {
        mEnableFooterTranslationContent = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enable) {
        mEnableOverScrollBounce = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enable) {
        mEnableNestedScroll = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        mEnableLoadmore = mEnableLoadmore || (!mManualLoadmore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadmoreListener(listener);
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        if (mFooter != null) {
            mFooter.setLoadmoreFinished(finished);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        finish(RefreshState.Refreshing, delayed, success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        return finishLoadmore(delayed, true);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed, boolean success) {
        finish(RefreshState.Loading, delayed, success);
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    /**
     * Starts a refresh as if pulled: the state is Refreshing at once, the listener runs on the next frame.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.Refreshing);
        post(() -> {
            if (mState == RefreshState.Refreshing) {
                setState(RefreshState.None);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState != RefreshState.None || !mEnableLoadmore || mLoadmoreFinished) {
            return false;
        }
        setState(RefreshState.Loading);
        post(() -> {
            if (mState == RefreshState.Loading) {
                setState(RefreshState.None);
                startLoadmore();
            }
        });
        return true;
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Child params: the background colour a footer asks the layout to paint behind it, and its spinner style.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int backgroundColor = 0;
        public SpinnerStyle spinnerStyle = null;

        /**
         * Passes attrs only to the margin params, so this stub ignores the child attributes
         * layout_srlBackgroundColor and layout_srlSpinnerStyle that the library reads here;
         * backgroundColor stays 0 and spinnerStyle stays null whatever the XML says.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
