/*
 * Displays the stored user's account page: ID, nickname, phone, avatar, real-name status and app
 * version. Its entries open the nickname, phone, password and real-name screens. Values are read
 * again from UserUtils on every onResume, so changes made on those screens show on return.
 * Changing the avatar runs permission request, then image picker with request code 188, then
 * onActivityResult, then uploadAvatar, which writes the returned URL back into the stored model.
 * Logout asks for confirmation, clears login info, posts a LogoutEvent and opens the main screen
 * on its home tab.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LogoutEvent;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.permission.PermissionUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;
import com.zaltetia.library_base.view.YxSettingItemView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;

    private YxSettingItemView userIdItem;
    private YxSettingItemView userNameItem;
    private YxSettingItemView userPhoneItem;
    private YxSettingItemView realNameItem;
    private RelativeLayout userIconItem;
    private YxSettingItemView modifyPswItem;

    private ImageView userIconView;

    private Button logoutButton;

    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setMainStatusBar();
        initViews();


    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        userIdItem = findViewById(R.id.item_user_id);
        userNameItem = findViewById(R.id.item_user_name);
        userNameItem.setOnClickListener(this);
        userPhoneItem = findViewById(R.id.item_user_phone);
        userPhoneItem.setOnClickListener(this);
        userIconView = findViewById(R.id.iv_user_icon);
        userIconItem = findViewById(R.id.item_user_icon);
        userIconItem.setOnClickListener(this);
        modifyPswItem = findViewById(R.id.item_modify_psw);
        modifyPswItem.setOnClickListener(this);
        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        realNameItem = findViewById(R.id.item_realname);
        realNameItem.setOnClickListener(this);
        versionText = findViewById(R.id.tv_version);
        // The version text is set once here; it does not change while the screen is open, unlike
        // the user fields refreshed in onResume.
        versionText.setText("版本号：V " + AppUtils.getVersionName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate is what makes edits from child screens, such as
        // a new nickname, appear on return.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // The model is used without a null check, so this screen expects a logged-in user whose
        // model is stored.
        UserModel userModel = UserUtils.getUserModel();
        // The ID row shows getUserName, while the row named userNameItem shows the nickname.
        userIdItem.setRightText(userModel.getUserName());
        userNameItem.setRightText(userModel.getNick());
        userPhoneItem.setRightText(CheckUtils.formatPhone(userModel.getPhone()));

        Glide.with(context).load(userModel.getAvatarUrl())
                .apply(new RequestOptions().circleCrop()
                        .placeholder(R.drawable.me_icon_login_default)
                        .error(R.drawable.me_icon_login_default))
                .into(userIconView);
        // Only the exact string "1" counts as verified, so null or any other value shows the
        // unverified label in the main color.
        if (TextUtils.equals("1", userModel.getIsReal())) {
            realNameItem.setRightText("已实名认证");
            realNameItem.setRightTextColor(ContextCompat.getColor(context, R.color.yxColorText999));
        } else {
            realNameItem.setRightText("未实名认证");
            realNameItem.setRightTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing is cleared until the right button is pressed, and the left button has no
            // listener. The order is: clear login info, toast, finish, post LogoutEvent, then open
            // the main screen on TAB_HOME.
            case R.id.btn_logout: {
                CommonDialog.create()
                        .setTitle("退出提示")
                        .setContent("确定要退出当前登录吗？")
                        .setLeftButton("取消", null)
                        .setRightButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserUtils.clearLoginInfo();
                                ToastUtils.show("退出登录成功");
                                UserInfoActivity.this.finish();
                                EventBus.getDefault().post(new LogoutEvent());
                                IntentUtils.startMainAtPosition(context, MainActivity.TAB_HOME);
                            }
                        }).build()
                        .showDialog(activity);
            }
            break;
            case R.id.item_modify_psw: {
                startActivity(new Intent(context, ChangePswActivity.class));
            }
            break;
            case R.id.item_realname: {
                // The decision comes from UserUtils.isRealNameVerified, a separate call from the
                // getIsReal value that refreshUserInfo uses for the label.
                if (UserUtils.isRealNameVerified()) {
                    ToastUtils.show("您已经认证成功");
                } else {
                    startActivity(new Intent(context, CertificationRealNameActivity.class));
                }
            }
            break;
            case R.id.item_user_icon: {
                // The gallery opens only once the camera permission is granted; on denial a toast
                // is shown and nothing else happens.
                PermissionUtils.requestCameraPermission(context, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Picks one image (selectionMode 1), forces a square crop (aspect 1:1) and
                        // turns on compression with minimumCompressSize 200. The result comes back
                        // under request code 188, which onActivityResult matches.
                        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                                .selectionMode(1)
                                .enableCrop(true)
                                .withAspectRatio(1, 1)
                                .rotateEnabled(true)
                                .scaleEnabled(true)
                                .minimumCompressSize(200)
                                .isCamera(false)
                                .compress(true)
                                .forResult(188);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show("权限被拒绝，无法操作，请到设置界面允许相机相册权限");
                    }
                });
            }
            break;
            case R.id.item_user_name: {
                startActivity(new Intent(context, ModifyNickNameActivity.class));
            }
            break;
            case R.id.item_user_phone: {
                startActivity(new Intent(context, ModifyPhoneActivity.class));
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than RESULT_OK, is ignored.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used. The path is chosen in order: compressed, then
                    // cropped, then the original. For example, an image that was cropped and then
                    // compressed uploads the compressed path.
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        String imagePath;
                        if (localMedia.isCompressed()) {
                            imagePath = localMedia.getCompressPath();
                        } else if (localMedia.isCut()) {
                            imagePath = localMedia.getCutPath();
                        } else {
                            imagePath = localMedia.getPath();
                        }
                        uploadAvatar(imagePath);
                    }
                    break;
            }
        }
    }
    /**
     * The loading dialog opens before the upload and is dismissed in both the success and failure
     * callbacks.
     */
    private void uploadAvatar(String filePath) {
        LoadingDialog.show(context);
        ApiCommon.uploadImage(filePath, new ApiCommon.UploadCallback() {
            @Override
            public void onUploadSuccess(String imageUrl) {
                LoadingDialog.dismiss();
                // Loads the returned URL straight into the view with a gray placeholder, which
                // differs from the default icon refreshUserInfo uses.
                Glide.with(context)
                        .load(imageUrl)
                        .apply(new RequestOptions().circleCrop()
                                .placeholder(R.drawable.default_placeholder_gray)
                                .error(R.drawable.default_placeholder_gray))
                        .into(userIconView);

                // Saving the URL into the stored model makes the next onResume refresh load the
                // same avatar.
                UserModel userModel = UserUtils.getUserModel();
                userModel.setAvatarUrl(imageUrl);
                UserUtils.saveUserModel(userModel);
            }

            @Override
            public void onUploadFailed(String errorMsg) {
                LoadingDialog.dismiss();
                ToastUtils.show(errorMsg);
            }
        });
    }
}
