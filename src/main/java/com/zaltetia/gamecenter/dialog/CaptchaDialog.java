/*
 * Asks the user to type an image captcha fetched for a phone number. The phone number travels
 * through fragment arguments, which are assembled by the chain create(), setPhoneNum(), build().
 * That chain keeps its state in two static fields, so its calls must run in that order. onCreate
 * checks the number and the network, and dismisses with a toast on any problem. Otherwise it
 * requests the captcha image from ApiUser. Tapping the image fetches a new one. OK hands the typed
 * code to the OnSuccessListener and leaves the dialog open.
 */
package com.zaltetia.gamecenter.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.library_base.base.BaseFragmentDialog;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.http.callback.AbsOkhttpByteCallback;
import com.zaltetia.library_base.utils.BitmapCompressUtil;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.NetworkUtils;
import com.zaltetia.library_base.utils.ToastUtils;

public class CaptchaDialog extends BaseFragmentDialog {
    private String phoneNum;
    private ImageView captchaImage;
    private OnSuccessListener successListener;

    /**
     * Shared by the builder methods. create() replaces both fields, so setPhoneNum and build must
     * follow create() before another dialog is started.
     */
    private static CaptchaDialog instance;
    private static Bundle pendingArguments;

    public interface OnSuccessListener {
        void onSuccess(String code);
    }

    public static CaptchaDialog create() {
        instance = new CaptchaDialog();
        pendingArguments = new Bundle();
        return instance;
    }

    public CaptchaDialog setPhoneNum(String phonenum) {
        pendingArguments.putString("PhoneNum", phonenum);
        return instance;
    }


    /**
     * The phone number reaches the fragment only here, when pendingArguments becomes its
     * arguments.
     */
    public CaptchaDialog build() {
        instance.setArguments(pendingArguments);
        return instance;
    }


    public void setOnSuccessListener(OnSuccessListener successListener) {
        this.successListener = successListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the checks are skipped, phoneNum stays null, and loadCaptcha still
        // runs.
        if (bundle != null) {
            phoneNum = bundle.getString("PhoneNum");
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.show("手机号码不能为空");
                // Returning here skips loadCaptcha, so no request is sent for an invalid number or
                // while offline.
                dismiss();
                return;
            } else if (!CheckUtils.isMobileNumber(phoneNum)) {
                ToastUtils.show("手机号码格式不正确");
                dismiss();
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("网络连接失败,请检查网络设置");
                dismiss();
                return;
            }
        }
        loadCaptcha();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_layout_captcha, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_code);
        captchaImage = (ImageView) view.findViewById(R.id.iv_show);
        Button cancleButton = (Button) view.findViewById(R.id.btnCancle);
        Button okButton = (Button) view.findViewById(R.id.btnOK);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = editText.getText().toString();
                // An empty entry shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("校验码不能为空");
                    return;
                }
                // The keyboard is hidden before the code is passed on. The dialog does not dismiss
                // itself, and with no listener set the code is dropped.
                KeyboardUtils.hideSoftInput(editText);
                if (successListener != null) {
                    successListener.onSuccess(code);
                }
            }
        });
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request for a fresh image.
                loadCaptcha();
            }
        });
        return view;
    }

    /**
     * Shows the shared LoadingDialog, and onFinish closes it. The response bytes are decoded
     * through BitmapCompressUtil.decodeAndCompress with 100. A null bitmap, or any exception while
     * decoding or setting the image, leaves the current image as it is. An error response shows
     * its message as a toast.
     */
    private void loadCaptcha() {
        LoadingDialog.show(activity);
        ApiUser.requestVcode(phoneNum, new AbsOkhttpByteCallback() {
            @Override
            public void onSuccess(byte[] images) {
                try {
                    Bitmap bitmap = BitmapCompressUtil.decodeAndCompress(images, 100);
                    if (bitmap != null) {
                        captchaImage.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }
}
