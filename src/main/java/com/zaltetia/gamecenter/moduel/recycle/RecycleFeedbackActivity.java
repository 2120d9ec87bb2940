/*
 * Collects the name of a wanted game, a phone number and an optional QQ number, and sends them
 * through ApiRecycle.submitGameHope. initViews binds the form, prefills a logged-in user's phone
 * and sizes the banner to the screen width. submitGameHope stops at the first failing field with a
 * toast. The screen closes only after the server accepts the request.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * 说明：我要回收反馈页面
 *
 */
public class RecycleFeedbackActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;
    private ImageView topImage;
    private YxClearEditText gameNameInput;
    private YxClearEditText phoneInput;
    private YxClearEditText qqInput;
    private Button submitButton;
    private LinearLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_feedback);

        initViews();
        // Uses titleBar, so it must run after initViews has bound it. Light mode is switched on
        // only where StatusBarUtil reports support.
        StatusBarUtil.setTranslucentForView(activity, 0, titleBar);
        if (StatusBarUtil.isLightModeSupported()) {
            StatusBarUtil.setLightMode(this);
        }
    }

    private void initViews() {

        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topImage = (ImageView) findViewById(R.id.iv_top);
        gameNameInput = (YxClearEditText) findViewById(R.id.et_game_name);
        phoneInput = (YxClearEditText) findViewById(R.id.et_phone);
        qqInput = (YxClearEditText) findViewById(R.id.et_qq);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        topLayout = (LinearLayout) findViewById(R.id.ll_top);

        // This is only a prefill; the user can still edit the number before submitting.
        if (UserUtils.isLoggedIn()) {
            phoneInput.setText(UserUtils.getUserPhone());
        }

        // Keeps the banner at a 1125:762 width-to-height ratio. On a 1080 px wide screen the
        // height is 1080 * 762 / 1125 = 731.52, which the int cast truncates to 731.
        final ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 762 / 1125f);
        topImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitGameHope();
                break;
        }
    }

    private void submitGameHope() {
        // Each field is trimmed first, so input made only of spaces counts as empty.
        String gameName = gameNameInput.getText().toString().trim();
        String mobile = phoneInput.getText().toString().trim();
        String qq = qqInput.getText().toString().trim();
        if (TextUtils.isEmpty(gameName)) {
            ToastUtils.show("游戏名称不能为空");
            return;
        }

        // Phone is required and must also pass CheckUtils.isMobileNumber. QQ is optional and is
        // format-checked only when it is not empty.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("手机号码不能为空");
            return;
        }

        if (!CheckUtils.isMobileNumber(mobile)) {
            ToastUtils.show("手机号码格式不正确");
            return;
        }
        if (!TextUtils.isEmpty(qq) && !CheckUtils.isQqNumber(qq)) {
            ToastUtils.show("QQ号码格式不正确");
            return;
        }
        // The loading dialog is shown in onStart and dismissed in onFinish. On error the message
        // is toasted and the form stays open for another try.
        ApiRecycle.submitGameHope(gameName, mobile, qq, new HttpCommonCallback<Object>() {
            @Override
            public void onStart() {
                LoadingDialog.show(RecycleFeedbackActivity.this.context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onResult(Object result) {
                ToastUtils.show("提交成功!");
                finish();
            }
        });
    }
}
