/*
 * Second step of the password flows. It receives a phone number and a type, shows a title for the
 * type, and starts the resend countdown at once, matching its hint that a code has already been
 * sent. Resending goes through a captcha dialog and VerificationCodeUtils.sendCodeWithCountdown.
 * Next checks the typed code and passes phone, code and type on to SetPswActivity. The countdown
 * timer outlives any single click and is cancelled in onDestroy.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.CountDownTimerUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * @ClassName FindPsw2Activity
 * @Description 验证码页面
 */
public class FindPsw2Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start3 and readIntent; both must use the same strings, or the values
     * arrive as null and 0.
     */
    private static final String intentKeyPhoneNum = "IntentKey_PhoneNum";
    private static final String intentKeyType = "IntentKey_Type";

    private YxCommonTitleBar titleBar;
    private EditText authCodeEdit;
    private Button getCodeButton;
    private Button nextButton;
    private TextView phoneHintText;


    private CaptchaDialog captchaDialog;
    private CountDownTimerUtils countDownTimer;

    private String phoneNum;//手机号
    /**
     * Chooses the title in initView and is forwarded unchanged to SetPswActivity; a value outside
     * 0 to 2 leaves the layout's own title.
     */
    private int type;//0:设置密码  1：找回密码 2：修改密码

    /**
     * Both extras are set here; readIntent runs before initView because the title and the phone
     * hint depend on them.
     */
    public static void start3(Context context, String phoneNum, int type) {
        Intent intent = new Intent(context, FindPsw2Activity.class);
        intent.putExtra(intentKeyPhoneNum, phoneNum);
        intent.putExtra(intentKeyType, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_find_psw2);
        readIntent();
        initView();
    }

    private void readIntent() {
        phoneNum = getIntent().getStringExtra(intentKeyPhoneNum);
        type = getIntent().getIntExtra(intentKeyType, 0);
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        if (type == 0) {
            titleBar.setTitle("设置密码");
        } else if (type == 1) {
            titleBar.setTitle("找回密码");
        } else if (type == 2) {
            titleBar.setTitle("修改密码");
        }

        authCodeEdit = findViewById(R.id.etAuthCode);
        getCodeButton = findViewById(R.id.btnGetCode);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        new EditTextCheckUtils.textChangeListener(nextButton)
                .watch(authCodeEdit);

        phoneHintText = findViewById(R.id.tvShowPhoneNum);
        phoneHintText.setText("验证码已发送至您的手机:" + CheckUtils.formatPhone(phoneNum));

        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown on the get-code button,
        // started right away to match the hint that a code has already been sent.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60000, 1000);
        countDownTimer.start();//这里设置了第一次倒计时开启
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops ticking against this screen's button once the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetCode:
                // Built with the phone from the intent; each tap replaces the stored dialog.
                captchaDialog = CaptchaDialog.create().setPhoneNum(phoneNum).build();
                captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(String captcha) {
                        VerificationCodeUtils.sendCodeWithCountdown(context, phoneNum, getCodeButton, captcha, new VerificationCodeUtils.Callback() {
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
            case R.id.btnNext:
                // Checks the typed code with mode 0; a failure leaves the user here, and this
                // screen shows nothing for it.
                VerificationCodeUtils.sendVerificationCode(context, phoneNum, authCodeEdit.getText().toString(), 0, new VerificationCodeUtils.Callback<Object>() {
                    @Override
                    public void onSuccess(Object config) {
                        // Unlike the change-password screen this one does not finish, so going
                        // back from SetPswActivity returns here.
                        SetPswActivity.start(context, phoneNum, authCodeEdit.getText().toString(), type);
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
                break;
        }
    }
}
