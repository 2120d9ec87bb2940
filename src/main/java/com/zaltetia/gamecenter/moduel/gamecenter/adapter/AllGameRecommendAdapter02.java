/*
 * Splits a flat game list into pages of up to three games, with no more than three pages. Each
 * page is a vertical nested list, sized to four fifths of the screen width less 28dp, and
 * AllGameRecommendAdapter03 fills it with that page's games. The pages are built once in the
 * constructor, so a later change to the list is not reflected.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AllGameRecommendAdapter02 extends BaseRecyclerViewAdapter {
    private ArrayList<GameModel> games;
    /**
     * Maps each page index to the games shown on that page, in list order.
     */
    private HashMap<Integer, ArrayList<GameModel>> gameRows = new HashMap<>();
    private Context context;
    public AllGameRecommendAdapter02(Context context, ArrayList<GameModel> games) {
       this.games = games;
       this.context = context;
        //every 3 games make up one row, in order.
        gameRows = new HashMap<>();
        // getDataCount() reads games, so games must be assigned before this line; it also caps the
        // number of pages built at three.
        int rowCount = getDataCount();
        for(int i = 0; i < rowCount; i ++) {
            ArrayList<GameModel> gameRow = new ArrayList<>();
            for(int j = 0; j < 3; j ++) {
                int index = i * 3 + j;
                // The last page may hold fewer than three games: with 7 games the pages are 0–2,
                // 3–5 and 6 alone.
                if(index < games.size()) {
                    gameRow.add(games.get(index));
                }
            }
            gameRows.put(i, gameRow);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, int viewType) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // On a 1080px screen at density 3, this gives 864 − 84 = 780px, so part of the next page
        // shows beside it.
        params.width = (int) (ScreenUtils.getScreenWidth() * 4.f / 5 - SizeUtils.dp2px(28));
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new AllGameRecommendAdapter03(context, gameRows.get(position)));
    }

    @Override
    protected int getDataCount() {
        // This is a ceiling division: 7 games give 2 + 1 = 3 pages, and 10 games give 4, which the
        // cap cuts to 3, so games past the ninth are not shown.
        int rowCount = games.size() / 3 + ((games.size() % 3) > 0 ? 1 : 0);
        return rowCount > 3 ? 3 : rowCount;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_item_all_game_recommend02;
    }
}
