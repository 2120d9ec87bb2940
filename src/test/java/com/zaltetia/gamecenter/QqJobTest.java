/*
 * Covers the two QQ paths. The customer service item in the Me grid only toasts 请先安装QQ when no QQ
 * app is installed. The friend list on game details starts an ACTION_VIEW Intent to a QQ chat URI
 * for the friend's number. The service number fetched from the server is checked as a
 * ConfigInfoModel stored through MMKVUtils.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.bean.common.ConfigInfoModel;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Customer service over QQ and chatting with a game friend on QQ (no QQ app here). */
public class QqJobTest extends AppTestBase {

    @Test
    public void customerServiceNeedsQq() throws Exception {
        MainActivity main = startMain();
        main.switchTab(MainActivity.TAB_ME);
        // The grid is laid out through bind, because it has no child views until a layout pass.
        waitFor(() -> main.findViewById(R.id.recyclerViewMe) != null);
        RecyclerView grid = main.findViewById(R.id.recyclerViewMe);
        MessagesJobTest.bind(grid);
        grid.getChildAt(5).performClick(); // 联系客服, no login needed
        waitFor(() -> ShadowToast.showedToast("请先安装QQ"));
        // the service QQ came from the server and is kept
        assertEquals("800012345", MMKVUtils.getObject("ConfigInfoModel", ConfigInfoModel.class).getQq());
    }

    @Test
    public void chatWithGameFriend() throws Exception {
        login("13900040034");
        MainActivity main = startMain();
        // startGameDetailsById only starts an Intent. The wait skips any other Intents until one
        // targets GameDetailsNewActivity.
        IntentUtils.startGameDetailsById(main, "1");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null
                && next[0].getComponent().getClassName().equals(GameDetailsNewActivity.class.getName()));
        GameDetailsNewActivity details = Robolectric.buildActivity(GameDetailsNewActivity.class, next[0]).setup().get();
        RecyclerView friends = details.findViewById(R.id.recyclerViewFriend);
        // The friend list has an adapter only after the details have loaded.
        waitFor(() -> friends.getAdapter() != null);
        MessagesJobTest.bind(friends);
        assertEquals(4, friends.getAdapter().getItemCount()); // the user first, "刚刚来过"
        // Index 1 is the first friend after the user's own entry at index 0.
        friends.getChildAt(1).performClick();
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The uin in the chat URI is the tapped friend's QQ number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", chat.getDataString());
    }
}
