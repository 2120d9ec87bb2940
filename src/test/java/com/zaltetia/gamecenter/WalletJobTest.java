/*
 * Logs in as a seeded user and checks the wallet record screens. TongBaoRecordActivity, opened
 * from the Me tab, shows a spending page and an income page; opened from MyTCoinActivity, it shows
 * the TC-coin flow. WithdrawRecordActivity lists withdrawals together with the reason for a
 * failure. page finds a page fragment by its IntentKey_Type argument, binds its list and returns
 * its text. bar joins lines with "|" so that each screen compares as one string.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.MyTCoinActivity;
import com.zaltetia.gamecenter.moduel.me.TongBaoRecordActivity;
import com.zaltetia.gamecenter.moduel.me.WithdrawRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 通宝 spending and income, the TC-coin flow and the withdraw records. */
public class WalletJobTest extends AppTestBase {

    @Test
    public void recordsGroupedByMonth() throws Exception {
        login("13900040036");
        MainActivity main = startMain();
        main.switchTab(MainActivity.TAB_ME);
        View root = main.getWindow().getDecorView();
        // The balance text showing on the Me tab means the account data has loaded, so the record
        // button is ready to use.
        waitFor(() -> texts(root).contains("1234.50"));
        root.findViewById(R.id.rl_tongbao_btn).performClick();
        TongBaoRecordActivity tb = Robolectric.buildActivity(TongBaoRecordActivity.class, nextStarted()).setup().get();
        // The records load asynchronously; the May group is the last one on the page, so its
        // arrival means the page is complete.
        waitFor(() -> page(tb, 0).contains("2024-05"));
        // spending, newest first, in runs by month; the frozen 5.00 adds the 未激活通宝 tab
        assertEquals("2024-06|仙剑奇缘|游戏消费|(游戏消费)|2024-06-05 10:00:00|-20.00|御剑苍穹|游戏消费|2024-06-01 09:00:00|-8.50|"
                + "2024-05|御剑苍穹|仲裁扣除|(仲裁扣除)|2024-05-20 09:00:00|-3.00|", bar(page(tb, 0)));
        // Index 1 is the income page, which loads on its own.
        waitFor(() -> page(tb, 1).contains("+12.00"));
        assertEquals("2024-06|出租收益|2024-06-02 11:00:00|+12.00|", bar(page(tb, 1)));
        assertTrue(texts(tb.getWindow().getDecorView()).contains("未激活通宝"));

        Intent tcoin = new Intent(main, MyTCoinActivity.class);
        // MyTCoinActivity is built directly from an explicit intent rather than from a started
        // one.
        MyTCoinActivity coin = Robolectric.buildActivity(MyTCoinActivity.class, tcoin).setup().get();
        coin.findViewById(R.id.tv_tcoin_record).performClick();
        TongBaoRecordActivity flow = Robolectric.buildActivity(TongBaoRecordActivity.class, nextStarted()).setup().get();
        // Both pages are awaited in one condition because either one may load later than the
        // other.
        waitFor(() -> page(flow, 1).contains("88.00") && page(flow, 0).contains("50.00"));
        assertEquals("2024-06|提现|2024-06-04 12:00:00|-50.00|", bar(page(flow, 0)));
        assertEquals("2024-06|试玩任务奖励|2024-06-03 12:00:00|+88.00|", bar(page(flow, 1)));
        assertTrue(texts(flow.getWindow().getDecorView()).contains("余额明细"));
        coin.findViewById(R.id.tv_withdraw_record).performClick();
        WithdrawRecordActivity wd = Robolectric.buildActivity(WithdrawRecordActivity.class, nextStarted()).setup().get();
        waitFor(() -> texts(wd.getWindow().getDecorView()).contains("提现失败"));
        // contains is used because the screen text also holds titles; the failed withdrawal of
        // 60.00 is listed first, as the newer one.
        assertTrue(bar(texts(wd.getWindow().getDecorView())).contains("提现金额：60.00|2024-06-06 12:00:00|提现失败|支付宝账号有误|"
                + "提现金额：50.00|2024-06-04 12:00:00|提现成功|"));
    }

    private static String bar(String s) {
        // For example, "2024-06\n提现\n" becomes "2024-06|提现|".
        return s.replace('\n', '|');
    }

    private static String page(TongBaoRecordActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a fragment that has this type argument and already has a view is read.
            if (f.getArguments() != null && f.getArguments().getInt("IntentKey_Type") == index && f.getView() != null) {
                View list = f.getView().findViewById(R.id.recyclerView);
                MessagesJobTest.bind(list);
                return texts(list);
            }
        }
        // An empty string while no page is ready keeps the waitFor conditions false, so they keep
        // polling.
        return "";
    }
}
