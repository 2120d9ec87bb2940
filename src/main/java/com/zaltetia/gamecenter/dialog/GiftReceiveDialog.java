/*
 * Shows the details of one received gift: its name, details, usage text and code, with a button
 * that copies the code to the clipboard. newInstance puts the GiftModel into the arguments as a
 * Serializable, onCreate reads it back into the gift field, and createView fills the text views
 * from it. createView dereferences gift without a check, so the dialog needs to be created through
 * newInstance with a non-null model.
 */
package com.zaltetia.gamecenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GiftModel;
import com.zaltetia.library_base.base.BaseFragmentDialog;
import com.zaltetia.library_base.utils.ClipUtils;
import com.zaltetia.library_base.utils.ToastUtils;

public class GiftReceiveDialog extends BaseFragmentDialog {

    private GiftModel gift;
    private View.OnClickListener clickListener;

    public GiftReceiveDialog() {
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static GiftReceiveDialog newInstance(GiftModel giftModel) {
        GiftReceiveDialog fragment = new GiftReceiveDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("IntentKeyModel", giftModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setupDialog() {
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gift = (GiftModel) getArguments().getSerializable("IntentKeyModel");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_gift_receive, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDetails = (TextView) view.findViewById(R.id.tv_gift_details);
        TextView tvUse = (TextView) view.findViewById(R.id.tv_gift_use);
        TextView tvCode = (TextView) view.findViewById(R.id.tv_gift_code);
        TextView tvCopy = (TextView) view.findViewById(R.id.tv_copy);

        ImageView ivClose = (ImageView) view.findViewById(R.id.btn_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            // Copying leaves the dialog open; the toast is shown first, then the card code is
            // copied using the hosting activity.
            @Override
            public void onClick(View v) {
                ToastUtils.show("内容已经复制到剪切板");
                ClipUtils.copyText(getActivity(), gift.getCardCdk());
            }
        });

        tvTitle.setText(gift.getName());
        tvDetails.setText(gift.getDetails());
        tvUse.setText(gift.getSynopsis());
        // The code shown here is the same value the copy button puts on the clipboard.
        tvCode.setText(gift.getCardCdk());
        return view;
    }
}
