/*
 * Opens the gift, coupon and game lists from the Me grid as a logged-in user and checks what each
 * list and detail screen shows. Server data is seeded first through the app's own API calls.
 * openMeItem taps a grid item by title and returns the started Intent, and open builds that
 * activity. waitShown and page lay views out before texts reads them, and find locates a TextView
 * to click. call turns a callback API into a blocking call for seeding.
 */
package com.zaltetia.gamecenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.me.GameCouponActivity;
import com.zaltetia.gamecenter.moduel.me.GameCouponHistoryActivity;
import com.zaltetia.gamecenter.moduel.me.MyGamesActivity;
import com.zaltetia.gamecenter.moduel.me.MyGiftActivity;
import com.zaltetia.gamecenter.moduel.me.MyGiftDetailsActivity;
import com.zaltetia.gamecenter.moduel.user.LoginWithPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My gift packs, my coupons and my games: the Me grid's lists. */
public class MyListsJobTest extends AppTestBase {

    /** Runs an app API call and waits for its answer; returns the error message or null. */
    static String call(Consumer<HttpCommonCallback<Object>> api) throws Exception {
        // Slot 0 marks that an answer came and slot 1 holds the error message. An array is used
        // because the anonymous callback cannot assign a local variable.
        final String[] out = new String[2];
        api.accept(new HttpCommonCallback<Object>() {
            @Override
            public void onResult(Object bean) {
                // A success leaves slot 1 null, and the seeding callers assert exactly that null.
                out[0] = "done";
            }

            @Override
            public void onError(String code, String msg) {
                out[0] = "done";
                out[1] = msg;
            }
        });
        // Returns only after one of the two callbacks has run.
        waitFor(() -> out[0] != null);
        return out[1];
    }

    /**
     * Uses the same fixed 1080 by 1920 pass as MessagesJobTest.bind.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The first view under root whose texts contain text, searching depth first (deepest match). */
    static View find(View root, String text) {
        // Children are searched in index order and only a TextView can match, so the first
        // matching TextView in depth-first order is returned.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Returns null when no TextView under root contains the text, so a caller that clicks the
        // result fails on a missing title.
        return root instanceof TextView && ((TextView) root).getText().toString().contains(text) ? root : null;
    }

    /** Opens the Me tab and taps the grid item with this title; returns the Intent the app started. */
    static Intent openMeItem(String title) throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_tab_bar_05).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        // The assignment inside the lambda stores the grid in the one-slot array as soon as it
        // exists.
        waitFor(() -> (grid[0] = main.findViewById(R.id.recyclerViewMe)) != null);
        layout(grid[0]);
        // Draining first makes sure the Intent returned at the end is the one caused by this tap,
        // not one queued while the main screen started.
        while (nextStarted() != null) {
            // drop what the start screens asked for
        }
        ((View) find(grid[0], title).getParent()).performClick();
        return nextStarted();
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when the app started a different screen, such as the login gate.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list under root shows text, laying it out on each turn. */
    static void waitShown(View root, String text) throws Exception {
        waitFor(() -> {
            layout(root);
            return texts(root).contains(text);
        });
    }

    /** The page the pager keeps at position i (after its tab was selected). */
    static View page(android.app.Activity a, int i) {
        ViewPager vp = a.findViewById(R.id.viewpager);
        // The page's fragment comes from the adapter's instantiateItem for position i, and its
        // view is laid out so texts can read the rows.
        View v = ((Fragment) vp.getAdapter().instantiateItem(vp, i)).getView();
        layout(v);
        return v;
    }

    @Test
    public void myGiftsShowReceivedCodeAndCopyIt() throws Exception {
        // The gate: logged out, the item leads to the SMS login.
        assertEquals(LoginWithPhoneActivity.class.getName(), openMeItem("我的礼包").getComponent().getClassName());

        login("13900060047");
        // Receiving gift 4 on the server first gives the list a row to show. A null result means
        // no error message came back.
        assertEquals(null, call(cb -> ApiGame.receiveGift(4, cb)));
        MyGiftActivity gifts = open(MyGiftActivity.class, openMeItem("我的礼包"));
        RecyclerView list = gifts.findViewById(R.id.recyclerView);
        waitShown(list, "新手礼包");
        assertTrue(texts(list).contains("御剑苍穹"));

        // The 查看 text in the row opens the pack's detail screen.
        find(list, "查看").performClick();
        MyGiftDetailsActivity details = open(MyGiftDetailsActivity.class, nextStarted());
        String cdk = ((TextView) details.findViewById(R.id.tv_cardCdk)).getText().toString();
        // The code is checked against a pattern because its eight word characters differ from run
        // to run.
        assertTrue(cdk, cdk.matches("激活码：G4-\\w{8}"));
        assertEquals("有效期：领取后30天内有效截止", ((TextView) details.findViewById(R.id.tv_time)).getText());
        details.findViewById(R.id.btn_copy_or_get).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // substring(4) drops the four characters 激活码： so that only the code itself is expected on
        // the clipboard.
        assertEquals(cdk.substring(4), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("激活码已经复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCouponsByTypeAndHistory() throws Exception {
        login("13900060048");
        // Coupons 1 and 3 are received first. The pages below expect one to be the 全平台通用券 and the
        // other the 仙剑奇缘专享.
        assertEquals(null, call(cb -> ApiGame.receiveCoupon("1", cb)));
        assertEquals(null, call(cb -> ApiGame.receiveCoupon("3", cb)));
        GameCouponActivity coupons = open(GameCouponActivity.class, openMeItem("我的代金券"));
        View root = coupons.getWindow().getDecorView();
        // Each poll goes through page, so the first page is laid out again until the received
        // coupons load.
        waitFor(() -> texts(page(coupons, 0)).contains("仙剑奇缘专享"));
        String all = texts(page(coupons, 0));
        assertTrue(all, all.contains("全平台通用券") && all.contains("全平台通用") && all.contains("仅限《仙剑奇缘》游戏使用"));
        // (?s) lets .* run across the line breaks that texts puts between views.
        assertTrue(all, all.matches("(?s).*有效期：\\d{4}-\\d\\d-\\d\\d截止.*"));

        // Each tab click selects a filtered page. Index 1 holds only platform-wide coupons and
        // index 2 only game-specific ones.
        find(root, "通用").performClick();
        waitFor(() -> texts(page(coupons, 1)).contains("全平台通用券"));
        assertFalse(texts(page(coupons, 1)).contains("仙剑奇缘专享"));
        find(root, "指定游戏").performClick();
        waitFor(() -> texts(page(coupons, 2)).contains("仙剑奇缘专享"));
        assertFalse(texts(page(coupons, 2)).contains("全平台通用券"));

        find(root, "全部").performClick();
        // The 查看历史 link is on the 全部 page, so that tab is selected again before clicking it.
        waitFor(() -> texts(page(coupons, 0)).contains("查看历史"));
        page(coupons, 0).findViewById(R.id.ll_look_history_coupon).performClick();
        GameCouponHistoryActivity history = open(GameCouponHistoryActivity.class, nextStarted());
        View h = history.getWindow().getDecorView();
        waitShown(h, "已使用");
        String past = texts(h);
        // The history holds used and expired coupons but not the platform coupon received in this
        // test.
        assertTrue(past, past.contains("满100减10") && past.contains("已过期") && past.contains("御剑苍穹专享"));
        assertFalse(past, past.contains("全平台通用券"));
    }

    @Test
    public void myGamesLoggedInAndDownloaded() throws Exception {
        login("13900060048");
        // A downloaded game with id 3 and a name is recorded on the server, so the 下载的游戏 page has
        // a row to show.
        GameModel game = new GameModel();
        game.setId(3);
        game.setGameName("龙城霸业");
        assertEquals(null, call(cb -> ApiGame.saveDownloadGame(game, cb)));
        MyGamesActivity games = open(MyGamesActivity.class, openMeItem("我的游戏"));
        waitFor(() -> texts(page(games, 0)).contains("御剑苍穹"));
        // each played game shows its last login, newest first
        String played = texts(page(games, 0));
        int newest = played.indexOf("仙剑奇缘\n最近登录:2024-06-09 20:40:00");
        // The newer login's entry must sit at a lower index than the older one, which checks the
        // newest-first order.
        assertTrue(played, newest >= 0 && newest < played.indexOf("御剑苍穹\n最近登录:2024-06-02 22:05:00"));

        find(games.getWindow().getDecorView(), "下载的游戏").performClick();
        waitFor(() -> texts(page(games, 1)).contains("龙城霸业"));
        assertTrue(texts(page(games, 1)).contains("下载时间:"));
        // The row opens the game's details once its info has come.
        View row = find(page(games, 1), "龙城霸业");
        // Climbs from the name's TextView to the row view directly under the RecyclerView, which
        // is the item that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertTrue(next[0].getComponent().getClassName().endsWith("GameDetailsNewActivity"));
    }
}
