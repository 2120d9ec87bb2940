/*
 * A Fragment base class that logs lifecycle callbacks and switches shared loading, empty and
 * no-network states. It keeps the context and activity passed to onAttach. showLoading opens
 * LoadingDialog at most once until it is closed, and the content, empty and network-error methods
 * close it first. State views are found by fixed ids in the root view, so these methods do nothing
 * before the view exists or when the layout lacks those ids.
 */
package com.zaltetia.library_base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.zaltetia.library_base.R;
import com.zaltetia.library_base.utils.DebugUtils;

/**
 * Fragment基类
 */
public class YxBaseFragment extends Fragment {

    /**
     * The tag is always this base class's name; currentClassName puts the subclass name into each
     * message.
     */
    public static final String TAG = YxBaseFragment.class.getSimpleName();

    /**
     * Simple name of this fragment's class, set in onCreate.
     */
    public String currentClassName = "";

    public Context context;
    public FragmentActivity activity;

    /**
     * True while a loading dialog opened by showLoading is up.
     */
    private boolean loadingShown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass returns the concrete subclass, so logs name the actual fragment.
        currentClassName = getClass().getSimpleName();
        logLifecycle("onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        logLifecycle("onStop");
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog before the view goes away keeps it from outlasting the screen that
        // opened it.
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle("onDestroy");
    }

    private void logLifecycle(String method) {
        // Lifecycle logs are written only when DebugUtils.isDebug returns true.
        if (context != null && DebugUtils.isDebug(context)) {
            Log.i(TAG, currentClassName + " 生命周期方法调用：" + method + "（）");
        }
    }

    /**
     * 显示加载中弹窗，showContentView 或 showEmptyView 时关闭
     */
    public void showLoading() {
        // Nothing happens before onAttach has set activity; the flag stops repeated calls from
        // opening more dialogs.
        if (activity != null && !loadingShown) {
            loadingShown = true;
            LoadingDialog.show(activity);
        }
    }

    /**
     * LoadingDialog.dismiss is called only when this fragment's showLoading set the flag.
     */
    private void hideLoading() {
        if (loadingShown) {
            loadingShown = false;
            LoadingDialog.dismiss();
        }
    }

    /**
     * 显示内容，隐藏无数据显示样式
     */
    public void showContentView() {
        hideLoading();
        hideNetErrorView();
        View emptyView = findView(R.id.ll_empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无数据显示样式
     */
    public void showEmptyView() {
        hideLoading();
        hideNetErrorView();
        View emptyView = findView(R.id.ll_empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示无网络显示样式，点击重试按钮时回调 listener
     */
    public void showNetErrorView(final View.OnClickListener listener) {
        // Unlike showContentView and showEmptyView, this leaves the empty view's visibility
        // unchanged.
        hideLoading();
        View noNetView = findView(R.id.ll_no_net_view);
        View retryButton = findView(R.id.btn_no_net_view);
        // Without the no-network container nothing is shown and no retry handler is attached.
        if (noNetView == null) {
            return;
        }
        noNetView.setVisibility(View.VISIBLE);
        if (retryButton != null) {
            // The wrapper lets a null listener pass: the button stays clickable but does nothing.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        // 拦截点击，防止穿透到下层
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 隐藏无网络显示样式
     */
    public void hideNetErrorView() {
        View noNetView = findView(R.id.ll_no_net_view);
        if (noNetView != null) {
            noNetView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the fragment has no view (before onCreateView or after onDestroyView) or
     * the id is absent.
     */
    private View findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
}
