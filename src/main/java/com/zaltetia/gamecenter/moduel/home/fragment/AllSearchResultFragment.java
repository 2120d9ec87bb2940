/*
 * Shows a search result in two lists: recycle products in a four-column grid and games in a
 * vertical list. Each list sits in a section whose visibility depends on the type passed to
 * newInstance. setSearchResult may be called before or after the views exist. It stores the lists,
 * and refreshAdapters binds them only once initViews has found the RecyclerViews; initViews calls
 * refreshAdapters again, so data that arrived early is still shown. Adapters are created once and
 * later get new lists through their setters.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.common.AllSearchResultModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.AllGamesAdapter;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleGameCommonAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;

import java.util.ArrayList;

public class AllSearchResultFragment extends YxBaseFragment {
    private View rootView;
    private RecyclerView recycleRecyclerView;
    private RecyclerView gameRecyclerView;

    /**
     * Both lists start empty so that refreshAdapters can build adapters even if no result has been
     * set yet.
     */
    private ArrayList<GameModel> gameList = new ArrayList<>();
    private ArrayList<GameRecycleProductModel> recycleList = new ArrayList<>();
    private AllSearchResultModel searchResult;
    private LinearLayout recycleLayout;
    private LinearLayout gameLayout;

    private View headerView;
    private RecycleGameCommonAdapter recycleAdapter;
    private AllGamesAdapter gameAdapter;

    /**
     * The type travels in the arguments Bundle, so onCreate reads it back when the system
     * recreates the fragment.
     */
    public static AllSearchResultFragment newInstance(int type) {
        AllSearchResultFragment fragment = new AllSearchResultFragment();
        Bundle args = new Bundle();
        args.putInt(INTENT_KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    private int type;
    private static final String INTENT_KEY_TYPE = "IntentKey_Type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing type defaults to 0, which shows both sections.
            type = getArguments().getInt(INTENT_KEY_TYPE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_search_result, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(this.rootView);
    }

    public void setSearchResult(AllSearchResultModel result) {
        this.searchResult = result;

        // The casts require the result to hold ArrayList instances; any other List type throws
        // ClassCastException here.
        recycleList = (ArrayList<GameRecycleProductModel>) searchResult.getRecoveryList();
        gameList = (ArrayList<GameModel>) searchResult.getGameList();

        refreshAdapters();
    }

    private void refreshAdapters() {
        // Until initViews runs the views are null. The stored lists are bound later, when
        // initViews calls this method.
        if (recycleRecyclerView == null || gameRecyclerView == null) {
            return;
        }
        if (recycleAdapter == null) {
            recycleAdapter = new RecycleGameCommonAdapter(context, recycleList);
            recycleRecyclerView.setAdapter(recycleAdapter);
        } else {
            recycleAdapter.setProducts(recycleList);
            // After the view is recreated, the new RecyclerView has no adapter, so the existing
            // adapter is attached again here.
            if (recycleRecyclerView.getAdapter() != recycleAdapter) {
                recycleRecyclerView.setAdapter(recycleAdapter);
            }
        }
        if (gameAdapter == null) {
            gameAdapter = new AllGamesAdapter(context, gameList);
            gameRecyclerView.setAdapter(gameAdapter);
        } else {
            gameAdapter.setGames(gameList);
            if (gameRecyclerView.getAdapter() != gameAdapter) {
                gameRecyclerView.setAdapter(gameAdapter);
            }
        }
    }

    private void initViews(View view) {
        recycleRecyclerView = view.findViewById(R.id.recyclerViewRecycle);
        recycleLayout = view.findViewById(R.id.ll_recycle);
        gameRecyclerView = view.findViewById(R.id.recyclerViewGame);
        gameLayout = view.findViewById(R.id.ll_game);

        // Recycle products use four columns; games use a single vertical column.
        recycleRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        gameRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Type 0 shows both sections, 1 hides the games section and 2 hides the recycle section.
        // Any other value leaves the visibility set in the layout.
        if (type == 0) {
            recycleLayout.setVisibility(View.VISIBLE);
            gameLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            gameLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            recycleLayout.setVisibility(View.GONE);

        }
        // Binds any result that was set before the views existed.
        refreshAdapters();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
