/*
 * Drives the recycle-order screens end to end against the test server. saveOrder creates orders
 * for the logged-in user through ApiRecycle. list finds a tab's RecyclerView once its fragment has
 * a view, and layout makes a list lay out its rows so texts can read them. The single test first
 * shows that the record screen needs a login. It then opens the rent order's detail page, copies
 * its number, tries customer service and cancels the order through a CommonDialog. Finally it
 * gives the recycle order status 5 on the server and finds it under tab 2. Later steps reuse lists
 * and activities built earlier, so the order of the steps matters.
 */
package com.zaltetia.gamecenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleDetailsActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleRecordActivity;
import com.zaltetia.gamecenter.moduel.recycle.fragment.RecycleRecordFragment;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My recycle orders: the tabs, the detail page, copy, customer service, cancelling a rent order. */
public class RecycleOrdersJobTest extends AppTestBase {

    @Test
    public void ordersDetailAndCancelRent() throws Exception {
        MainActivity main = startMain();
        RecycleRecordActivity.start(main, 0);
        // Logged out, start opens a screen whose class name contains Login instead of the record
        // screen; after the login below, the same start reaches RecycleRecordActivity.
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));
        login("13900030006");
        saveOrder("201", "2", "1");   // a recycle order
        // Saved second, this order is expected at row 0 of the tab-0 list, with the recycle order
        // at row 1, which is what the later getChildAt calls rely on.
        saveOrder("203", "3", "2");   // a rent order, the newest

        RecycleRecordActivity.start(main, 0);
        RecycleRecordActivity record = Robolectric.buildActivity(RecycleRecordActivity.class, nextStarted()).setup().get();
        RecyclerView all = list(record, 0);
        // The adapter is set and filled only after the server answers, so the test polls until
        // both orders are in it.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        // Without a measure and layout the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        layout(all);
        String rent = texts(all.getChildAt(0));
        assertTrue(rent, rent.contains("龙城霸业\n") && rent.contains("苹果-苹果商店\n") && rent.contains("审核中"));

        // The rent order's detail: copy the number, customer service, cancel.
        all.getChildAt(0).performClick();
        RecycleDetailsActivity details = Robolectric.buildActivity(RecycleDetailsActivity.class, nextStarted()).setup().get();
        View page = details.getWindow().getDecorView();
        assertTrue(texts(page).contains("出租订单"));
        // The number is taken from the OrderListModel passed in the intent, so the clipboard check
        // compares against exactly what the page was given.
        String orderNo = ((OrderListModel) details.getIntent().getSerializableExtra("IntentKeyBaseModel")).getOrderNo();
        details.findViewById(R.id.tv_copy).performClick();
        assertEquals("内容已经复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(orderNo, clip.getPrimaryClip().getItemAt(0).getText().toString());
        details.findViewById(R.id.btn_contact_service).performClick();
        // In this environment the contact button ends in this toast because QQ is not installed;
        // waitFor allows for any asynchronous step before it.
        waitFor(() -> ShadowToast.showedToast("请先安装QQ"));

        details.findViewById(R.id.tv_cancle).performClick();
        // Running the main looper attaches the dialog fragment before the scan. The scan keeps the
        // last match and leaves dialog null if there is none, which then fails at getView.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        CommonDialog dialog = null;
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                dialog = (CommonDialog) f;
            }
        }
        assertTrue(texts(dialog.getView()).contains("确认取消当前出租订单？"));
        dialog.getView().findViewById(R.id.btnOK).performClick();
        waitFor(() -> ShadowToast.showedToast("订单取消成功"));
        // After the server confirms, the detail page changes in place: the status text becomes 已取消
        // and the cancel button is hidden.
        assertTrue(texts(page).contains("已取消"));
        assertEquals(View.GONE, details.findViewById(R.id.tv_cancle).getVisibility());
        // The record list built earlier must show the cancel as well; laying it out again rebinds
        // the row so texts sees the new status.
        layout(all);
        assertTrue(texts(all.getChildAt(0)).contains("已取消"));

        // The recycle order, once done, is under 已完成 with its income.
        all.getChildAt(1).performClick();
        Intent recycle = nextStarted();
        // The recycle order's id comes from the intent its row started; the server then records
        // status 5 for it, and the next record screen shows it under tab 2.
        server().setOrderStatus(((OrderListModel) recycle.getSerializableExtra("IntentKeyBaseModel")).getId(), "5");
        RecycleRecordActivity.start(main, 2);
        RecycleRecordActivity done = Robolectric.buildActivity(RecycleRecordActivity.class, nextStarted()).setup().get();
        RecyclerView doneList = list(done, 2);
        RecyclerView cancelled = list(done, 3);
        // Tab 2 must hold the recycle order and tab 3 the cancelled rent order; each list loads on
        // its own, so the wait covers both adapters.
        waitFor(() -> doneList.getAdapter() != null && doneList.getAdapter().getItemCount() == 1
                && cancelled.getAdapter() != null && cancelled.getAdapter().getItemCount() == 1);
        layout(doneList);
        String row = texts(doneList.getChildAt(0));
        // 30.00 is the valuationAmount of 30 that saveOrder set, shown with two decimals.
        assertTrue(row, row.contains("仙剑奇缘\n") && row.contains("获30.00通宝"));
    }

    /**
     * Saves one order for the current user with fixed account details, a recharge of 100 and a
     * valuation of 30, and blocks until the save callback runs. It needs a logged-in user for
     * UserUtils.getUserId, and a server error becomes an AssertionError.
     */
    private static void saveOrder(String productId, String channelId, String type) throws Exception {
        OrderListModel order = new OrderListModel();
        order.setCommitRecoveryType(type);
        order.setUserId(UserUtils.getUserId());
        order.setGameAccount("acc" + productId);
        order.setGamePassword("pw123456");
        order.setQq("123456789");
        order.setProductId(productId);
        order.setChannelId(channelId);
        order.setRechargeAmount(100);
        order.setValuationAmount(30);
        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // poll.
        final boolean[] done = new boolean[1];
        ApiRecycle.saveRecycleOrder(order, "", new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object result) {
                done[0] = true;
            }

            @Override
            public void onError(String code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Returns the recyclerView of the RecycleRecordFragment whose IntentKey_Type argument equals
     * tab. It polls because fragments that have no view yet are skipped until their view exists.
     */
    private static RecyclerView list(RecycleRecordActivity activity, int tab) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecycleRecordFragment && f.getView() != null
                        && f.getArguments().getInt("IntentKey_Type") == tab) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private static void layout(RecyclerView rv) {
        // Exact 1080x1920 specs give the list a fixed, screen-sized area, which is enough for the
        // two rows read here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }
}
