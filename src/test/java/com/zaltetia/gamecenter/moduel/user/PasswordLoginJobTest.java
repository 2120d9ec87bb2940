/*
 * Checks the password login reached from the code login behind the me tab's settings gate. A user
 * is logged in, given the password abc123 through the app's own API call and logged out, so the
 * settings icon leads to the login screens. The form rejects an empty account, an empty password,
 * a malformed password and a wrong password, in that order, before the right one logs in. A
 * successful login stores the phone as the current and last-used account and finishes the screen.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.os.Looper;
import android.widget.EditText;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.assertToast;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with account and password, reached by the "密码登录" link of the code login. */
public class PasswordLoginJobTest extends AppTestBase {

    @Test
    public void passwordLoginChecksInputAndLogsIn() throws Exception {
        String phone = "13900050042";
        login(phone);
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read.
        final boolean[] set = new boolean[1];
        ApiUser.editPassword(phone, "abc123", new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object bean) {
                set[0] = true;
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        waitFor(() -> set[0]);
        // Clearing the login makes the settings icon fall back to the login gate.
        UserUtils.clearLoginInfo();

        // the settings icon of the me tab is behind the login gate

        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_setting).performClick();
        LoginWithPhoneActivity byCode = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                next(LoginWithPhoneActivity.class)).setup().get();
        byCode.findViewById(R.id.tv_login_psw).performClick();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        EditText account = a.findViewById(R.id.etUserName);
        EditText psw = a.findViewById(R.id.etPsw);

        a.findViewById(R.id.btnLogin).performClick();
        assertToast("账号不能为空");
        account.setText(phone);
        a.findViewById(R.id.btnLogin).performClick();
        assertToast("密码不能为空");
        // Three characters are rejected as malformed, while the six-character passwords below pass
        // the format check.
        psw.setText("abc");
        a.findViewById(R.id.btnLogin).performClick();
        assertToast("密码格式不正确");
        psw.setText("abc999");
        a.findViewById(R.id.btnLogin).performClick();
        assertToast("账号或密码错误");
        // A wrong password must leave the user logged out.
        assertFalse(UserUtils.isLoggedIn());

        psw.setText("abc123");
        a.findViewById(R.id.btnLogin).performClick();
        assertToast("登录成功");
        assertTrue(UserUtils.isLoggedIn());
        assertEquals(phone, UserUtils.getUserPhone());
        // The account typed in is remembered as the last-used one.
        assertEquals(phone, UserUtils.getLastUserAccount());
        assertTrue(a.isFinishing());
    }
}
