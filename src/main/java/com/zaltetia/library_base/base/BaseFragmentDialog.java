/*
 * Base for dialog fragments with a transparent, title-less, full-width window that neither the
 * back key nor an outside touch can close. Subclasses supply the content through createView and
 * may adjust the dialog through setupDialog, getWindowAnimations and getDimAmount. showDialog is
 * the entry point: it stores the host in a static field shared by all subclasses, returns early if
 * the dialog is already showing, then removes and re-adds this fragment. The showing flag is set
 * in show and cleared on dismiss or view teardown, so it covers the gap before the Dialog itself
 * reports showing.
 */
package com.zaltetia.library_base.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltetia.library_base.R;

public abstract class BaseFragmentDialog extends DialogFragment {

    /**
     * 显示的时候activity 赋值，关闭后activity 置空
     */
    protected static FragmentActivity activity;

    public static final String INTENT_KEY_MODEL = "IntentKeyModel";

    /**
     * Set before the fragment transaction runs, so a second showDialog right after the first sees
     * the dialog as showing even while getDialog() is still null.
     */
    protected boolean showing = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set here because the Dialog is built from this style after onCreate.
        setStyle(STYLE_NORMAL, R.style.YX_CustomBaseFragmentDialog);
        super.onCreate(savedInstanceState);
    }

    // view
    protected abstract View createView(LayoutInflater inflater);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
            // A return of 0 keeps the style's default window animation.
            int animationStyleId = getWindowAnimations();
            if(animationStyleId!=0){
                getDialog().getWindow().setWindowAnimations(animationStyleId);
            }
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);// 点击空白处不能关闭

        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK stops the back key from closing the dialog; all other
                // keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        setupDialog();

        return createView(inflater);
    }

    public void setupDialog() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        activity = null;
        showing = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        showing = false;
    }

    public void showDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            this.activity = activity;
            if (isDialogShowing()) {
                return;
            }

            if (this.activity == null || this.activity.getSupportFragmentManager() == null) {
                return;
            }

            FragmentManager fm = this.activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Removes this fragment in its own transaction before show adds it again; any
            // exception from either step is swallowed by the empty catch.
            fragmentTransaction.remove(this).commit();

            show(fm, this.activity.getLocalClassName());
        } catch (Exception e) {

        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    public boolean isDialogShowing() {
        // True from show() until dismiss, dismissAllowingStateLoss or onDestroyView clears the
        // flag, and also whenever the Dialog reports it is showing.
        return showing || (getDialog() != null && getDialog().isShowing());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = getDimAmount();
            // Applied in onStart, when the Dialog window exists, so the width fills the screen and
            // the height wraps the content.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public float getDimAmount(){
        return 0.65f;
    }

    @Override
    public void onDestroyView() {
        showing = false;
        activity = null;
        super.onDestroyView();
    }

    public int getWindowAnimations(){
        return 0;
    }
}
