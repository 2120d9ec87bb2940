/*
 * Second step of phone login: it takes the SMS code for the number passed from the first step and
 * logs in with it. Because the first step has just sent a code, a countdown on the get-code button
 * starts as soon as the views are built. Resending goes through the captcha dialog again. Login
 * calls loginWithCode: if the returned user has an empty password, SetPswActivity opens so one can
 * be set; otherwise the model is saved, the main screen opens when loginType is 1 and a LoginEvent
 * is posted. Both branches end by finishing, and onDestroy cancels the timer.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CountDownTimerUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * LoginWithPhoneActivity2
 * 输入验证码界面
 */
public class LoginWithPhoneActivity2 extends AppBaseActivity implements View.OnClickListener {
    /**
     * start() writes these keys and readArguments() reads them; the key strings are used exactly
     * as spelled.
     */
    public static final String KEY_PHONE_NUM = "IntentKey_PhoneNum";
    public static final String KEY_TYPE = "IntentKey_Type";
    public static final String KEY_BACK_POSITION = "IntentKey_BackPostion";

    private YxCommonTitleBar titleBar;
    private Button getCodeButton;
    private MNPasswordEditText authCodeEdit;
    private Button loginButton;

    /**
     * Fixed for the life of the screen. Both the resend and the login use it rather than an
     * editable field.
     */
    private String phoneNum;
    private TextView protocolView;
    private CaptchaDialog captchaDialog;
    private CountDownTimerUtils countDownTimer;

    private int loginType = 0;
    /**
     * If the extra is missing it reads as 0; the first-step screens always pass their own value,
     * which is -1 by default.
     */
    private int backPosition = 0;


    /**
     * The type argument is the loginType carried over from the first step.
     */
    public static void start(Context context, String phoneNum, int type, int backPosition) {
        Intent intent = new Intent(context, LoginWithPhoneActivity2.class);
        intent.putExtra(KEY_PHONE_NUM, phoneNum);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_BACK_POSITION, backPosition);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_login_with_phone2);
        readArguments();
        initViews();

    }

    private void readArguments() {
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        loginType = getIntent().getIntExtra(KEY_TYPE, 0);
        backPosition = getIntent().getIntExtra(KEY_BACK_POSITION, 0);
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
        loginButton = findViewById(R.id.btnLoginPhone);
        loginButton.setOnClickListener(this);
        authCodeEdit = findViewById(R.id.etAuthCode);

        authCodeEdit.setOnTextChangeListener(new MNPasswordEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text, boolean isComplete) {

            }
        });

        // Registers the library text watcher that ties the login button to the code field.
        new EditTextCheckUtils.textChangeListener(loginButton).watch(authCodeEdit);

        protocolView = findViewById(R.id.tvProtocol);
        LinkUtils.applyServiceLink(context, "《星河乐园服务协议》", protocolView, null);

        // A total of 60 * 1000 = 60000 ms with a 1000 ms step, so about 60 ticks on getCodeButton.
        // The countdown starts as soon as the screen opens, and onDestroy cancels it.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                // Resend shows the captcha again for the fixed phoneNum.
                captchaDialog = CaptchaDialog.create()
                        .setPhoneNum(phoneNum)
                        .build();
                captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(String captcha) {
                        // Here the get-code button is passed, where the first-step screens pass
                        // null. On success the only step is dismissing the dialog.
                        VerificationCodeUtils.sendCodeWithCountdown(context, phoneNum, getCodeButton, captcha, new VerificationCodeUtils.Callback() {
                            @Override
                            public void onSuccess(Object object) {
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
            case R.id.btnLoginPhone:
                String authCode = authCodeEdit.getText().toString();
                // Only an empty code is rejected locally; whether the code is correct is left to
                // the server.
                if (TextUtils.isEmpty(authCode)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                ApiUser.loginWithCode(phoneNum, authCode, new HttpCommonCallback<UserModel>() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(UserModel userModel) {

                        if (userModel == null) {
                            ToastUtils.show("系统异常，请稍后重试");
                            return;
                        }
                        // The phone is stored before branching, so the first step prefills it next
                        // time in both branches.
                        UserUtils.saveLastUserPhone(phoneNum);
                        // An empty password in the returned model means a first login. The model
                        // is not saved here; instead SetPswActivity receives the phone, the code,
                        // mode 0, loginType and the model.
                        if (TextUtils.isEmpty(userModel.getPassword())) {
                            ToastUtils.show("首次登录，需要设置密码");
                            SetPswActivity.startWithLoginType(context, phoneNum, authCode, 0, loginType, userModel);
                        } else {
                            ToastUtils.show("登录成功");
                            UserUtils.saveUserModel(userModel);

                            // With loginType 1, the main screen opens at backPosition before the
                            // event is posted.
                            if (loginType == 1) {
                                IntentUtils.startMainAtPosition(context, backPosition);
                                finish();
                            }

                            // Posted only in the branch where the account already has a password;
                            // LoginWithPhoneActivity finishes when it receives it.
                            EventBus.getDefault().post(new LoginEvent(userModel));

                        }

                        // Every non-null result ends this screen, whichever branch was taken.
                        finish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialog.show(context);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.dismiss();
                    }
                });
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the button once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same back rule as the other login screens: with loginType 1, back opens the main screen.
        if (loginType == 1) {
            IntentUtils.startMain(context);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
