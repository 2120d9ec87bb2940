/*
 * Builds and shows a general prompt dialog with a title, content text, a left and right button
 * pair or one single button, an optional extra button and an optional checkbox row. Callers chain
 * create(), any setters and then build(). create() replaces the shared static dialog and Bundle,
 * the setters write texts into that Bundle while keeping click listeners in instance fields, and
 * build() attaches the Bundle as the fragment arguments. onCreate copies the arguments into
 * fields, and createView lays out the view from them and wires each button to dismiss before
 * calling its listener.
 */
package com.zaltetia.gamecenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.library_base.base.BaseFragmentDialog;

/**
 * 通用提示弹框
 */

public class CommonDialog extends BaseFragmentDialog {
    /**
     * Static dialog and Bundle filled by the builder chain; each create() call replaces both, so a
     * chain must reach build() before create() is called again.
     */
    private static CommonDialog instance;
    private static Bundle args;
    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private String singleBtnText;
    private String otherBtnText;
    private String cbHintText;//点击框的提示文字
    private boolean checked;//点击框是否选中
    private View.OnClickListener otherBtnListener;
    private View.OnClickListener leftBtnListener;
    private View.OnClickListener rightBtnListener;
    private View.OnClickListener singleBtnListener;

    /**
     * Starts a chain with a fresh dialog and an empty Bundle; the returned dialog has no arguments
     * until build() runs.
     */
    public static CommonDialog create() {
        instance = new CommonDialog();
        args = new Bundle();
        return instance;
    }

    public CommonDialog setTitle(String title) {
        args.putString("title", title);
        return instance;
    }

    public CommonDialog setContent(String content) {
        args.putString("content", content);
        return instance;
    }

    /**
     * Text goes into the Bundle but the listener is kept only in this field; a non-empty text also
     * makes the extra button visible in createView.
     */
    public CommonDialog setOtherButton(String otherBtnText, View.OnClickListener otherBtnListener){
        args.putString("otherBtnText", otherBtnText);
        this.otherBtnListener = otherBtnListener;
        return instance;
    }

    /**
     * The left button's text replaces the layout's default label only when non-empty; its listener
     * runs after the dialog has dismissed.
     */
    public CommonDialog setLeftButton(String leftBtnText, View.OnClickListener leftBtnListener) {
        args.putString("leftBtnText", leftBtnText);
        this.leftBtnListener = leftBtnListener;
        return instance;
    }

    public CommonDialog setRightButton(String rightBtnText, View.OnClickListener rightBtnListener) {
        args.putString("rightBtnText", rightBtnText);
        this.rightBtnListener = rightBtnListener;
        return instance;
    }
    /**
     * A non-empty single-button text takes precedence over the left and right buttons: createView
     * hides the two-button row and shows only this one.
     */
    public CommonDialog setSingleButton(String singleBtnText, View.OnClickListener singleBtnListener) {
        args.putString("singleBtnText", singleBtnText);
        this.singleBtnListener = singleBtnListener;
        return instance;
    }
    /**
     * The checkbox row appears only when the listener is non-null; the hint text and the initial
     * checked state are stored in the Bundle either way.
     */
    public CommonDialog setCheckBox(String cbHintText,boolean isChecked,OnDialogCheckedChangeListener dialogCheckedChangeListener) {
        args.putString("cbHintText", cbHintText);
        args.putBoolean("isChecked", isChecked);
        this.checkedChangeListener = dialogCheckedChangeListener;
        return instance;
    }


    /**
     * Must come after all setters so that onCreate sees their values in the arguments.
     */
    public CommonDialog build() {
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as null and the checkbox state defaults to false, so unset parts fall
        // back to the layout's defaults in createView.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            content = arguments.getString("content");
            leftBtnText = arguments.getString("leftBtnText");
            rightBtnText = arguments.getString("rightBtnText");
            singleBtnText = arguments.getString("singleBtnText");
            otherBtnText = arguments.getString("otherBtnText");
            cbHintText = arguments.getString("cbHintText");
            checked = arguments.getBoolean("isChecked",false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_layout_common, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        final Button btnCancel = (Button) view.findViewById(R.id.btnCancle);
        final Button btnOK = (Button) view.findViewById(R.id.btnOK);
        RelativeLayout llBtnTwo = (RelativeLayout) view.findViewById(R.id.llBtnTwo);
        LinearLayout llBtnSingle = (LinearLayout) view.findViewById(R.id.llBtnSingle);
        Button btnSingle = (Button) view.findViewById(R.id.btnSingle);
        Button btnOther = (Button) view.findViewById(R.id.btnOther);

        //添加不再提示按钮
        LinearLayout ll_no_alert = (LinearLayout)view.findViewById(R.id.ll_no_alert);
        final CheckBox cb_no_alert = (CheckBox)view.findViewById(R.id.cb_no_alert);
        TextView tv_cb_no_alert_hint = (TextView) view.findViewById(R.id.tv_cb_no_alert_hint);

        // Default layout: two-button row shown, and the single button, extra button and checkbox
        // row hidden; the checks below switch these only when a text or listener is present.
        llBtnTwo.setVisibility(View.VISIBLE);
        llBtnSingle.setVisibility(View.GONE);
        btnOther.setVisibility(View.GONE);
        ll_no_alert.setVisibility(View.GONE);

        // Hint and checked state are applied even when the row stays hidden; calling setChecked
        // before attaching the listener keeps the initial state from firing the callback.
        tv_cb_no_alert_hint.setText(cbHintText);
        cb_no_alert.setChecked(checked);
        if(checkedChangeListener!=null){
        	cb_no_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if(checkedChangeListener!=null){
						// Passes the checkbox itself along with the new state, so the caller can
						// read or change it.
						checkedChangeListener.onCheckedChanged2(cb_no_alert, isChecked);
					}
				}
			});
        	ll_no_alert.setVisibility(View.VISIBLE);
        }
        
        
        // Content is set unconditionally; the title and button labels override the layout text
        // only when non-empty.
        tvContent.setText(content);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(leftBtnText)) {
            btnCancel.setText(leftBtnText);
        }
        if (!TextUtils.isEmpty(rightBtnText)) {
            btnOK.setText(rightBtnText);
        }
        if (!TextUtils.isEmpty(otherBtnText)) {
            btnOther.setText(otherBtnText);
            btnOther.setVisibility(View.VISIBLE);
        }
        // For example, with leftBtnText "Cancel" and singleBtnText "OK", only the single button
        // shows, and "Cancel" ends up on a hidden button.
        if (!TextUtils.isEmpty(singleBtnText)) {
            btnSingle.setText(singleBtnText);
            llBtnTwo.setVisibility(View.GONE);
            llBtnSingle.setVisibility(View.VISIBLE);
        }
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Each button dismisses first and then calls its listener, so a null listener
            	// still leaves the button closing the dialog.
            	dismiss();
                if (otherBtnListener != null) {
                	otherBtnListener.onClick(v);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismiss();
                if (leftBtnListener != null) {
                	leftBtnListener.onClick(v);
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismiss();
                if (rightBtnListener != null) {
                	rightBtnListener.onClick(v);
                }
            }
        });
        btnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (singleBtnListener != null) {
                    singleBtnListener.onClick(v);
                }
            }
        });
        return view;
    }

    @Override
    public float getDimAmount() {
        // Overrides the base dialog's dim amount with 0.6.
        return 0.6f;
    }

    /**
     * Callback for the checkbox row, set through setCheckBox and called on each checked change
     * once the view is built.
     */
    public interface OnDialogCheckedChangeListener{
    	void onCheckedChanged2(CheckBox cb_no_alert, boolean isChecked);
    }
    private OnDialogCheckedChangeListener checkedChangeListener;
}
