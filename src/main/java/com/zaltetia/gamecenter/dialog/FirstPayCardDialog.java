/*
 * Shows a card image dialog with a close button, built through a chain: create(), then setType and
 * setClickListener, then build(). The type passes through a static Bundle into the fragment
 * arguments and is read back in onCreate, while the click listener stays in a field. Tapping the
 * image dismisses the dialog and then runs the listener; tapping close only dismisses.
 */
package com.zaltetia.gamecenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.library_base.base.BaseFragmentDialog;

public class FirstPayCardDialog extends BaseFragmentDialog {
    private static FirstPayCardDialog instance;
    private static Bundle args;
    private int type;
    private View.OnClickListener clickListener;

    public static FirstPayCardDialog create() {
        instance = new FirstPayCardDialog();
        args = new Bundle();
        return instance;
    }

    /**
     * Stored under "Type"; onCreate reads it back with getInt, so type is 0 when no value was set.
     */
    public FirstPayCardDialog setType(int type) {
        this.args.putInt("Type", type);
        return instance;
    }

    public FirstPayCardDialog setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return instance;
    }

    public FirstPayCardDialog build() {
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("Type");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_first_pay_card, null);
        ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);
        ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        return view;
    }
}
