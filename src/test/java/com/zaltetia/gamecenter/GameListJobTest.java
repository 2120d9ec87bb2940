/*
 * Drives the all-games screen and the search screen from the main screen. It reads what they show
 * by laying views out at a fixed large size and collecting their texts. The category test walks
 * the left category list, the recommend tab's groups and topic list, and a refresh that must leave
 * the groups unchanged. It then pages through one category until the list stops growing. The
 * search test goes from typed text to suggestions and picks one to see the tabbed results, then
 * checks the history tags. Each new screen is built by open from the intent the previous click
 * recorded.
 */
package com.zaltetia.gamecenter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.moduel.gamecenter.fragment.AllGamesFragment;
import com.zaltetia.gamecenter.moduel.home.AllSearchActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All games by category, and search. */
public class GameListJobTest extends AppTestBase {

    /**
     * Measuring and laying out at 1080 by 20000 pixels makes a RecyclerView bind rows far below a
     * phone screen, so texts sees them all; measure has to run before layout.
     */
    private static String laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return texts(v);
    }

    /**
     * A click that started nothing leaves next null, and the getComponent call then fails the
     * test.
     */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Category pages are AllGamesFragment instances shown one at a time; the one not hidden is the
     * selected category, and null means none is attached yet.
     */
    private static View shownCategory(AllGameActivityNew a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllGamesFragment && !f.isHidden()) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void allGamesByCategoryWithRecommendTabAndPaging() throws Exception {
        MainActivity m = startMain();
        m.findViewById(R.id.rl_btn_all_game).performClick();
        AllGameActivityNew a = open(AllGameActivityNew.class);
        RecyclerView left = a.findViewById(R.id.recyclerViewLeft);
        // Four entries: the 推荐 tab plus three categories, matching the label string checked next.
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 4);
        assertEquals("推荐\n角色扮演\n策略\n休闲\n", laidOut(left));
        View rec = shownCategory(a);
        // The recommend groups load asynchronously, so the wait lays the fragment out again on
        // each poll until the 休闲时光 group appears.
        waitFor(() -> laidOut(rec).contains("休闲时光"));
        String groups = laidOut(rec);
        // 帝国霸业 and 三国志略 are the download tests' games: their buttons follow what the device has downloaded.
        assertTrue(groups, groups.startsWith("精品推荐\n更多\n下载\n仙剑奇缘\n")
                && groups.matches("(?s).*策略经典\n更多\n\\S+\n帝国霸业\n\\S+\n三国志略\n下载\n铁血战舰\n.*"));
        RecyclerView topics = rec.findViewById(R.id.recyclerViewGameCombine);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 4);
        // A refresh binds the same group rows again, each keeping its one snap helper.
        ((SmartRefreshLayout) rec.findViewById(R.id.refreshLayoutRecommend)).autoRefresh();
        // After the refresh's requests, the laid-out text must equal the text captured before the
        // refresh exactly.
        awaitRequests();
        assertEquals(groups, laidOut(rec));
        // Child 0 is 推荐, so child 1 is 角色扮演; the idle runs the resulting main-thread work before
        // the shown fragment is looked up again.
        left.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rpg = shownCategory(a);
        RecyclerView games = rpg.findViewById(R.id.recyclerView);
        // The first page holds 20 games, and one load-more brings the count to 22.
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) rpg.findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> games.getAdapter().getItemCount() == 22);
        assertTrue(laidOut(games).contains("传奇世界"));
        ((SmartRefreshLayout) rpg.findViewById(R.id.refreshLayout)).autoLoadmore();
        // A further load-more is expected to add nothing, so after a short sleep and an idle the
        // count must still be 22; a repeated page would raise it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, games.getAdapter().getItemCount());
    }

    @Test
    public void searchSuggestsShowsThreeTabsAndKeepsHistory() throws Exception {
        MainActivity m = startMain();
        m.findViewById(R.id.rl_search).performClick();
        AllSearchActivity s = open(AllSearchActivity.class);
        EditText box = s.findViewById(R.id.et_search);
        // Setting the text alone is expected to bring up suggestions, with no search button
        // pressed first.
        box.setText("仙剑");
        RecyclerView suggestions = s.findViewById(R.id.recyclerViewSearching);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && laidOut(suggestions).contains("仙剑奇缘"));
        // The first suggestion row is taken as 仙剑奇缘, which the box and history checks below depend
        // on.
        suggestions.getChildAt(0).performClick();
        View results = s.findViewById(R.id.ll_search_result_bg);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        String found = laidOut(results);
        assertTrue(found, found.startsWith("全部\n账号回收\n游戏中心\n"));
        assertTrue(found, found.contains("账号回收\n仙剑奇缘\n") && found.contains("仙剑奇缘\n角色扮演\n精品\n1137人在玩"));
        // Searching 三国 with the button records it in history; the empty search that follows must
        // add no tag, as the two-entry history below shows.
        box.setText("三国");
        s.findViewById(R.id.tv_search).performClick();
        box.setText("");
        s.findViewById(R.id.tv_search).performClick();
        View history = s.findViewById(R.id.flow_search_history);
        ((android.view.ViewGroup) history).getChildAt(1).findViewById(R.id.tv_tag).performClick();
        assertEquals("仙剑奇缘", box.getText().toString());
        // Before the tap, 三国 was the newer entry and 仙剑奇缘 sat at child 1; that entry is listed
        // first afterwards, so tapping a tag is expected to move it to the front.
        assertEquals("仙剑奇缘\n三国\n", texts(history));
    }
}
