/*
 * First step of phone login: it takes a number, runs the captcha dialog, sends an SMS code, then
 * opens LoginWithPhoneActivity2 with the number, loginType and backPosition. The arguments come
 * from an optional LoginArgumentsModel, as in LoginActivity. After the views are built it calls
 * UserUtils.clearLoginInfo and records a "register" event through TgyclickAgent. A link switches
 * to password login with the same arguments. The screen finishes when a LoginEvent is delivered,
 * so a login completed in a later step also closes this one.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.intent.LoginArgumentsModel;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.TgyclickAgent;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.utils.VerificationCodeUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * LoginWithPhoneActivity
 * 输入手机号界面
 */
public class LoginWithPhoneActivity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    private YxClearEditText phoneEdit;
    private Button nextButton;
    private TextView pswLoginView;
    private TextView protocolView;

    /**
     * Kept in a field so that the nested send-code callback can dismiss it.
     */
    private CaptchaDialog captchaDialog;
    /**
     * When no arguments model is passed, these stay at 0 and -1.
     */
    private int loginType = 0;
    private int backPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_login_with_phone);
        readArguments();
        initViews();

        UserUtils.clearLoginInfo();

        // Runs in every onCreate, including recreation after a configuration change.
        TgyclickAgent.getInstance().recordEvent("register");
    }

    private void readArguments() {
        LoginArgumentsModel loginArgumentsModel = (LoginArgumentsModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        if (loginArgumentsModel != null) {
            loginType = loginArgumentsModel.getLoginType();
            backPosition = loginArgumentsModel.getBackPosition();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        phoneEdit = findViewById(R.id.etPhone);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        // Registers the library text watcher that ties nextButton to the phone field.
        new EditTextCheckUtils.textChangeListener(nextButton).watch(phoneEdit);


        pswLoginView = findViewById(R.id.tv_login_psw);
        pswLoginView.setOnClickListener(this);

        protocolView = findViewById(R.id.tvProtocol);
        LinkUtils.applyServiceLink(context, "《星河乐园服务协议》", protocolView, null);


        // Prefills the number that LoginWithPhoneActivity2 stores with saveLastUserPhone after a
        // successful code login.
        String lastPhone = UserUtils.getLastUserPhone();
        if (!TextUtils.isEmpty(lastPhone)) {
            phoneEdit.setText(lastPhone);
            phoneEdit.setSelection(lastPhone.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Each tap builds a fresh dialog with the field's current text.
                captchaDialog = CaptchaDialog.create()
                        .setPhoneNum(phoneEdit.getText().toString())
                        .build();
                captchaDialog.setOnSuccessListener(new CaptchaDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(String captcha) {
                        // Uses the captcha answer to request the SMS code, passing null where the
                        // next screen passes its get-code button.
                        VerificationCodeUtils.sendCodeWithCountdown(context, phoneEdit.getText().toString(),
                                null, captcha, new VerificationCodeUtils.Callback<Object>() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        captchaDialog.dismiss();
                                        // This screen stays in the back stack under the code
                                        // screen until a LoginEvent or back removes it.
                                        LoginWithPhoneActivity2.start(context, phoneEdit.getText().toString(), loginType, backPosition);

                                    }

                                    @Override
                                    public void onFailure(String msg) {

                                    }
                                });
                    }
                });
                captchaDialog.showDialog(activity);


                break;
            case R.id.tv_login_psw:
                // Switches to password login with the same arguments and finishes this screen.
                IntentUtils.startLogin(context, loginType, backPosition);
                finish();
                break;
        }

    }

    /**
     * Runs on the main thread. LoginActivity and LoginWithPhoneActivity2 both post LoginEvent
     * after a login with a password.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(LoginEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same back rule as LoginActivity: with loginType 1, back opens the main screen.
        if (loginType == 1) {
            IntentUtils.startMain(context);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
