package com.zaltetia.gamecenter.moduel.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.constant.Constants;
import com.zaltetia.gamecenter.dialog.CaptchaDialog;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with an SMS code, which registers a new phone and goes on to setting the password. */
public class PhoneLoginJobTest extends AppTestBase {

    /** The next started activity of the given type (others started meanwhile are skipped). */
    public static Intent next(Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the captcha the server drew for the phone into the showing CaptchaDialog and confirms it. */
    public static void passCaptcha(FragmentActivity a, String phone, String oldCaptcha) throws Exception {
        waitFor(() -> StubServer.lastCaptcha(phone) != null && !StubServer.lastCaptcha(phone).equals(oldCaptcha));
        CaptchaDialog dialog = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CaptchaDialog) {
                dialog = (CaptchaDialog) f;
            }
        }
        ((EditText) dialog.getView().findViewById(R.id.et_code)).setText(StubServer.lastCaptcha(phone));
        dialog.getView().findViewById(R.id.btnOK).performClick();
    }

    /** Logs in on the server by password through the app's own call; the user the server answers with. */
    public static UserModel passwordLogin(String phone, String password) throws Exception {
        final UserModel[] back = new UserModel[1];
        ApiUser.loginWithPassword(phone, password, new HttpCommonCallback<UserModel>() {
            @Override
            public void onResult(UserModel bean) {
                back[0] = bean;
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        waitFor(() -> back[0] != null);
        return back[0];
    }

    /** Waits for the toast, then forgets it, so that the same text shown again is waited for anew. */
    public static void assertToast(String text) throws Exception {
        // Any toast since the last check: a screen may toast again in the same pass of the looper.
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    @Test
    public void codeLoginRegistersAndGoesOnToSetPassword() throws Exception {
        String phone = "13900050040";
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_login).performClick();
        LoginWithPhoneActivity step1 = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                next(LoginWithPhoneActivity.class)).setup().get();

        // the agreement title is shown and linked
        TextView protocol = step1.findViewById(R.id.tvProtocol);
        Spanned text = (Spanned) protocol.getText();
        int at = text.toString().indexOf("《星河乐园服务协议》");
        assertTrue(at > 0);
        ClickableSpan[] link = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, link.length);
        // a tap on it opens the service agreement
        link[0].onClick(protocol);
        WebViewIntentModel agreement = (WebViewIntentModel) next(WebViewActivity.class)
                .getSerializableExtra("IntentKeyBaseModel");
        assertEquals(Constants.getServiceProtocolUrl(), agreement.getWebUrl());
        assertEquals("服务协议", agreement.getTitle());

        EditText phoneEdit = step1.findViewById(R.id.etPhone);
        phoneEdit.setText("1390005");
        step1.findViewById(R.id.btnNext).performClick();
        assertToast("手机号码格式不正确");

        phoneEdit.setText(phone);
        step1.findViewById(R.id.btnNext).performClick();
        passCaptcha(step1, phone, null);
        Intent toStep2 = next(LoginWithPhoneActivity2.class);
        assertToast("验证码发送成功，请注意查收");

        // step two: the 60-s resend countdown, then the code login
        LoginWithPhoneActivity2 step2 = Robolectric.buildActivity(LoginWithPhoneActivity2.class, toStep2).setup().get();
        Button resend = step2.findViewById(R.id.btnGetCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("5\\ds"));
        assertFalse(resend.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", resend.getText().toString());

        step2.findViewById(R.id.btnLoginPhone).performClick();
        assertToast("验证码不能为空");
        ((EditText) step2.findViewById(R.id.etAuthCode)).setText(StubServer.lastSmsCode(phone));
        step2.findViewById(R.id.btnLoginPhone).performClick();
        Intent setPsw = next(SetPswActivity.class);
        assertToast("首次登录，需要设置密码");
        assertEquals(phone, setPsw.getStringExtra("IntentKey_PhoneNum"));
        assertEquals(0, setPsw.getIntExtra("IntentKey_Type", -1));
        assertTrue(step2.isFinishing());
    }
}
