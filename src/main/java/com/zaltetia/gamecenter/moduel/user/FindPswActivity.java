/*
 * Collects a phone number for the set, recover or change password flows, then sends an SMS code
 * through a captcha dialog and moves on to FindPsw2Activity. Callers use start(), which passes the
 * flow type and an optional number. onCreate reads both extras before building views, because
 * initViews uses type for the title and phoneNum for the prefill. On OK, type 1 first checks the
 * number locally and then on the server; other types go straight to the captcha. Captcha success
 * requests the code, and a successful send dismisses the dialog and opens the next step with the
 * same type.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * FindPswActivity
 * 输入手机号码界面
 */
public class FindPswActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * start() writes these extra keys and loadArguments() reads them, so the two must stay in
     * step.
     */
    private static final String KEY_TYPE = "IntentKey_Type";
    private static final String KEY_PHONE_NUM = "IntentKey_PhoneNum";

    private YxCommonTitleBar titleBar;
    private EditText accountNumEdit;
    private Button okButton;
    /**
     * A value of 0, 1 or 2 picks the title in initViews. Only 1 turns on the validation and server
     * check in onClick. The value is passed unchanged to FindPsw2Activity.
     */
    private int type;

    private String phoneNum;
    /**
     * Kept in a field so that the nested send-code callback in showCaptchaDialog can dismiss it.
     */
    private CaptchaDialog captchaDialog;


    /**
     * phoneNum may be empty or null (LoginActivity passes "" with type 1); initViews prefills the
     * field only when it is non-empty.
     */
    public static void start(Context context, String phoneNum, int type) {
        Intent intent = new Intent(context, FindPswActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PHONE_NUM, phoneNum);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_find_psw);
        // Must run before initViews, which reads type and phoneNum.
        loadArguments();
        initViews();
    }


    private void loadArguments() {
        // A missing extra defaults to 1, the recover flow with its registration check.
        type = getIntent().getIntExtra(KEY_TYPE, 1);
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        // Any other value leaves the title bar with whatever the layout gives it.
        if (type == 0) {
            titleBar.setTitle("设置密码");
        } else if (type == 1) {
            titleBar.setTitle("找回密码");
        } else if (type == 2) {
            titleBar.setTitle("修改密码");
        }
        accountNumEdit = findViewById(R.id.etAccountNum);
        okButton = findViewById(R.id.btnOK);

        okButton.setOnClickListener(this);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Hands okButton to the library text watcher on accountNumEdit, so the button is tied to
        // that field's contents.
        new EditTextCheckUtils.textChangeListener(okButton).watch(accountNumEdit);

        if (!TextUtils.isEmpty(phoneNum)) {
            accountNumEdit.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            // In the recover flow the number must be non-empty, pass CheckUtils.isMobileNumber and
            // be accepted by the server before the captcha shows. For example, an empty field
            // stops at the first toast and no request is made.
            if (type == 1) {
                String phone = accountNumEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("手机号码不能为空");
                    return;
                }
                if (!CheckUtils.isMobileNumber(phone)) {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                // The loading dialog is shown in onStart and dismissed in onFinish around the
                // request. On error the server's message is toasted and no captcha appears; on
                // result the payload is ignored and the captcha dialog opens.
                ApiUser.checkPhoneRegistered(phone, new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object baseHttpModel) {
                        showCaptchaDialog();
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        LoadingDialog.show(context);
                    }

                });

            } else {
                showCaptchaDialog();
            }
        }
    }

    private void showCaptchaDialog() {
        // A new dialog is built on every call with the field's current text and replaces the field
        // value.
        captchaDialog = CaptchaDialog.create()
                .setPhoneNum(accountNumEdit.getText().toString())
                .build();
        captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
            @Override
            public void onSuccess(String captcha) {
                // Uses the captcha answer to request the SMS code for the number now in the field,
                // passing null where LoginWithPhoneActivity2 passes its get-code button.
                VerificationCodeUtils.sendCodeWithCountdown(context, accountNumEdit.getText().toString(),
                        null, captcha, new VerificationCodeUtils.Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                captchaDialog.dismiss();
                                // Passes the field's current number and the same type on to the
                                // second step.
                                FindPsw2Activity.start3(context, accountNumEdit.getText().toString(), type);
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
            }
        });
        captchaDialog.showDialog(activity);

    }
}
