/*
 * Shows a single app-wide loading dialog held in a static field. Each show first dismisses the
 * current dialog, then builds a new one that cannot be cancelled, has no dim, and shows a loading
 * layout with a message. dismiss and isShowing act on the same field, so only one loading dialog
 * is tracked at a time.
 */
package com.zaltetia.library_base.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltetia.library_base.R;

/**
 * 加载中 刷新进度
 */
public class LoadingDialog {

    private static final String DEFAULT_MESSAGE = "加载中";

    private static AlertDialog dialog;

    public static void show(Context context) {
        showWithMessage(context, DEFAULT_MESSAGE);
    }

    public static void showWithMessage(Context context, String message) {
        try {
            dismiss();
            // Failures while building or showing, such as from a context that cannot host a
            // dialog, are printed and swallowed.
            dialog = new AlertDialog.Builder(context, R.style.YX_AlertDialogStyle).create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallowing the back and search keys leaves dismiss() as the way to close it.
                    return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.show();
            // The content is set after show(), when the dialog window already exists, so the view
            // and window attributes can be replaced.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_yx_loading, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_loading_content);
            textView.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0f;
            window.setAttributes(windowParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            // The field is cleared even when dismiss throws, so the next show never finds a stale
            // dialog.
            dialog = null;
        }
    }

    public static boolean isShowing(){
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }
}
