package com.zaltetia.gamecenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game details by id. */
public class GameDetailsJobTest extends AppTestBase {

    /** The view under root whose text is exactly text, or null. */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    static void clickText(View root, String text) {
        View v = byText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Opens the details page of a game the way the app's lists do. */
    static GameDetailsNewActivity openGame(android.content.Context ctx, String id) throws Exception {
        IntentUtils.startGameDetailsById(ctx, id);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(GameDetailsNewActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(GameDetailsNewActivity.class, next[0]).setup().get();
    }

    /** The game as the server now tells it, through the app's own call. */
    static GameInfoModel gameInfo(String id) throws Exception {
        final GameInfoModel[] info = new GameInfoModel[1];
        ApiGame.getGameInfo(id, new HttpCommonCallback<GameInfoModel>() {
            @Override
            public void onResult(GameInfoModel m) {
                info[0] = m;
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        waitFor(() -> info[0] != null);
        return info[0];
    }

    @Test
    public void showsGameDetails() throws Exception {
        MainActivity main = startMain();
        while (nextStarted() != null) {
            // drop what the main screen started
        }
        // an empty id and "0" are ignored: no request, no message
        IntentUtils.startGameDetailsById(main, "");
        IntentUtils.startGameDetailsById(main, "0");
        GameDetailsNewActivity a = openGame(main, "2");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        View root = a.getWindow().getDecorView();
        String shown = texts(root);
        assertTrue(shown.contains("御剑苍穹"));
        assertTrue(shown.contains("角色扮演"));
        assertTrue(shown.contains("1274人 在玩"));
        assertTrue(shown.contains("最高折扣 10元"));
        assertTrue(shown.contains("可领取 2个"));
        assertTrue(shown.contains("账号回收比例:30%"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_game_subscribe).getVisibility());
        // a game not yet out offers 预约 instead
        View upcoming = openGame(main, "26").findViewById(R.id.btn_game_subscribe);
        assertTrue(upcoming.isShown());

        // like: the count goes up here and on the server
        TextView likes = a.findViewById(R.id.tv_like_count);
        int before = Integer.parseInt(likes.getText().toString());
        a.findViewById(R.id.rl_like).performClick();
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        waitFor(() -> gameInfo("2").getGameInfo().getCount() == before + 1);

        // tabs switch the pages; the comment tab shows the write-comment icon
        ViewPager pager = a.findViewById(R.id.viewpager);
        clickText(a.findViewById(R.id.magic_indicator), "玩家评论");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_comment).getVisibility());
        clickText(a.findViewById(R.id.magic_indicator), "游戏介绍");
        assertEquals(0, pager.getCurrentItem());

        // share (storage permission granted) opens the share panel
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.rl_titlebar_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing() && texts(panel.getWindow().getDecorView()).contains("微信朋友圈"));

        // a logged-in user's shared link names the game and not the user's phone
        login("13900050052");
        a.findViewById(R.id.rl_titlebar_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(shared, true, "UTF-8"));
        try {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        } finally {
            System.setOut(out);
        }
        String link = shared.toString("UTF-8");
        assertTrue(link, link.contains("/gameinfo/?productId=2") && !link.contains("13900050052"));
    }
}
