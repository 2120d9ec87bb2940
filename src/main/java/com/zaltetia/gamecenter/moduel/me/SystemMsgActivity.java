/*
 * Lists push messages in a paged vertical list with pull-to-refresh and load-more, and opens a
 * target screen when a message is tapped. initRefresh registers the refresh listener and then
 * calls autoRefresh, so the first page is fetched through loadFirstPage, and load-more appends
 * further pages through loadNextPage. A successful first page also calls
 * ApiCommon.updatePushStatus. Tapping an item parses the message's extend JSON into a
 * JpushReceiver.PushModel and picks the destination from its type field.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.MessageModel;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.http.ApiCommon;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.TaskDetailsActivity;
import com.zaltetia.gamecenter.moduel.me.adapter.SystemMsgAdapter;
import com.zaltetia.gamecenter.moduel.recycle.RecycleDetailsActivity;
import com.zaltetia.gamecenter.receicer.JpushReceiver;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends AppBaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 20;

    private YxCommonTitleBar titleBar;
    private RecyclerView msgRecycler;
    private CommonRefreshLayout refreshLayout;

    /**
     * loadFirstPage replaces this list as a whole and loadNextPage extends it. The item click
     * listener reads this field at tap time, so positions are looked up in the list most recently
     * handed to the adapter.
     */
    private ArrayList<MessageModel> msgList = new ArrayList<>();
    private SystemMsgAdapter msgAdapter;
    /**
     * One-based number of the last page requested; it is raised before each next-page request and
     * lowered again on error.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        hideEmptyView();
        initViews();
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        msgRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (CommonRefreshLayout) findViewById(R.id.refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        msgRecycler.setLayoutManager(linearLayoutManager);
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no further pages, the load-more animation stops at once and no request is
                // made.
                if (!hasMoreData()) {
                    refreshLayout.finishLoadmore(0);
                    return;
                }
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });
        refreshLayout.autoRefresh();
    }

    private void loadNextPage() {
        // The page number is advanced before the request, and onError steps it back so the next
        // load-more asks for the same page again.
        pageIndex++;
        ApiCommon.getPushMessages(pageIndex, PAGE_SIZE, new HttpCommonCallback<MessageModel>() {
            @Override
            public void onResult(MessageModel data) {

            }

            @Override
            public void onListResult(List<MessageModel> list) {
                msgList.addAll(list);
                refreshAdapter();
                finishRefreshing();
            }

            @Override
            public void onError(String code, String message) {
                pageIndex--;
                ToastUtils.show(message);
                finishRefreshing();
            }
        });
    }

    private void loadFirstPage() {
        ApiCommon.getPushMessages(1, PAGE_SIZE, new HttpCommonCallback<MessageModel>() {
            @Override
            public void onResult(MessageModel data) {

            }

            @Override
            public void onListResult(List<MessageModel> list) {
                pageIndex = 1;
                msgList = (ArrayList<MessageModel>) list;
                refreshAdapter();
                finishRefreshing();
                // updatePushStatus is reached only after a successful first page, not on an error
                // or on later pages.
                ApiCommon.updatePushStatus();
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(message);
                finishRefreshing();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter and its click listener are set up on the first load only, and afterwards
        // setMessages receives the list. This matters because loadFirstPage assigns a new list
        // object on every refresh.
        if (msgAdapter == null) {

            msgAdapter = new SystemMsgAdapter(msgList);
            msgRecycler.setAdapter(msgAdapter);
            msgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MessageModel message = msgList.get(position);
                    // 根据type跳转到相应的页面
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for a null extend value, which leaves the tap without
                        // effect. JSON that cannot be parsed throws and is caught below.
                        JpushReceiver.PushModel pushModel = gson.fromJson(message.getExtend(), JpushReceiver.PushModel.class);
                        if (pushModel != null) {
                            String orderId = pushModel.getOrderId();
                            String taskId = pushModel.getTaskId();
                            String type = pushModel.getType();
                            // Type "1" needs a non-empty orderId. The order is fetched first, with
                            // the loading dialog shown around the request, and
                            // RecycleDetailsActivity opens with the fetched model; a failed fetch
                            // only shows the error message.
                            if (TextUtils.equals("1", type) && !TextUtils.isEmpty(orderId)) {
                                // 跳转到订单详情
                                ApiRecycle.getRecycleOrderById(orderId, new HttpCommonCallback<OrderListModel>() {
                                    @Override
                                    public void onResult(OrderListModel model) {
                                        RecycleDetailsActivity.start(context, model);
                                    }

                                    @Override
                                    public void onError(String code, String message) {
                                        ToastUtils.show(message);
                                    }

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        LoadingDialog.show(context);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        LoadingDialog.dismiss();
                                    }
                                });

                            } else if (TextUtils.equals("2", type) && !TextUtils.isEmpty(taskId)) {
                                // Type "2" opens task details by the non-empty taskId, and type
                                // "3" opens game details by the non-empty game id.
                                TaskDetailsActivity.startById(context, taskId);

                            } else if (TextUtils.equals("3", type) && !TextUtils.isEmpty(pushModel.getGameId())) {
                                // 跳转到游戏详情
                                IntentUtils.startGameDetailsById(context, pushModel.getGameId());
                            } else if (TextUtils.equals("5", type)) {
                                // Type "5" needs no id. Any other type, or a listed type with an
                                // empty id, matches no branch and the tap does nothing.
                                startActivity(new Intent(context, WithdrawRecordActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        // malformed push payload: the click is ignored
                    }

                }
            });
        } else {
            msgAdapter.setMessages(msgList);
        }
    }

    private void finishRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            // hasMoreData runs only after a refresh, to set the load-more finished flag; its
            // return value is unused here.
            hasMoreData();
        }

        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
        // After every load, successful or failed, the empty view follows the current list size.
        if (msgList != null && msgList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView(null, -1, 0);
        }
    }

    private boolean hasMoreData() {
        // Another page is expected only when every requested page was full. For example, pageIndex
        // 1 with 20 messages gives 20 >= 20, so load-more stays enabled, while 12 messages returns
        // false and marks it finished.
        if (msgList != null && msgList.size() >= pageIndex * PAGE_SIZE) {
            refreshLayout.setLoadmoreFinished(false);
            return true;
        } else {
            refreshLayout.setLoadmoreFinished(true);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
