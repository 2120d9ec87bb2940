/*
 * Checks the redeem flow for a rented account. The test logs in, saves a rent order through
 * ApiRecycle and, once the save answers, fetches page 1 of order list 0 to learn the order's id;
 * the stub server then sets that order to status 7. The Me tab's all-recycle entry opens the
 * record screen, where the row shows a redeem button. That button opens AccountRedemptionActivity
 * at ¥ 30.00, and paying ends with the 取消支付 toast.
 */
package com.zaltetia.gamecenter;

import android.support.v7.widget.RecyclerView;

import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.recycle.AccountRedemptionActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Redeeming a rented account through the payment flow with payType 1. */
public class RedeemJobTest extends AppTestBase {

    @Test
    public void redeemRentedAccount() throws Exception {
        login("13900040037");
        // a platform sub-account put up for rent, which the back office then rents out
        OrderListModel order = new OrderListModel();
        order.setProductId("201");
        order.setChannelId("1");
        order.setGameAccount("sub_10402_a");
        order.setRechargeAmount(100);
        order.setValuationAmount(30);
        order.setCommitRecoveryType("2");
        String[] id = new String[1];
        // The list request is made only inside the save callback, so id is set only after both
        // requests have answered; waitFor polls for it.
        ApiRecycle.saveRecycleOrder(order, "tgy", new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object o) {
                ApiRecycle.getRecycleOrderList("0", 1, 20, new HttpCommonCallback<OrderListModel>() {
                    @Override
                    public void onResult(OrderListModel o) {
                    }

                    @Override
                    public void onListResult(List<OrderListModel> list) {
                        // The first item of the first page is taken as the order just saved.
                        id[0] = list.get(0).getId();
                    }
                });
            }
        });
        waitFor(() -> id[0] != null);
        // The status is set straight on the stub server; the record row is then expected to show
        // tv_ransom.
        server().setOrderStatus(id[0], "7");

        MainActivity main = startMain();
        main.switchTab(MainActivity.TAB_ME);
        // The Me tab's views exist only once its fragment is attached, so the entry is polled for.
        waitFor(() -> main.findViewById(R.id.ll_all_recycle) != null);
        main.findViewById(R.id.ll_all_recycle).performClick();
        RecycleRecordActivity records = Robolectric.buildActivity(RecycleRecordActivity.class, nextStarted()).setup().get();
        waitFor(() -> {
            RecyclerView list = records.findViewById(R.id.recyclerView);
            MessagesJobTest.bind(records.getWindow().getDecorView());
            // isShown also needs every parent to be visible, so a button inside a hidden part of
            // the list does not count.
            return list != null && list.findViewById(R.id.tv_ransom) != null && list.findViewById(R.id.tv_ransom).isShown();
        });
        records.findViewById(R.id.tv_ransom).performClick();
        AccountRedemptionActivity redeem = Robolectric.buildActivity(AccountRedemptionActivity.class, nextStarted()).setup().get();
        String shown = texts(redeem.getWindow().getDecorView());
        // The amount is the order's valuation of 30, shown with ¥ and two decimals.
        assertTrue(shown, shown.contains("赎回小号") && shown.contains("¥ 30.00"));
        redeem.findViewById(R.id.btn_pay).performClick();
        // the server takes the signed payType 1 order for this redeemable account; Alipay answers unpaid
        waitFor(() -> ShadowToast.showedToast("取消支付"));
    }
}
