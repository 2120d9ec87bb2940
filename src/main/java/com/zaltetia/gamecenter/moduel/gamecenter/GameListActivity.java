/*
 * Lists the games of one recommendation group passed in as a GameRecommendModel extra, using the
 * group's name as the page title. start opens nothing for a null model. If the extra is missing,
 * readIntentData substitutes an empty model, so initViews and bindData always have an object to
 * read. Refresh and load-more are both disabled, so the list is shown once, and bindData switches
 * to the empty image when there are no games.
 */
package com.zaltetia.gamecenter.moduel.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.game.GameRecommendModel;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AllGamesAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;

/**
 * 显示推荐的游戏
 */

public class GameListActivity extends AppBaseActivity {
    private YxCommonTitleBar titleBar;

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private GameRecommendModel gameRecommend;

    private AllGamesAdapter gameAdapter;
    private ArrayList<GameModel> gameList = new ArrayList<>();

    public static void start(Context ctx, GameRecommendModel model) {
        // A null model opens nothing.
        if (model == null) {
            return;
        }
        Intent intent = new Intent(ctx, GameListActivity.class);
        intent.putExtra("IntentKeyBaseModel", model);
        ctx.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        readIntentData();
        setMainStatusBar();
        initViews();
        bindData();
    }

    private void readIntentData() {
        gameRecommend = (GameRecommendModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
        // The fallback includes an empty entity, so getGameRecommend().getName() in initViews does
        // not hit null.
        if (gameRecommend == null){
            gameRecommend = new GameRecommendModel();
            gameRecommend.setGameRecommend(new GameRecommendModel.GameRecommendEntity());
        }
        // Replaces the initial empty list and may be null when the model has no games; bindData
        // checks for that.
        gameList = (ArrayList<GameModel>) gameRecommend.getGameList();
    }


    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        // Both pull gestures are off, because the list never reloads.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        titleBar.setTitle(gameRecommend.getGameRecommend().getName());
    }

    private void bindData() {
        // The adapter is created once; a later call only hands it the current list.
        if (gameAdapter == null) {
            gameAdapter = new AllGamesAdapter(context,gameList);
            recyclerView.setAdapter(gameAdapter);
        } else {
            gameAdapter.setGames(gameList);
        }

        if (gameList != null && gameList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyImage();
        }
    }

}
