/*
 * Runs the forgotten-password flow from the password login screen for a phone that the preceding
 * login(phone) registered and that is then logged out. An unregistered number is refused first.
 * The registered one passes a captcha and reaches the code step, which rejects a wrong code before
 * accepting the SMS one. The new password is then set with type 1 and checked by a fresh password
 * login against the server.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Intent;
import android.widget.EditText;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.assertToast;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.next;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.passCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Finding the password from the password login: phone check, captcha, SMS, code, new password. */
public class FindPasswordJobTest extends AppTestBase {

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        String phone = "13900050044";
        login(phone); // registers the phone
        UserUtils.clearLoginInfo();

        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tvForgetPsw).performClick();
        FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class, next(FindPswActivity.class)).setup().get();
        EditText phoneEdit = find.findViewById(R.id.etAccountNum);
        // A number never registered must be refused before any captcha is shown.
        phoneEdit.setText("13900059999");
        find.findViewById(R.id.btnOK).performClick();
        assertToast("该手机号未注册");

        phoneEdit.setText(phone);
        find.findViewById(R.id.btnOK).performClick();
        // The captcha recorded for the phone at this point counts as old, so passCaptcha waits for
        // one drawn after it.
        passCaptcha(find, phone, StubServer.lastCaptcha(phone));
        Intent toStep2 = next(FindPsw2Activity.class);
        String sms = StubServer.lastSmsCode(phone);

        FindPsw2Activity step2 = Robolectric.buildActivity(FindPsw2Activity.class, toStep2).setup().get();
        // The step shows the phone masked as first three and last four digits.
        assertTrue(texts(step2.getWindow().getDecorView()).contains("验证码已发送至您的手机:139****0044"));
        EditText code = step2.findViewById(R.id.etAuthCode);
        // The wrong code is whichever of two six-digit codes differs from the real SMS code, so it
        // can never match by chance.
        code.setText("000000".equals(sms) ? "111111" : "000000");
        step2.findViewById(R.id.btnNext).performClick();
        assertToast("验证码错误或已过期");
        code.setText(sms);
        step2.findViewById(R.id.btnNext).performClick();
        Intent toSet = next(SetPswActivity.class);
        // Type 1 marks the recovery path for the password screen.
        assertEquals(1, toSet.getIntExtra("IntentKey_Type", -1));

        SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, toSet).setup().get();
        ((EditText) set.findViewById(R.id.etNewPsw)).setText("newpw8");
        ((EditText) set.findViewById(R.id.etNewPsw2)).setText("newpw8");
        set.findViewById(R.id.btnOK).performClick();
        next(LoginWithPhoneActivity.class);
        assertToast("修改密码成功，请重新登录");

        // the new password logs in
        UserModel back = PhoneLoginJobTest.passwordLogin(phone, "newpw8");
        assertEquals(phone, back.getPhone());
    }
}
