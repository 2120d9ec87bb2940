/*
 * Shows paged comments for the game passed as a serialized argument, inside a NestedScrollView
 * with the RecyclerView's own nested scrolling turned off. loadFirstPage runs once after the view
 * is created. loadNextPage is driven only by load-more, which stays disabled until a page comes
 * back full. Both requests store their results in comments in onResult and redraw in onFinish,
 * while addComment lets the host insert a new comment at the top. The host activity must be
 * GameDetailsNewActivity, because the first page reports the total count to it.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.game.GameCommentBaseModel;
import com.zaltetia.gamecenter.bean.game.GameCommentModel;
import com.zaltetia.gamecenter.bean.game.GameModel;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.GameDetailsNewActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.GameCommentAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCommentFragment extends YxBaseFragment {
    private static final String KEY_MODEL = "IntentKey_Model";
    /**
     * Comments per request; a page of at least this size enables load-more.
     */
    private static final int PAGE_SIZE = 20;

    private GameModel game;
    private RecyclerView commentRecyclerView;
    private GameCommentAdapter commentAdapter;
    private CommonRefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    private ArrayList<GameCommentModel> comments = new ArrayList<>();
    /**
     * 1-based index of the last page requested. loadNextPage raises it and lowers it again on
     * error.
     */
    private int page = 1;
    private View rootView;

    public static GameCommentFragment newInstance(GameModel model) {
        GameCommentFragment fragment = new GameCommentFragment();
        Bundle bundle = new Bundle();
        // putSerializable requires GameModel to be Serializable; onCreate casts it back.
        bundle.putSerializable(KEY_MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = (GameModel) getArguments().getSerializable(KEY_MODEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_comment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(rootView);
        loadFirstPage();
    }

    private void initViews(View view) {
        commentRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Refresh and load-more both start disabled; load-more is switched on only when a page
        // returns at least PAGE_SIZE comments.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // For example, after page 1 with 20 comments, 20 < 20 is false, so the next page
                // is requested.
                if (!hasMoreComments()) {
                    GameCommentFragment.this.refreshLayout.finishLoadmore(0);
                    return;
                }
                loadNextPage();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the enclosing NestedScrollView scrolls the whole
        // list.
        commentRecyclerView.setNestedScrollingEnabled(false);

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // The first load always asks for page 1, whatever page was reached before.
        ApiGame.getCommentList(1, PAGE_SIZE, game.getId(), new HttpCommonCallback<GameCommentBaseModel>() {
            @Override
            public void onResult(GameCommentBaseModel model) {
                if (model == null) return;
                // 评论数量
                ((GameDetailsNewActivity) activity).setCommentCount(model.getCount());
                // This replaces the list and may set it to null; the later null checks in
                // addComment, loadNextPage and updateState cover that case.
                comments = (ArrayList<GameCommentModel>) model.getList();
                page = 1;
                // For example, 12 comments leave load-more disabled, while 20 enable it.
                if (comments != null && comments.size() >= PAGE_SIZE) { // 加载更多
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onListResult(List<GameCommentBaseModel> list) {

            }

            @Override
            public void onFinish() {
                // Redrawing here rather than in onResult means the redraw does not depend on
                // onResult's early return for a null model.
                refreshAdapter();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        page++;
        ApiGame.getCommentList(page, PAGE_SIZE, game.getId(), new HttpCommonCallback<GameCommentBaseModel>() {
            @Override
            public void onResult(GameCommentBaseModel model) {
                if (model == null) return;
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                if (model.getList() != null) {
                    comments.addAll(model.getList());
                }
                // comments.size counts every loaded page, so this stays true after the first full
                // page. Stopping is decided by hasMoreComments, not here.
                if (comments.size() >= PAGE_SIZE) { // 加载更多
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onListResult(List<GameCommentBaseModel> list) {
            }

            @Override
            public void onFinish() {
                refreshAdapter();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                // Undoes the increment above, so the next load-more asks for the same page again.
                page--;
            }
        });


    }

    public void addComment(GameCommentModel model) {
        if (model == null) return;
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // Index 0 puts the new comment first. page is unchanged, so 20 loaded comments plus one
        // added make 21 and still pass hasMoreComments.
        comments.add(0, model);
        refreshAdapter();
    }

    /**
     * The adapter is created once. Later calls hand it the current list, because loadFirstPage may
     * have replaced the list object.
     */
    private void refreshAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new GameCommentAdapter(activity, comments);
            commentRecyclerView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments);
        }
        updateState();
    }

    /**
     * 更新评论视图状态
     */
    private void updateState() {
        // The load-more spinner is stopped here, since neither request's callbacks stop it
        // themselves.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }

        if (comments != null && comments.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    private boolean hasMoreComments() {
        // For example, on page 2 with 35 comments, 35 < 40 gives no more pages, and the layout is
        // marked finished.
        if (comments == null || comments.size() < page * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        return true;
    }
}
