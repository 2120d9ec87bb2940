/*
 * Lets the logged-in user prove they own their current phone number before moving on to bind a new
 * one. The screen shows the stored number. The get-code button opens a captcha dialog, and the
 * captcha's token is passed to a helper that sends an SMS code and runs a countdown on the same
 * button. The next button submits the typed code with the stored phone. Only a successful result
 * opens BindNewPhoneActivity. The captcha dialog is kept in a field so the send-code callback can
 * close it later.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

public class ModifyPhoneActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;

    private TextView phoneText;
    private Button getCodeButton;
    private YxClearEditText authCodeEdit;
    private Button nextButton;

    /**
     * A field rather than a local so the nested send-code callback can dismiss the same instance;
     * each get-code click replaces it with a new dialog.
     */
    private CaptchaDialog captchaDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_modify_phone);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getCodeButton = findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        authCodeEdit = findViewById(R.id.etAuthCode);

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone);

        // The number is read from UserUtils, not from intent extras, so this screen needs no
        // caller data.
        phoneText.setText("手机号：" + CheckUtils.formatPhone(UserUtils.getUserPhone()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode: {
                // The captcha must succeed before any SMS is requested; its token is forwarded
                // together with getCodeButton, which sendCodeWithCountdown uses for the countdown.
                captchaDialog = CaptchaDialog.create().setPhoneNum(UserUtils.getUserPhone()).build();
                captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(String token) {
                        VerificationCodeUtils.sendCodeWithCountdown(context, UserUtils.getUserPhone(),
                                getCodeButton, token, new VerificationCodeUtils.Callback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // The dialog closes only once the code has been sent; the
                                        // empty onFailure leaves it open so the user can retry.
                                        captchaDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                    }
                                });
                    }
                });
                captchaDialog.showDialog(activity);
            }
            break;
            case R.id.btn_next: {
                // The typed code is not checked locally, so an empty string still reaches
                // sendVerificationCode.
                String authCode = authCodeEdit.getText().toString();
                // The phone, the typed code and the constant 1 are passed together; the empty
                // onFailure means a rejected code keeps the user here with no message.
                VerificationCodeUtils.sendVerificationCode(context, UserUtils.getUserPhone(), authCode, 1, new VerificationCodeUtils.Callback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        // No extras are passed, and this activity is not finished, so back from
                        // the next screen returns here.
                        startActivity(new Intent(context, BindNewPhoneActivity.class));
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
            break;
        }
    }
}
