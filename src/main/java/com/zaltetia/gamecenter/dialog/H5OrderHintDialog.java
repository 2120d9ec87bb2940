/*
 * Shows an order hint with a close image and an OK image; both dismiss the dialog, and OK then
 * calls the OnOkListener if one was set.
 */
package com.zaltetia.gamecenter.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.library_base.base.BaseFragmentDialog;

public class H5OrderHintDialog extends BaseFragmentDialog {

    /**
     * Needs to be set before the user taps OK; with a null listener, OK behaves like close.
     */
    public void setOkListener(OnOkListener okListener) {
        this.okListener = okListener;
    }

    private OnOkListener okListener;


    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_h5_order_hint, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView ivOk = (ImageView) view.findViewById(R.id.iv_ok);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(okListener != null) {
                    okListener.onOk();
                }
            }
        });
        return view;
    }

    /**
     * Callback with no arguments, run after dismissal when OK is tapped.
     */
    public interface OnOkListener {
        void onOk();
    }
}
