/*
 * Shows a month-grouped history of TongBao records fetched page by page from ApiPay. The isTCoin
 * flag and an integer type both come from the arguments set in newInstance. For type 2 the list is
 * hidden and only the account's frozen amount is shown; every other type starts an automatic
 * refresh. loadFirstPage clears the groups and the record counter and loadMore appends, both
 * passing the raw records through groupRecords before refreshAdapter redraws and finishRefresh
 * closes the animations. hasMore compares recordCount, not the number of groups, with page ×
 * PAGE_SIZE.
 */
package com.zaltetia.gamecenter.moduel.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.pay.GroupTbRecordModel;
import com.zaltetia.gamecenter.bean.pay.TbRecordModel;
import com.zaltetia.gamecenter.http.ApiPay;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.me.adapter.TbRecordAdapter;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.YxBaseFragment;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.TimeUtils;
import com.zaltetia.library_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TongBaoRecordFragment extends YxBaseFragment implements View.OnClickListener {

    private static final String TYPE_KEY = "IntentKey_Type";
    private static final String IS_TCOIN_KEY = "IntentKey_IsTCoin";
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private TbRecordAdapter adapter;
    private int type;
    private View rootView;
    private ArrayList<GroupTbRecordModel> groups = new ArrayList<>();
    private int page = 1;
    /**
     * Total raw records received since the last refresh. It is needed because groups holds months,
     * and a full page of 20 records may form only a few groups.
     */
    private int recordCount = 0;
    private boolean isTCoin = false;
    private LinearLayout noActivateLayout;
    private TextView noActivateText;

    public static TongBaoRecordFragment newInstance(boolean isTCoin, int type) {
        TongBaoRecordFragment fragment = new TongBaoRecordFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putBoolean(IS_TCOIN_KEY, isTCoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY, 0);
            isTCoin = getArguments().getBoolean(IS_TCOIN_KEY, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tongbao_record, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(rootView);
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Load-more stays off until the first page arrives; loadFirstPage turns it on after a
        // successful response.
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!hasMore()) {
                    refreshLayout.finishLoadmore(0);
                    return;
                }

                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });

        noActivateLayout = rootView.findViewById(R.id.ll_no_activate_tb_view);
        noActivateText = rootView.findViewById(R.id.tv_no_activate_tb);
        if (type == 2) { // 未激活通宝页：只显示冻结金额
            refreshLayout.setVisibility(View.GONE);
            noActivateLayout.setVisibility(View.VISIBLE);
            // For this type the amount is read from UserUtils.getAccountInfo() instead of a list
            // request, and no refresh is started.
            noActivateText.setText(ConvertUtils.formatTwoDecimals(UserUtils.getAccountInfo().getFreezeAmount()));
        } else {
            refreshLayout.autoRefresh();
        }
    }

    private void loadMore() {
        page++;
        // isTCoin and type select which records are returned; page was raised just before, so this
        // asks for the following page.
        ApiPay.getConsumptionOrFlowList(isTCoin, type, page, PAGE_SIZE, new HttpCommonCallback<TbRecordModel>() {
            @Override
            public void onResult(TbRecordModel tbRecordModel) {

            }

            @Override
            public void onListResult(List<TbRecordModel> tbRecordModels) {
                groupRecords((ArrayList<TbRecordModel>) tbRecordModels);

                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefresh();
                page--;
            }
        });
    }

    private void loadFirstPage() {
        ApiPay.getConsumptionOrFlowList(isTCoin, type, 1, PAGE_SIZE, new HttpCommonCallback<TbRecordModel>() {
            @Override
            public void onResult(TbRecordModel tbRecordModel) {

            }

            @Override
            public void onListResult(List<TbRecordModel> tbRecordModels) {
                refreshLayout.setEnableLoadmore(true);
                page = 1;
                // A new groups list and a zero counter are required here because groupRecords
                // appends to groups and adds to recordCount.
                groups = new ArrayList<>();
                recordCount = 0;
                groupRecords((ArrayList<TbRecordModel>) tbRecordModels);

                refreshAdapter();
                finishRefresh();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefresh();
            }
        });
    }

    /**
     * Splits one page of records into consecutive runs that share a yyyy-MM month and appends one
     * GroupTbRecordModel per run. Records of the same month must arrive next to each other; a
     * month seen again later starts a new group. Example with months A, A, B: at index 2, B
     * differs from A, so records 0–1 become group A and startIndex moves to 2; after the loop,
     * record 2 forms group B. An empty page adds no groups and zero to recordCount.
     */
    private void groupRecords(ArrayList<TbRecordModel> tbRecordModels) {
        if (groups == null) {
            groups = new ArrayList<>();
        }

        recordCount += tbRecordModels.size();
        String groupKey = "";
        int startIndex = 0;
        for (int i = 0; i < tbRecordModels.size(); i++) {
            TbRecordModel recordModel = tbRecordModels.get(i);
            Date recordDate = TimeUtils.parse(recordModel.getTime(), null);
            String month = TimeUtils.format(recordDate, "yyyy-MM");
            // The empty-key check skips the first record, where no previous group is open yet.
            if (!TextUtils.isEmpty(groupKey) && !TextUtils.equals(groupKey, month)) {
                ArrayList<TbRecordModel> monthRecords = new ArrayList<>();
                for (int j = startIndex; j < i; j++) {
                    monthRecords.add(tbRecordModels.get(j));
                }
                groups.add(new GroupTbRecordModel(groupKey, monthRecords));
                startIndex = i;
            }

            groupKey = month;
        }

        // The last run never meets a month change inside the loop, so it is closed here.
        if (startIndex < tbRecordModels.size()) {
            ArrayList<TbRecordModel> monthRecords = new ArrayList<>();
            for (int j = startIndex; j < tbRecordModels.size(); j++) {
                monthRecords.add(tbRecordModels.get(j));
            }

            if (monthRecords.size() > 0) {
                groups.add(new GroupTbRecordModel(groupKey, monthRecords));
            }
        }
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new TbRecordAdapter(context, groups, isTCoin);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setGroups(groups);
        }

        // The empty view shows when no group exists, for example when the first page returned no
        // records.
        if (groups != null && groups.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            hasMore();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    private boolean hasMore() {
        // For example, after page 2 with 37 records counted, 37 is below 40, so the footer is
        // marked finished and load-more returns false.
        if (groups == null || recordCount < page * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        } else {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
