/*
 * Collects a real name and an ID card number, checks both locally, and submits them through
 * ApiUser.submitRealNameAttest. An int type from the launching intent changes only the button and
 * hint text, and 1 marks entry from withdrawal. On success the stored user model is flagged as
 * verified and saved through UserUtils before the screen closes. A loading dialog covers the
 * request.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.RegexUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * @ClassName CertificationRealNameActivity
 */
public class CertificationRealNameActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Read in readIntent before initView runs, since initView picks the labels from it; it
     * defaults to 0 when the extra is missing.
     */
    private int type = 0;//标志位 1：提现

    private YxCommonTitleBar titleBar;
    private YxClearEditText nameEdit;
    private YxClearEditText idCardEdit;
    private Button submitButton;
    private TextView hintText;

    /**
     * Pass 1 when coming from withdrawal so the screen shows the withdrawal wording; any other
     * value keeps the layout's own text.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CertificationRealNameActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_certification_real_name);

        setMainStatusBar();

        readIntent();
        initView();
    }

    private void readIntent() {
        type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        nameEdit = findViewById(R.id.et_name);
        idCardEdit = findViewById(R.id.et_id_card);
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_hint_content);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Registers both inputs with a watcher bound to the submit button, so the button's state
        // follows what is typed in them.
        new EditTextCheckUtils.textChangeListener(submitButton)
                .watch(nameEdit, idCardEdit);

        if (type == 1) {
            submitButton.setText("下一步");
            hintText.setText("提现需先进行实名认证");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String nameString = nameEdit.getText().toString();
                String idCardString = idCardEdit.getText().toString();
                // The name must pass the Chinese-characters check first; on failure a toast is
                // shown and nothing is sent.
                if (!RegexUtils.isChinese(nameString)) {
                    ToastUtils.show("姓名必须是中文");
                    return;
                }

                // The ID number is accepted when it passes either the 18-character or the
                // 15-character check, and rejected only when both fail.
                if (!RegexUtils.isIdCard18(idCardString) && !RegexUtils.isIdCard15(idCardString)) {
                    ToastUtils.show("身份证号不合法");
                    return;
                }

                ApiUser.submitRealNameAttest(nameString, idCardString, new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object o) {
                        ToastUtils.show("实名认证成功");

                        //保存
                        UserModel userModel = UserUtils.getUserModel();
                        userModel.setIsReal("1");
                        UserUtils.saveUserModel(userModel);

                        // Closes the screen once the flag is saved.
                        finish();

                        //判断是否是从提现进来的
                        switch (type) {
                            case 1://提现
                                break;
                            case 0:
                                break;
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.dismiss();
                    }

                    // Shows the loading dialog when the request starts; onFinish closes it on
                    // success and error alike.
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialog.show(context);
                    }
                });
                break;
        }
    }
}
