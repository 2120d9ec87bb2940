/*
 * Edits the stored user's nickname. onCreate builds the views, then prefills the field from
 * UserUtils.getUserModel; initViews must come first because it assigns nickEdit. The title bar's
 * right action checks the length, sets the new nick on the model from UserUtils and sends the
 * whole model with updateUser. On result it saves the model the server returned and finishes, with
 * a loading dialog around the request.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * ModifyNickNameActivity
 * 修改昵称
 */
public class ModifyNickNameActivity extends AppBaseActivity {
    private YxCommonTitleBar titleBar;
    private YxClearEditText nickEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_yx_activity_modify_nick_name);
        // Must run before the prefill below, because it assigns nickEdit.
        initViews();
        // Requires a stored user: the model from UserUtils is used here without a null check.
        String nickName = UserUtils.getUserModel().getNick();
        if (!TextUtils.isEmpty(nickName)) {
            nickEdit.setText(nickName);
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
        // The right-hand title action is the save step.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = nickEdit.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show("昵称不能为空");
                    return;
                }
                // String.length counts UTF-16 units: ten Chinese characters pass, eleven letters
                // are rejected, and each emoji outside the basic plane counts as 2.
                if (nickName.length() > 10) {
                    ToastUtils.show("昵称长度不能超过10");
                    return;
                }
                // The whole user model, not only the nick, is sent to updateUser.
                final UserModel userModel = UserUtils.getUserModel();
                userModel.setNick(nickName);
                ApiUser.updateUser(userModel, new HttpCommonCallback<UserModel>() {
                    @Override
                    public void onError(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(UserModel baseHttpModel) {
                        ToastUtils.show("修改成功");
                        // Saves the model the server returned rather than the locally edited one.
                        UserUtils.saveUserModel(baseHttpModel);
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
        });

        // Assigned last in initViews; the right-click listener reads it only when tapped, and by
        // then it is set.
        nickEdit = findViewById(R.id.et_nick_name);
    }

}
