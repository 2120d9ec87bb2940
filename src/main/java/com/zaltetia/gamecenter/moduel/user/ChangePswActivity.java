/*
 * Starts a password change for the logged-in user. The stored phone number is shown after
 * formatting by CheckUtils, a captcha dialog gates sending an SMS code to it, and the typed code
 * is checked through VerificationCodeUtils. On success it hands the phone and code to
 * SetPswActivity with type 2 and closes itself. Every step reads the phone from UserUtils, not
 * from user input.
 */
package com.zaltetia.gamecenter.moduel.user;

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

/**
 * @ClassName ChangePswActivity
 */
public class ChangePswActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;
    private TextView phoneText;
    private Button getCodeButton;
    private YxClearEditText authCodeEdit;
    private Button nextButton;

    /**
     * Kept so the send-code callback can dismiss the dialog; it is replaced on each tap of the
     * code button.
     */
    private CaptchaDialog captchaDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_change_psw);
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

        phoneText = findViewById(R.id.tv_phone);
        getCodeButton = findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        authCodeEdit = findViewById(R.id.etAuthCode);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);


        // The number comes from the stored user, so the user cannot change which phone receives
        // the code.
        phoneText.setText("手机号：" + CheckUtils.formatPhone(UserUtils.getUserPhone()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Checks the typed code with mode 0 against the stored phone; a failure does
                // nothing here, so the user stays on this screen.
                VerificationCodeUtils.sendVerificationCode(context, UserUtils.getUserPhone(), authCodeEdit.getText().toString(), 0, new VerificationCodeUtils.Callback<Object>() {
                    @Override
                    public void onSuccess(Object config) {
                        // Type 2 is the value FindPsw2Activity titles as changing the password;
                        // finishing here removes this screen from the back stack.
                        SetPswActivity.start(context, UserUtils.getUserPhone(), authCodeEdit.getText().toString(), 2);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
                break;
            case R.id.btnGetCode:
                captchaDialog = CaptchaDialog.create().setPhoneNum(UserUtils.getUserPhone()).build();
                captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(String captcha) {
                        // getCodeButton is passed so the helper can count down on it; the captcha
                        // dialog closes only when sending succeeds.
                        VerificationCodeUtils.sendCodeWithCountdown(context, UserUtils.getUserPhone(), getCodeButton, captcha, new VerificationCodeUtils.Callback() {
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
}
