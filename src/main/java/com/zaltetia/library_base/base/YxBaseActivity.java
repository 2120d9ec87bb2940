/*
 * Activity base that records its subclass name in a static field and logs each lifecycle callback
 * when DebugUtils reports debug. It tints the status bar after every setContentView. It also shows
 * and hides shared empty-state and no-network panels, found by fixed ids in the layout the
 * subclass set. When a panel's views are absent these calls do nothing, and exceptions inside them
 * are swallowed. The show methods act only when a panel is GONE, so repeated show calls keep the
 * first message, image and listener.
 */
package com.zaltetia.library_base.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.library_base.R;
import com.zaltetia.library_base.utils.DebugUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

/**
 * Activity基类
 */

public class YxBaseActivity extends AppCompatActivity {

    public static final String TAG = YxBaseActivity.class.getSimpleName();

    public static final String INTENT_KEY_BASE_MODEL = "IntentKeyBaseModel";

    /**
     * Holds the simple name of the activity created most recently, which need not be the one in
     * front; returning to an older activity does not update it.
     */
    public static String currentClassName = "";

    static {
        // Turned on once at class load, before any subclass inflates a layout that uses vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public YxBaseActivity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point to this instance, so subclasses and inner listeners can reach it
        // without a qualified this.
        activity = this;
        context = this;

        currentClassName = getClass().getSimpleName();

        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onCreate（）");
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The status bar is reset to the default color with alpha 40 after each layout change, so
        // any custom color must be set after setContentView.
        setStatusBarDefault();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        setStatusBarDefault();
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(String color, int statusBarAlpha) {
        // color must be a string Color.parseColor accepts, such as "#RRGGBB"; any other string
        // throws IllegalArgumentException.
        StatusBarUtil.setColor(activity, Color.parseColor(color), statusBarAlpha);
    }

    /**
     * 设置状态栏颜色
     */
    public void setMainStatusBar() {
        // Passes alpha 0, where the default and white variants pass 40.
        StatusBarUtil.setColor(YxBaseActivity.this, ContextCompat.getColor(context, R.color.yxColorMain), 0);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarDefault() {
        StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, R.color.yxColorStatusBar), 40);
    }

    /**
     * 设置状态栏颜色为白色
     */
    public void setStatusBarWhite() {
        StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, R.color.yxColorWhite), 40);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onStart（）");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onRestart（）");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onResume（）");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onPause（）");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onStop（）");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugUtils.isDebug(context)) {
            Log.i(TAG, getLocalClassName() + " 生命周期方法调用：onDestroy（）");
        }
    }

    /**
     * 显示无数据显示样式
     *
     * @param msg  显示提示文字
     * @param res  图片资源
     * @param type 1只显示文字，2只显示图片，其他都显示
     */
    public void showEmptyView(String msg, @DrawableRes int res, int type) {
        try {
            LinearLayout emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
            ImageView mImage = (ImageView) findViewById(R.id.iv_empty);
            TextView mMsg = (TextView) findViewById(R.id.tv_empty);
            // Only a hidden panel is filled in; if the panel is already visible, new text, image
            // and type are ignored until hideEmptyView runs.
            if (emptyView != null && emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
                // A res of -1 keeps the layout's image, and an empty msg keeps the current text.
                if (res != -1 && mImage != null) {
                    mImage.setImageResource(res);
                }
                if (!TextUtils.isEmpty(msg) && mMsg != null) {
                    mMsg.setText(msg);
                }
                // Type 1 shows only the text, 2 only the image, and any other value shows both;
                // showEmptyText passes (null, -1, 1), which keeps the current text and hides the
                // image.
                if(1==type){
                    mMsg.setVisibility(View.VISIBLE);
                    mImage.setVisibility(View.GONE);
                }else if(2==type){
                    mMsg.setVisibility(View.GONE);
                    mImage.setVisibility(View.VISIBLE);
                }else {
                    mMsg.setVisibility(View.VISIBLE);
                    mImage.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {

        }

    }
    public void showEmptyImage() {
        showEmptyView(null,-1,2);
    }
    public void showEmptyText() {
        showEmptyView(null,-1,1);
    }

    /**
     * 隐藏无数据显示样式
     */
    public void hideEmptyView() {
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无网络显示样式
     */
    public void showNoNetView(final View.OnClickListener listener) {
        try {
            LinearLayout noNetView = (LinearLayout) findViewById(R.id.ll_no_net_view);
            LinearLayout noNeBtText = (LinearLayout) findViewById(R.id.btn_no_net_view);
            ImageView mImage = (ImageView) findViewById(R.id.iv_net);
            // Listeners are attached only when the panel goes from GONE to VISIBLE, so a later
            // call with a different listener while the panel is up has no effect.
            if (noNetView != null && noNetView.getVisibility() == View.GONE) {
                noNetView.setVisibility(View.VISIBLE);
                // The retry button forwards taps to the given listener; with a null listener a tap
                // has no effect.
                noNeBtText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
                // 拦截点击，防止穿透到下层
                noNetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } catch (Exception e) {

        }

    }

    /**
     * 隐藏无网络显示样式
     */
    public void hideNoNetView() {
        try {
            LinearLayout noNetView = (LinearLayout) findViewById(R.id.ll_no_net_view);
            if (noNetView != null && noNetView.getVisibility() == View.VISIBLE) {
                noNetView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
}
