/*
 * Checks real-name verification, which the withdraw button of the TC-coin screen requires of an
 * unverified seed user. The form rejects a non-Chinese name first and then a 16-character ID
 * number, and accepts a Chinese name with an 18-character ID ending in X. Once verified, the same
 * coin screen opens the withdraw screen, and a new login reads the verified flag back from the
 * server.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.os.Looper;
import android.widget.EditText;

import com.zaltetia.gamecenter.AppTestBase;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.MyTCoinActivity;
import com.zaltetia.gamecenter.moduel.me.TCoinWithdrawActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.assertToast;
import static com.zaltetia.gamecenter.moduel.user.PhoneLoginJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification, reached by the gate of the TC-coin withdrawal. */
public class RealNameJobTest extends AppTestBase {

    @Test
    public void chineseNameAndIdVerify() throws Exception {
        String phone = "13900050045"; // seed user 10501: 60 TC coins, not verified
        login(phone);
        assertFalse(UserUtils.isRealNameVerified());
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The coin entry needs the account info loaded, so it is awaited before the tap.
        waitFor(() -> UserUtils.getAccountInfo() != null);
        main.findViewById(R.id.rl_tcoin_btn).performClick();
        MyTCoinActivity coins = Robolectric.buildActivity(MyTCoinActivity.class, next(MyTCoinActivity.class)).setup().get();
        coins.findViewById(R.id.btn_withdraw).performClick();
        CertificationRealNameActivity a = Robolectric.buildActivity(CertificationRealNameActivity.class,
                next(CertificationRealNameActivity.class)).setup().get();
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("提现需先进行实名认证") && shown.contains("下一步"));
        EditText name = a.findViewById(R.id.et_name);
        EditText id = a.findViewById(R.id.et_id_card);

        // A valid ID with a Latin name shows that the name is checked and rejected before the ID.
        name.setText("Li Si");
        id.setText("11010119900101123X");
        a.findViewById(R.id.btnSubmit).performClick();
        assertToast("姓名必须是中文");
        name.setText("李四");
        // Sixteen characters is rejected as an invalid ID number.
        id.setText("1101011990010112");
        a.findViewById(R.id.btnSubmit).performClick();
        assertToast("身份证号不合法");

        id.setText("11010119900101123X");
        a.findViewById(R.id.btnSubmit).performClick();
        assertToast("实名认证成功");
        assertTrue(a.isFinishing());
        assertTrue(UserUtils.isRealNameVerified());
        // The coin screen opened before verification now goes straight to withdrawal, since the
        // flag is read at click time.
        coins.findViewById(R.id.btn_withdraw).performClick();
        next(TCoinWithdrawActivity.class);

        // the server keeps it: a new login reads it back
        login(phone);
        // The server reports the verified flag as the string "1".
        assertEquals("1", UserUtils.getUserModel().getIsReal());
    }
}
