/*
 * Account-and-password login screen. onCreate reads an optional LoginArgumentsModel, builds the
 * views and only then calls UserUtils.clearLoginInfo. login() checks that both fields are filled
 * and that the password format is valid, then calls loginWithPassword. On a non-null user model it
 * saves the account and model, posts a LoginEvent on EventBus and leaves. loginType 1 means the
 * screen must lead back into the main screen, both after success (at backPosition) and on back.
 * The forgot-password and phone-login links pass the flow along; the phone link carries loginType
 * and backPosition.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.intent.LoginArgumentsModel;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * LoginActivity
 * 账号登录界面
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    private EditText userNameEdit;
    private EditText pswEdit;
    private TextView forgetPswView;
    private Button loginButton;
    private ImageView pswEyeView;

    private TextView loginWithPhoneView;
    private TextView protocolView;

    /**
     * Tracks the eye toggle and starts false, so the first tap on the eye shows the password.
     */
    private boolean pswVisible = false;
    /**
     * 1 means leaving this screen should reopen the main screen; any other value simply finishes.
     */
    private int loginType = 0;
    /**
     * Tab position handed to startMainAtPosition after a successful login when loginType is 1. It
     * stays -1 when no arguments model is passed.
     */
    private int backPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_login);
        readArguments();
        initViews();

        // Runs after initViews, so the last account has already been prefilled by then.
        UserUtils.clearLoginInfo();
    }

    /**
     * 接收页面传值
     */
    private void readArguments() {
        // A missing or null model keeps the defaults: loginType 0 and backPosition -1.
        LoginArgumentsModel loginArgumentsModel = (LoginArgumentsModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        if (loginArgumentsModel != null) {
            loginType = loginArgumentsModel.getLoginType();
            backPosition = loginArgumentsModel.getBackPosition();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        userNameEdit = findViewById(R.id.etUserName);
        pswEdit = findViewById(R.id.etPsw);
        forgetPswView = findViewById(R.id.tvForgetPsw);
        loginButton = findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(this);
        forgetPswView.setOnClickListener(this);


        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userNameEdit = (YxClearEditText) findViewById(R.id.etUserName);
        pswEdit = (YxClearEditText) findViewById(R.id.etPsw);
        loginWithPhoneView = findViewById(R.id.tvLoginWithPhone);
        loginWithPhoneView.setOnClickListener(this);
        pswEyeView = findViewById(R.id.iv_psw_eye);
        pswEyeView.setOnClickListener(this);

        protocolView = findViewById(R.id.tvProtocol);
        // Turns the agreement title inside protocolView into a service link.
        LinkUtils.applyServiceLink(context, "《星河乐园服务协议》", protocolView, null);

        // A single watcher covers both fields for the login button.
        new EditTextCheckUtils.textChangeListener(loginButton).watch(userNameEdit,pswEdit);

        String lastAccount = UserUtils.getLastUserAccount();
        if (!TextUtils.isEmpty(lastAccount)){
            userNameEdit.setText(lastAccount);
            // Puts the cursor after the prefilled account so the user can edit from the end.
            userNameEdit.setSelection(lastAccount.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgetPsw:
                // Opens the recover flow (type 1) with no prefilled number.
                FindPswActivity.start(context, "", 1);
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvLoginWithPhone:
                // Carries loginType and backPosition to phone login, then finishes so this screen
                // does not stay beneath it.
                IntentUtils.startPhoneLogin(context, loginType, backPosition);
                finish();
                break;
            case R.id.iv_psw_eye: {
                // Switches between plain and masked transformation and swaps the eye icon to match
                // the new state.
                if (pswVisible == false) {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswEyeView.setImageResource(R.drawable.user_icon_eyes_yes);
                    pswVisible = true;
                } else {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswEyeView.setImageResource(R.drawable.user_icon_eyes_no);
                    pswVisible = false;
                }
                break;
            }

        }

    }

    /**
     * 执行账号密码登录
     */
    private void login() {
        // The keyboard is hidden first, even when validation then fails.
        KeyboardUtils.hideSoftInput(activity);
        String account = userNameEdit.getText().toString();
        String password = pswEdit.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return;
        }

        // The format rules live in CheckUtils.isPassword; a failure here stops the login before
        // any request is made.
        if (!CheckUtils.isPassword(password)) {
            ToastUtils.show("密码格式不正确");
            return;
        }
        ApiUser.loginWithPassword(account, password, new HttpCommonCallback<UserModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(UserModel userModel) {
                // A success callback with no model is treated as a system error, and nothing is
                // saved or posted.
                if (userModel == null) {
                    ToastUtils.show("系统异常，请稍后重试");
                    return;
                }
                ToastUtils.show("登录成功");
                // The account and model are saved before LoginEvent is posted;
                // LoginWithPhoneActivity finishes when it receives this event.
                UserUtils.saveLastUserAccount(account);
                UserUtils.saveUserModel(userModel);
                EventBus.getDefault().post(new LoginEvent(userModel));

                // With loginType 1 the main screen is started at backPosition before finishing;
                // otherwise the screen just finishes back to its caller.
                if (loginType == 1) {
                    IntentUtils.startMainAtPosition(context, backPosition);
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // The loading dialog brackets the request: it is shown in onStart and dismissed in
                // onFinish.
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.show(context);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The title bar's back arrow also comes here. With loginType 1, back opens the main screen
        // instead of returning to the previous screen.
        if (loginType == 1) {
            IntentUtils.startMain(context);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
