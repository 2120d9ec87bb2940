/*
 * Shows four day sections, each with a title, a line view and a nested list of that day's games.
 * The games come from a map keyed by the section index as a string. Each bind creates a new
 * HomeKaifuContentAdapter over the day's games and sizes the line to the number of game rows. The
 * last section also gets a filler view.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeKaifuTitleAdapter extends BaseRecyclerViewAdapter {

    /**
     * Fixed at four entries, which sets the item count. The first three are rewritten in the
     * constructor with the date appended in parentheses.
     */
    private String[] titles = {"昨天", "今天", "明天", "三天后"};
    private HashMap<String, List<GameModel>> gamesByDay;
    private Context context;

    public HomeKaifuTitleAdapter(Context context, HashMap<String, List<GameModel>> gamesByDay) {
        this.context = context;
        this.gamesByDay = gamesByDay;

        titles[0] = "昨天（" + TimeUtils.getYesterday("MM月dd日") + "）";
        titles[1] = "今天（" + TimeUtils.getToday("MM月dd日") + "）";
        titles[2] = "明天（" + TimeUtils.getTomorrow("MM月dd日") + "）";

        // The last title becomes only the date from getDateAfterDays(2), in the same MM月dd日
        // pattern, with no word prefix.
        titles[3] = TimeUtils.getDateAfterDays(2, "MM月dd日");
    }

    @Override
    protected int getDataCount() {
        return titles.length;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_kaifu_title;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {

        TextView line = (TextView) holder.getView(R.id.tv_line);
        TextView title = (TextView) holder.getView(R.id.tv_title);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        FrameLayout feEmpty = (FrameLayout) holder.getView(R.id.fl_empty);

        // A fresh layout manager and adapter are created on every bind, because the holder may
        // have shown another day.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        feEmpty.setVisibility(View.GONE);
        // The last item is padded so the list can scroll it to the top
        if (position == getItemCount() - 1) {
            feEmpty.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = feEmpty.getLayoutParams();
            // Filler height is the screen height minus the status bar and 185 dp, which lets the
            // last section scroll to the top.
            layoutParams.height = ScreenUtils.getScreenHeight() - StatusBarUtil.getStatusBarHeight(context) - SizeUtils.dp2px(185);
            feEmpty.setLayoutParams(layoutParams);
        }

        String titleStr = titles[position];
        // Keys are section indexes as strings: position 2 reads key "2".
        List<GameModel> games = gamesByDay.get("" + position);
        if (null == games || games.size() == 0) {
            // An empty day shows its title with a suffix, hides the list and keeps only the 46 dp
            // header height for the line.
            title.setText(titleStr + "无");
            recyclerView.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(46);
            line.setLayoutParams(layoutParams);
            return;
        }
        title.setText(titleStr);
        recyclerView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        // The line spans the header plus one 100 dp slot per game: 3 games give 46 + 3 x 100 = 346
        // dp.
        layoutParams.height = SizeUtils.dp2px(46) + games.size() * SizeUtils.dp2px(100);
        line.setLayoutParams(layoutParams);

        // The cast requires the map's lists to be ArrayLists.
        recyclerView.setAdapter(new HomeKaifuContentAdapter(context, (ArrayList<GameModel>) games));
    }
}
