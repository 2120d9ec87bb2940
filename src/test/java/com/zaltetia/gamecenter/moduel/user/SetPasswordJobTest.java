/*
 * Checks the password form shown after a first code login, opened directly through
 * SetPswActivity.startWithLoginType. An empty password, two different entries and a
 * three-character password are each rejected with a toast. A matching six-character password
 * returns to MainActivity and stores the encrypted password in the user model. A password login
 * against the server then confirms it was saved.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.app.Activity;
import android.widget.EditText;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.utils.EncryptUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.assertToast;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.next;
import static org.junit.Assert.assertEquals;

/** Setting the password after the first code login. */
public class SetPasswordJobTest extends AppTestBase {

    @Test
    public void firstLoginSetsAPasswordThatLogsIn() throws Exception {
        String phone = "13900050041";
        login(phone);
        UserModel user = UserUtils.getUserModel();
        // A bare activity from launch() only serves as the context that starts the password
        // screen.
        SetPswActivity.startWithLoginType(launch(Activity.class), phone, null, 0, 1, user);
        SetPswActivity a = Robolectric.buildActivity(SetPswActivity.class, next(SetPswActivity.class)).setup().get();
        EditText psw = a.findViewById(R.id.etNewPsw);
        EditText psw2 = a.findViewById(R.id.etNewPsw2);

        a.findViewById(R.id.btnOK).performClick();
        assertToast("密码不能为空");
        psw.setText("abc123");
        psw2.setText("abc124");
        a.findViewById(R.id.btnOK).performClick();
        assertToast("两次密码输入不一致");
        psw.setText("abc");
        psw2.setText("abc");
        a.findViewById(R.id.btnOK).performClick();
        assertToast("密码格式不正确");

        psw.setText("abc123");
        psw2.setText("abc123");
        a.findViewById(R.id.btnOK).performClick();
        next(MainActivity.class);
        assertToast("设置密码成功");
        // The model keeps the encrypted form, so the expected value is computed with the same
        // EncryptUtils call.
        assertEquals(EncryptUtils.encryptToString("abc123"), UserUtils.getUserModel().getPassword());

        // the server now takes the password
        UserModel back = PhoneLoginJobTest.passwordLogin(phone, "abc123");
        assertEquals(phone, back.getPhone());
    }
}
