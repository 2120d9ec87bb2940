/*
 * Lists the user's withdrawal records in a RecyclerView with pull-to-refresh and load-more paging,
 * 20 per page. autoRefresh triggers onRefresh, which loads page 1 and replaces records. Load-more
 * first asks hasMoreData, which compares the record count with currentPage × PAGE_SIZE, then
 * fetches the next page and appends it. Both paths end in refreshList, which binds the list to the
 * adapter and toggles the empty view, and in finishRefresh, which stops whichever spinner is
 * running.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.pay.WithdrawRecordModel;
import com.zaltetia.gamecenter.http.ApiPay;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.adapter.WithdrawRecordAdapter;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends AppBaseActivity {

    private YxCommonTitleBar titlebar;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private ArrayList<WithdrawRecordModel> records = new ArrayList<>();
    private WithdrawRecordAdapter adapter;

    /**
     * The last page fetched; loadNextPage raises it before the request and lowers it again on
     * error.
     */
    private int currentPage = 1;
    private static final int PAGE_SIZE = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        setMainStatusBar();
        initViews();
    }

    private void initViews() {
        titlebar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setLeftClickListener(v -> onBackPressed());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until page 1 has loaded once.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMoreData()){
                    loadNextPage();
                }else {
                    // Ends the load-more spinner at once when no page is left.
                    WithdrawRecordActivity.this.refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        refreshLayout.autoRefresh(); // 初始化第一页数据
    }

    private void loadNextPage() {
        currentPage++;
        ApiPay.getWithdrawList(currentPage, PAGE_SIZE, new HttpCommonCallback<WithdrawRecordModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefresh();
                // Undoes the increment so the next load-more asks for the same page again.
                currentPage--;
            }

            @Override
            public void onListResult(List<WithdrawRecordModel> list) {
                // Appends to the list the adapter already holds; refreshList then passes it again.
                records.addAll(list);
                refreshList();
                finishRefresh();
            }

            @Override
            public void onResult(WithdrawRecordModel result) {

            }
        });
    }

    private void loadFirstPage() {
        ApiPay.getWithdrawList(1, PAGE_SIZE, new HttpCommonCallback<WithdrawRecordModel>() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefresh();
            }

            @Override
            public void onListResult(List<WithdrawRecordModel> list) {
                refreshLayout.setEnableLoadmore(true);
                currentPage = 1;
                // Replaces the list object outright, which is why refreshList hands records to the
                // adapter every time. The cast needs the callback to deliver an ArrayList.
                records = (ArrayList<WithdrawRecordModel>) list;
                refreshList();
                finishRefresh();
            }

            @Override
            public void onResult(WithdrawRecordModel result) {

            }
        });
    }

    private void refreshList() {
        // The adapter is created once, on the first result, and only updated after that.
        if (adapter == null){
            adapter = new WithdrawRecordAdapter(context, records);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setRecords(records);
        }

        if (null != records && records.size() > 0){
            hideEmptyView();
        }else {
            showEmptyImage();
        }
    }

    private void finishRefresh(){
        if (refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
            // Called only for its side effect: after a refresh of 15 records, 15 < 1 × 20 marks
            // load-more finished, while 20 records keep it open.
            hasMoreData();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    private boolean hasMoreData(){
        // Example: 40 records after page 2 give 40 < 40, which is false, so more may follow. 35
        // records give true, and load-more is marked finished.
        if (null == records || records.size() < currentPage * PAGE_SIZE){
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
        refreshLayout.setLoadmoreFinished(false);
        return true;
    }
}
