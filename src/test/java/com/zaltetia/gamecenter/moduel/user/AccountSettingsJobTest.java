/*
 * Walks a fresh user through every item of the account settings screen, each step leaving state
 * the next depends on. The nickname is checked for empty and over-length input, the avatar goes
 * through a faked gallery pick and upload, and the password is changed after an SMS check. The
 * phone is then rebound after SMS codes to the old and the new numbers, and the user logs out
 * through a confirmation dialog. The password change comes before the phone change, so the closing
 * password login must use the new phone with the changed password. That login proves the server
 * kept the nickname and avatar.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.assertToast;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.next;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.passCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings: nickname, password, phone and logout, from the settings icon of the me tab. */
public class AccountSettingsJobTest extends AppTestBase {

    @Test
    public void settingsChangeNickPasswordPhoneAndLogout() throws Exception {
        String phone = "13900050043";
        String newPhone = "13900050143";
        login(phone);
        String userName = UserUtils.getUserModel().getUserName();
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_setting).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next(UserInfoActivity.class)).setup().get();
        // The masked phone keeps the first three and last four digits: 13900050043 is shown as
        // 139****0043.
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains(userName) && shown.contains("139****0043") && shown.contains("未实名认证")
                && shown.contains("版本号：V 2.2.6"));

        // nickname
        info.findViewById(R.id.item_user_name).performClick();
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class,
                next(ModifyNickNameActivity.class)).setup().get();
        EditText nickEdit = nick.findViewById(R.id.et_nick_name);
        nickEdit.setText("");
        nick.findViewById(R.id.rl_titlebar_right).performClick();
        assertToast("昵称不能为空");
        // Eleven characters are rejected and the ten that follow are accepted, so the limit counts
        // characters, with ten allowed.
        nickEdit.setText("一二三四五六七八九十壹");
        nick.findViewById(R.id.rl_titlebar_right).performClick();
        assertToast("昵称长度不能超过10");
        nickEdit.setText("一二三四五六七八九十");
        nick.findViewById(R.id.rl_titlebar_right).performClick();
        assertToast("修改成功");
        assertEquals("一二三四五六七八九十", UserUtils.getUserModel().getNick());

        // avatar: a picture from the gallery goes up to object storage and becomes the avatar
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.item_user_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon tap is expected to start an activity for a result, and the gallery's answer is
        // delivered to it below.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File picture = new File(info.getCacheDir(), "me.png");
        // A tiny 8×8 PNG in the cache directory is enough to give the picked URI a real file to
        // read and upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The avatar URL turns into an http address only once the upload has finished, so the test
        // waits for that rather than for the click.
        waitFor(() -> UserUtils.getUserModel().getAvatarUrl() != null && UserUtils.getUserModel().getAvatarUrl().startsWith("http"));
        String avatar = UserUtils.getUserModel().getAvatarUrl();

        // password: SMS to the own phone, then the new password
        info.findViewById(R.id.item_modify_psw).performClick();
        ChangePswActivity change = Robolectric.buildActivity(ChangePswActivity.class, next(ChangePswActivity.class)).setup().get();
        change.findViewById(R.id.btnGetCode).performClick();
        passCaptcha(change, phone, StubServer.lastCaptcha(phone));
        assertToast("验证码发送成功，请注意查收");
        ((EditText) change.findViewById(R.id.etAuthCode)).setText(StubServer.lastSmsCode(phone));
        change.findViewById(R.id.btn_next).performClick();
        Intent toSet = next(SetPswActivity.class);
        // Type 2 marks the change-password path; recovery uses 1 and the first-login password uses
        // 0.
        assertEquals(2, toSet.getIntExtra("IntentKey_Type", -1));
        SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, toSet).setup().get();
        ((EditText) set.findViewById(R.id.etNewPsw)).setText("chg123");
        ((EditText) set.findViewById(R.id.etNewPsw2)).setText("chg123");
        set.findViewById(R.id.btnOK).performClick();
        // Setting the password sends the user to the code login, yet the settings activity built
        // earlier stays usable for the next steps.
        next(LoginWithPhoneActivity.class);
        assertToast("设置密码成功，请重新登录");

        // phone: SMS to the own phone, then SMS to the new one and the binding
        info.findViewById(R.id.item_user_phone).performClick();
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, next(ModifyPhoneActivity.class)).setup().get();
        modify.findViewById(R.id.btnGetCode).performClick();
        passCaptcha(modify, phone, StubServer.lastCaptcha(phone));
        assertToast("验证码发送成功，请注意查收");
        ((EditText) modify.findViewById(R.id.etAuthCode)).setText(StubServer.lastSmsCode(phone));
        modify.findViewById(R.id.btn_next).performClick();
        // Passing the code for the old phone opens the binding screen, where the new number needs
        // its own captcha and SMS code.
        BindNewPhoneActivity bind = Robolectric.buildActivity(BindNewPhoneActivity.class, next(BindNewPhoneActivity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.et_new_phone)).setText(newPhone);
        bind.findViewById(R.id.btnGetCode).performClick();
        passCaptcha(bind, newPhone, StubServer.lastCaptcha(newPhone));
        assertToast("验证码发送成功，请注意查收");
        ((EditText) bind.findViewById(R.id.etAuthCode)).setText(StubServer.lastSmsCode(newPhone));
        bind.findViewById(R.id.btn_next).performClick();
        next(LoginWithPhoneActivity.class);
        assertToast("绑定成功,请重新登录");

        // logout
        info.findViewById(R.id.btn_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The logout confirmation is a CommonDialog fragment; the test taps its OK button, found
        // by scanning the fragments, because the dialog has no reference of its own.
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                f.getView().findViewById(R.id.btnOK).performClick();
            }
        }
        assertToast("退出登录成功");
        assertFalse(UserUtils.isLoggedIn());
        // After logout the app starts MainActivity with JumpPosition 0.
        assertEquals(0, next(MainActivity.class).getIntExtra("JumpPosition", -1));

        // the server has the new phone with the new password
        UserModel back = PhoneLoginJobTest.passwordLogin(newPhone, "chg123");
        assertEquals("一二三四五六七八九十", back.getNick());
        assertEquals(avatar, back.getAvatarUrl());
    }
}
