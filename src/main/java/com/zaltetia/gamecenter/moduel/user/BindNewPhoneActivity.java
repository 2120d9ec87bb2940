/*
 * Binds a new phone number to the account in three steps. A captcha dialog gates sending an SMS
 * code, the entered code is checked through VerificationCodeUtils, and only then is
 * ApiUser.bindPhone called with the number and code. The phone field is read again at each step,
 * so whatever the field holds when Next is tapped is what gets checked and bound. A successful
 * bind closes this screen and opens phone login, since the user has to sign in again.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * @ClassName BindNewPhoneActivity
 * @Description 绑定新手机号
 */
public class BindNewPhoneActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;
    private YxClearEditText newPhoneEdit;
    private Button getCodeButton;
    private YxClearEditText authCodeEdit;
    private Button nextButton;

    /**
     * Kept in a field so the send-code callback can dismiss the dialog that started it; each tap
     * on the code button replaces it with a new one.
     */
    private CaptchaDialog captchaDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_bind_new_phone);
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        newPhoneEdit = findViewById(R.id.et_new_phone);
        getCodeButton = findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        authCodeEdit = findViewById(R.id.etAuthCode);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Passes the typed phone and code with mode 1; bindPhone runs only on success, and
                // a failure does nothing on this screen.
                VerificationCodeUtils.sendVerificationCode(context, newPhoneEdit.getText().toString(), authCodeEdit.getText().toString(), 1, new VerificationCodeUtils.Callback<Object>() {
                    @Override
                    public void onSuccess(Object config) {
                        bindPhone(newPhoneEdit.getText().toString());
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
                break;
            case R.id.btnGetCode:
                // Builds a fresh captcha dialog for the number currently in the field; the SMS is
                // sent only after the captcha succeeds.
                captchaDialog = CaptchaDialog.create().setPhoneNum(newPhoneEdit.getText().toString()).build();
                captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(String captcha) {
                        // getCodeButton is handed over so the helper can run its countdown on it;
                        // the dialog is dismissed only when sending succeeds and stays open
                        // otherwise.
                        VerificationCodeUtils.sendCodeWithCountdown(context, newPhoneEdit.getText().toString(), getCodeButton, captcha, new VerificationCodeUtils.Callback() {
                            @Override
                            public void onSuccess(Object config) {
                                captchaDialog.dismiss();
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
                    }
                });
                captchaDialog.showDialog(activity);
                break;
        }
    }

    //绑定手机
    private void bindPhone(String phone) {
        // The code is read from the field again here, so it is the same text the check used unless
        // it was edited in between.
        ApiUser.bindPhone(phone, authCodeEdit.getText().toString(), new HttpCommonCallback<Object>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(Object o) {
                ToastUtils.show("绑定成功,请重新登录");
                // Finishes this screen before starting phone login, so going back from login does
                // not return here.
                finish();
                IntentUtils.startPhoneLoginDefault(context);
            }

            @Override
            public void onStart() {
                super.onStart();
                // A loading dialog covers the request from start to finish: it is shown in onStart
                // and closed in onFinish whatever the result.
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }
        });
    }
}
