package com.zaltetia.gamecenter;

import com.zaltetia.gamecenter.moduel.welcome.WelcomeActivity;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.utils.AppUtils;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SmokeTest extends AppTestBase {
    @Test
    public void starts() throws Exception {
        assertTrue(AppUtils.isDebug());
        WelcomeActivity a = launch(WelcomeActivity.class);
        System.out.println(texts(a.getWindow().getDecorView()));
        com.zaltetia.gamecenter.moduel.home.MainActivity m = startMain();
        waitFor(() -> texts(m.getWindow().getDecorView()).contains("首页"));
        System.out.println("MAIN\n" + texts(m.getWindow().getDecorView()));
        login("13800000001");
        assertTrue(UserUtils.getUserSession() != null);
    }
}
