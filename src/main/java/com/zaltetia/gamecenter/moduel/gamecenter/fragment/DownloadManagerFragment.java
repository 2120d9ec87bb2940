/*
 * Shows download tasks for an integer type passed in the arguments, leaving the data loading to
 * DownloadManagerAdapter. refreshAdapter is the single entry point: the first call creates the
 * adapter and later calls ask it to reload the same type. It runs after the view is created, on
 * every resume and on pull-to-refresh. updateList lets outside code switch between the content and
 * empty views, and onDestroy pauses every task through the adapter.
 */
package com.zaltetia.gamecenter.moduel.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okserver.download.DownloadTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.moduel.gamecenter.adapter.DownloadManagerAdapter;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;

import java.util.ArrayList;

public class DownloadManagerFragment extends YxBaseFragment {
    private static final String KEY_TYPE = "IntentKey_Type";

    private int type;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private DownloadManagerAdapter adapter;
    private View rootView;

    public static DownloadManagerFragment newInstance(int type) {
        DownloadManagerFragment fragment = new DownloadManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The type defaults to 0 when the key is absent.
            type = getArguments().getInt(KEY_TYPE, 0);
        }
    }

    /**
     * Only the content or empty state depends on the list; the list itself is neither stored nor
     * passed to the adapter.
     */
    public void updateList(ArrayList<DownloadTask> list){
        if (list != null && list.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_manager, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(rootView);
        // This must come after initViews, because refreshAdapter needs recyclerView to be found
        // already.
        refreshAdapter();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout)view.findViewById(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Only pull-to-refresh is offered; there is no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAdapter();
                // The spinner ends as soon as refreshAdapter returns. The qualified name is needed
                // because the callback parameter shadows the field of the same name.
                if (DownloadManagerFragment.this.refreshLayout.isRefreshing()) {
                    DownloadManagerFragment.this.refreshLayout.finishRefresh();
                }
            }
        });
    }

    public void refreshAdapter(){
        // The first call only creates and attaches the adapter, and loadData is not called on this
        // path. Later calls re-attach the adapter if the RecyclerView holds a different one, then
        // reload.
        if (adapter == null) {
            adapter = new DownloadManagerAdapter(this,context,type);
            recyclerView.setAdapter(adapter);
        }else {
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            adapter.loadData(type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated and onResume both call refreshAdapter, so the first display creates the
        // adapter and then reloads it straight away.
        refreshAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view, and so its adapter, was ever
        // created.
        if (adapter != null) {
            adapter.pauseAllTasks();
        }
    }
}
