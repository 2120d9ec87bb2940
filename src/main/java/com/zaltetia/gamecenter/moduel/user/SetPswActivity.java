/*
 * Shows a password entry screen that serves three flows, chosen by the type extra: 0 sets a
 * password, 1 recovers one and 2 modifies one. Callers launch it through start or
 * startWithLoginType, which pack the phone, code, type, loginType and UserModel into the intent.
 * onCreate reads these into fields before building the views. On OK, both fields are checked. Type
 * 1 then goes to resetPassword, which also sends the code, and every other type goes to
 * setPassword. Types 1 and 2 end at the login screen, and type 0 updates and saves the stored user
 * model and posts a LoginEvent. A loginType of 1 sends both success and back to the main screen.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.EncryptUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置密码
 */
public class SetPswActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Passes loginType 0 and a null UserModel, so this entry point suits types 1 and 2;
     * setPassword's type 0 branch calls methods on userModel and needs a model from
     * startWithLoginType.
     */
    public static void start(Context context, String phone, String code, int type) {
        startWithLoginType(context, phone, code, type, 0, null);
    }

    /**
     * Writes exactly the extras that initIntentData reads back, under the private key constants
     * declared below.
     */
    public static void startWithLoginType(Context context, String phone, String code, int type, int loginType, UserModel userModel) {
        Intent intent = new Intent(context, SetPswActivity.class);
        intent.putExtra(CODE_KEY, code);
        intent.putExtra(PHONE_NUM_KEY, phone);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(LOGIN_TYPE_KEY, loginType);
        intent.putExtra(USER_MODEL_KEY, userModel);
        context.startActivity(intent);
    }


    private static final String PHONE_NUM_KEY = "IntentKey_PhoneNum";
    private static final String CODE_KEY = "IntentKey_Code";
    private static final String TYPE_KEY = "IntentKey_Type";
    private static final String LOGIN_TYPE_KEY = "IntentKey_LoginType";
    private static final String USER_MODEL_KEY = "IntentKey_UserModel";


    private YxCommonTitleBar titleBar;

    private YxClearEditText newPswEdit;
    private YxClearEditText newPswConfirmEdit;

    private Button okButton;

    private TextView protocolText;

    private String phoneNum;
    private String code;
    private int type; // 0设置密码 1找回密码 2修改密码
    private int loginType; // 为 1 时返回或设置成功后进入主页
    private UserModel userModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_setpsw);

        // Must run before initViews, because initViews picks the title from type.
        initIntentData();
        initViews();
    }


    private void initIntentData() {
        phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
        type = getIntent().getIntExtra(TYPE_KEY, 0);
        loginType = getIntent().getIntExtra(LOGIN_TYPE_KEY, 0);
        code = getIntent().getStringExtra(CODE_KEY);
        userModel = (UserModel) getIntent().getSerializableExtra(USER_MODEL_KEY);
    }


    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A type other than 0, 1 or 2 keeps whatever title the layout provides.
        if (type == 0) {
            titleBar.setTitle("设置密码");
        } else if (type == 1) {
            titleBar.setTitle("找回密码");
        } else if (type == 2) {
            titleBar.setTitle("修改密码");
        }
        newPswEdit = findViewById(R.id.etNewPsw);
        newPswConfirmEdit = findViewById(R.id.etNewPsw2);

        okButton = findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);

        protocolText = findViewById(R.id.tvProtocol);
        String privacyLink = "《示例平台服务协议》";
        LinkUtils.applyServiceLink(context, privacyLink, protocolText, null);

        // The watcher is given okButton and both password fields, so edits in either field update
        // the button.
        EditTextCheckUtils.textChangeListener changeListener = new EditTextCheckUtils.textChangeListener(okButton);
        changeListener.watch(newPswEdit, newPswConfirmEdit);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnOK: {
                // The keyboard is hidden before any check, so it closes even when validation stops
                // early.
                KeyboardUtils.hideSoftInput(activity);
                String newPsw = newPswEdit.getText().toString();
                String newPswConfirm = newPswConfirmEdit.getText().toString();

                // Checks run in order: empty, mismatch, then format, and the first failure toasts
                // and returns. For example, "abc123" and "abc124" stop at the mismatch, and the
                // format is never checked.
                if (TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(newPswConfirm)) {
                    ToastUtils.show("密码不能为空");
                    return;
                }

                if (!TextUtils.equals(newPsw, newPswConfirm)) {
                    ToastUtils.show("两次密码输入不一致");
                    return;
                }

                if (!CheckUtils.isPassword(newPsw)) {
                    ToastUtils.show("密码格式不正确");
                    return;
                }
                // Only recovery sends the code from the intent; types 0 and 2 both use
                // editPassword with just the phone and the new password.
                if (this.type == 1) {
                    resetPassword(newPsw);
                } else {
                    setPassword(newPsw);
                }
            }
            break;
        }
    }


    private void resetPassword(String password) {
        // On success the user is sent to the login screen in mode 1 and this screen finishes; on
        // error only the server message is shown.
        ApiUser.resetPassword(phoneNum, password, code, new HttpCommonCallback<Object>() {

            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void onResult(Object data) {
                ToastUtils.show("修改密码成功，请重新登录");
                IntentUtils.startLoginWithMode(context, 1);
                finish();
            }

            // onStart and onFinish wrap the request with the loading dialog, keeping the super
            // calls.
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
    }

    private void setPassword(String password) {
        ApiUser.editPassword(phoneNum, password, new HttpCommonCallback<Object>() {

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(Object data) {
                // SetPswActivity.this.type and the bare type in the next branch are the same
                // field. Type 2 forces a new login, type 0 updates the local session, and any
                // other type just finishes.
                if (SetPswActivity.this.type == 2) {
                    ToastUtils.show("设置密码成功，请重新登录");
                    IntentUtils.startLoginWithMode(context, 1);
                } else if (type == 0) {
                    ToastUtils.show("设置密码成功");
                    // The saved model stores the encrypted form of the new password, and the
                    // LoginEvent carries that same updated model.
                    userModel.setPassword(EncryptUtils.encryptToString(password));
                    UserUtils.saveUserModel(userModel);
                    // The main screen is opened only for loginType 1; otherwise finish returns to
                    // whatever started this screen.
                    if (loginType == 1) {
                        IntentUtils.startMain(context);
                    }
                    EventBus.getDefault().post(new LoginEvent(userModel));
                }
                // Runs for every successful result, whatever the type.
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
    }

    @Override
    public void onBackPressed() {
        // With loginType 1, back opens the main screen instead of popping this one.
        if (loginType == 1) {
            IntentUtils.startMain(context);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
