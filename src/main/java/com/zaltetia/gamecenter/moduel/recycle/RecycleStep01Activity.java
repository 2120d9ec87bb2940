/*
 * Drives the first screen of account recycling for one game product: the user picks a system, then
 * a channel, then either enters a recharge amount or picks one of their own sub-accounts. The
 * static entry points resolve a game or product id over the network, check login, and launch the
 * activity with a RecycleStepIntentModel extra. onCreate then fills the product header and
 * requests the channel list. showStep switches which choose panel is open and which summary rows
 * show, and re-runs updateOkButton. Whether a channel name contains a fixed marker text decides
 * the branch: marker channels lead to the sub-account step and submitOrder, others to the amount
 * step, a valuation request and RecycleStep02Activity.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCRelativeLayout;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.game.GameInfoModel;
import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleAccountModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleChannelModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleSaveOrderModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiGame;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.gamecenter.AllGameActivityNew;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleSmallAccountAdapter;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseRecyclerViewAdapter;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号回收第一步：选择系统、渠道、金额或回收小号
 */

public class RecycleStep01Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 根据游戏ID查询回收商品，有回收商品时打开回收页
     */
    public static void startByGameId(final Context context, String gameId) {
        // Resolves a game id to its recycle product id with one request, then hands off to
        // startByProductId, which makes a second request. For example, a game whose product id is
        // 12 continues with the string "12". The loading dialog spans only this first request.
        ApiGame.getGameInfo(gameId, new HttpCommonCallback<GameInfoModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(GameInfoModel gameInfoModel) {
                // A null body is treated as a network failure, so no further request is made.
                if(gameInfoModel == null){
                    ToastUtils.show("网络异常，请稍后重试");
                    return;
                }
                // A product id of zero or below means the game has no recycle product. In that
                // case only a toast is shown and nothing is launched.
                if(gameInfoModel.getGameProductId() > 0){
                    startByProductId(context,String.valueOf(gameInfoModel.getGameProductId()));
                }else{
                    ToastUtils.show("该游戏暂无回收");
                }
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * When the user is not logged in, this opens the phone login screen and sends no request. The
     * caller is not told about this, and the recycle page is not opened after login.
     */
    public static void startByProductId(final Context context, String gameProductId) {
        if(!UserUtils.isLoggedIn()){
            IntentUtils.startPhoneLoginDefault(context);
        }else {
            ApiRecycle.getGameProductInfo(gameProductId, new HttpCommonCallback<GameRecycleProductModel>() {
                @Override
                public void onError(String code, String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onResult(GameRecycleProductModel gameRecycleProductModel) {
                    // The product is wrapped in a fresh RecycleStepIntentModel under the key
                    // "IntentKeyBaseModel", which initIntentData reads back. The model must
                    // therefore be Serializable, because it travels through the Intent.
                    Intent intent = new Intent(context, RecycleStep01Activity.class);
                    RecycleStepIntentModel model = new RecycleStepIntentModel();
                    model.setGameRecycleProductModel(gameRecycleProductModel);
                    intent.putExtra("IntentKeyBaseModel", model);
                    context.startActivity(intent);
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
        }
    }

    /**
     * Carries the product into this screen. nextStep fills in system, channel, amounts and the
     * chosen channel model. It is then forwarded to the next activity, or read back by
     * submitOrder.
     */
    private RecycleStepIntentModel intentModel;
    /**
     * Android / iOS 渠道列表
     */
    private ArrayList<RecycleChannelModel> androidChannels;
    /**
     * Filled by loadChannels with the channels whose client type is "1". The Android list above
     * holds those whose client type is "0".
     */
    private ArrayList<RecycleChannelModel> iosChannels;

    /**
     * Copied from the marker channel of each system when the channel list arrives. Both stay false
     * when no channel name contains the marker.
     */
    private boolean androidHasUserSlave;
    private boolean iosHasUserSlave;
    /**
     * Index into the matching channel list, with -1 meaning nothing chosen. It is written only
     * when a channel selection is applied. It is passed to each new adapter so the highlight
     * survives switching systems, and nextStep uses it to pick the channel.
     */
    private int selectedAndroidIndex = -1;
    private int selectedIosIndex = -1;
    /**
     * Starts at 0, so the first account is shown as soon as the list loads. The account adapter's
     * click handler updates it, and submitOrder reads it.
     */
    private int selectedAccountIndex = 0;
    /**
     * Rebuilt each time a system button is pressed. onChannelSelected updates whichever adapter
     * matches the chosen system.
     */
    private MyAdapter androidAdapter;
    private MyAdapter iosAdapter;

    private YxCommonTitleBar titleBar;
    private ImageView gameIcon;
    private Button okButton;
    private TextView gameNameText;
    private TextView recycleCountText;
    /**
     * 不支持该系统时的提示
     */
    private TextView noSupportHintText;
    private TextView gameDetailsText;
    private LinearLayout systemModifyLayout;
    private RelativeLayout systemTitleLayout;
    private LinearLayout systemChooseLayout;
    private LinearLayout channelModifyLayout;
    private RelativeLayout channelTitleLayout;
    private RecyclerView channelRecyclerView;
    private LinearLayout channelChooseLayout;
    private LinearLayout moneyModifyLayout;
    private RelativeLayout moneyTitleLayout;
    private LinearLayout moneyChooseLayout;
    private Button androidButton, iosButton;
    private TextView systemText, channelText, moneyText;
    private EditText moneyInput;
    private FrameLayout moneyInputBackground;
    /**
     * Built and shown only the first time a non-marker channel is picked while the alert setting
     * is on. Because the field stays non-null after that, later picks in the same activity skip
     * the reminder and apply the selection at once.
     */
    private CommonDialog channelDialog;
    /**
     * 回收小号标题栏
     */
    private RelativeLayout accountTitleLayout;
    /**
     * 回收小号列表
     */
    private RecyclerView accountRecyclerView;
    /**
     * 回收小号选中布局
     */
    private LinearLayout accountChooseLayout;
    /**
     * 回收小号名
     */
    private TextView accountText;
    private LinearLayout accountModifyLayout;
    /**
     * Null until the sub-account request returns. showStep(4) loads only while this is null, so a
     * loaded empty list is not requested again.
     */
    private ArrayList<RecycleAccountModel> accounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The channel lists exist before any click can reach them.
        // initIntentData must run before initView, which reads the product from intentModel.
        // initView must run before initData, which writes into the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_step01);
        androidChannels = new ArrayList<>();
        iosChannels = new ArrayList<>();
        setMainStatusBar();
        initIntentData();
        initView();
        initData();
    }

    private void initIntentData() {
        // Every later method dereferences intentModel, so the activity must be started with this
        // extra, as startByProductId does.
        intentModel = (RecycleStepIntentModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
    }

    private void initData() {
        Glide.with(context).load(intentModel.getGameRecycleProductModel().getProductLogo()).apply(GlideUtils.getDefaultOptions()).into(gameIcon);
        gameNameText.setText(intentModel.getGameRecycleProductModel().getProductName());
        // The recovery count gets a fixed suffix appended, so 5 becomes "5次".
        recycleCountText.setText(intentModel.getGameRecycleProductModel().getRecoveryCount() + "次");
        // The channels arrive asynchronously. Until they do, the lists created in onCreate are
        // empty, so pressing a system button first shows the not-supported hint.
        loadChannels();
    }

    /**
     * 获取当前游戏的回收小号
     */
    private void loadRecycleAccounts(){
        // Requests the user's recyclable sub-accounts for this product id. Results arrive through
        // onListResult, so onResult is left empty.
        ApiRecycle.getRecoveryUserSlave(intentModel.getGameRecycleProductModel().getId(), new HttpCommonCallback<RecycleAccountModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(RecycleAccountModel recycleAccountModel) {

            }

            @Override
            public void onListResult(List<RecycleAccountModel> list) {
                // The cast assumes the callback delivers an ArrayList. A null list leaves accounts
                // null, which lets the next showStep(4) request again.
                accounts = (ArrayList<RecycleAccountModel>) list;
                if(accounts != null && accounts.size() > 0){
                    // The adapter's click updates both selectedAccountIndex and the summary label.
                    // This keeps what submitOrder reads in step with what the user sees.
                    RecycleSmallAccountAdapter adapter = new RecycleSmallAccountAdapter(context,accounts);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            selectedAccountIndex = position;
                            accountText.setText(accounts.get(position).getNick());
                        }
                    });
                    accountRecyclerView.setAdapter(adapter);
                    // Shows the account at the current index. On first load this is index 0, the
                    // first account.
                    accountText.setText(accounts.get(selectedAccountIndex).getNick());
                }else{
                    ToastUtils.show("没有可以回收的小号");
                }
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取渠道服数据
     */
    private void loadChannels() {
        // Requests the channels for the product's channel id and product id. The response is split
        // by client type into the two per-system lists.
        ApiRecycle.getRecycleChannels(intentModel.getGameRecycleProductModel().getChannelId(), intentModel.getGameRecycleProductModel().getId(), new HttpCommonCallback<RecycleChannelModel>() {
            @Override
            public void onListResult(List<RecycleChannelModel> list) {
                // Fresh lists are created on each response, so a repeated callback replaces the
                // channels instead of appending duplicates.
                androidChannels = new ArrayList<>();
                iosChannels = new ArrayList<>();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        RecycleChannelModel model = list.get(i);
                        // Client type "0" goes to Android and "1" to iOS, and any other value is
                        // dropped. For example, types "0", "1", "2" give one Android channel, one
                        // iOS channel and one discarded entry.
                        if (TextUtils.equals("0", model.getClentType())) {
                            androidChannels.add(model);
                        } else if ((TextUtils.equals("1", model.getClentType()))) {
                            iosChannels.add(model);
                        }
                    }
                }
                // 搜索Android渠道
                for (int i = 0; i < androidChannels.size(); i++) {
                    RecycleChannelModel model = androidChannels.get(i);
                    if (model != null && model.getChannelName().contains("推个游")) {
                        androidHasUserSlave = model.isHasUserSlave();
                    }
                }
                // 搜索iOS渠道
                for (int i = 0; i < iosChannels.size(); i++) {
                    RecycleChannelModel model = iosChannels.get(i);
                    if (model != null && model.getChannelName().contains("推个游")) {
                        iosHasUserSlave = model.isHasUserSlave();
                    }
                }
            }

            @Override
            public void onResult(RecycleChannelModel recycleChannelModel) {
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

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

        });
    }

    /**
     * Rebinds the shared channel grid to the Android list, starting from the stored selection so
     * the earlier pick stays highlighted. Clicks are routed to onChannelSelected with isAndroid
     * true.
     */
    private void showAndroidChannels() {
        androidAdapter = new MyAdapter(context, androidChannels, selectedAndroidIndex);
        channelRecyclerView.setAdapter(androidAdapter);
        androidAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecycleChannelModel model = androidChannels.get(position);
                onChannelSelected(model, position, true);
            }
        });
        // An empty list still gets an adapter, so the grid shows no items, and the hint text
        // explains why.
        if (androidChannels.size() == 0) {
            noSupportHintText.setVisibility(View.VISIBLE);
            noSupportHintText.setText("暂不支持Android系统");
        } else {
            noSupportHintText.setVisibility(View.GONE);
        }
    }

    /**
     * iOS counterpart of showAndroidChannels. It uses the iOS list and index, and passes isAndroid
     * false on click.
     */
    private void showIosChannels() {
        iosAdapter = new MyAdapter(context, iosChannels, selectedIosIndex);
        channelRecyclerView.setAdapter(iosAdapter);
        iosAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecycleChannelModel model = iosChannels.get(position);
                onChannelSelected(model, position, false);
            }
        });
        if (iosChannels.size() == 0) {
            noSupportHintText.setVisibility(View.VISIBLE);
            noSupportHintText.setText("暂不支持iOS系统");
        } else {
            noSupportHintText.setVisibility(View.GONE);
        }
    }

    /**
     * 当渠道被选择时
     */
    private void onChannelSelected(final RecycleChannelModel model, final int position, final boolean isAndroid) {
        // A marker channel that reports no sub-accounts only gets an information dialog. The
        // selection, label and step stay unchanged, so the user must pick another channel.
        if (model.getChannelName().contains("推个游") && !model.isHasUserSlave()) {
            CommonDialog.create()
                    .setTitle("温馨提示")
                    .setContent("您当前在推个游平台暂无可回收账号，请选择其他回收渠道或点击右上角下载该游戏~")
                    .setSingleButton("我知道了", null)
                    .build().showDialog(activity);
        } else {
            boolean hasUserSlave;
            if (isAndroid) {
                hasUserSlave = androidHasUserSlave;
            } else {
                hasUserSlave = iosHasUserSlave;
            }

            // All three conditions must hold for the reminder to appear: no reminder shown yet in
            // this activity, the alert enabled in ConfigUtils, and a non-marker channel. Otherwise
            // the selection is applied immediately in the else branch.
            if (channelDialog == null && ConfigUtils.isRecycleChannelAlertEnabled() && !model.getChannelName().contains("推个游")) {
                channelDialog = CommonDialog.create()
                        .setTitle("温馨提示")
                        .setContent("推个游平台账号回收可以提现哦！\n快来推个游一起愉快的游戏吧！")
                        .setSingleButton("继续回收", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Inside the reminder, the selection is applied only when its
                                // single button is clicked, recording the same position in both
                                // the adapter and the index field.
                                if (isAndroid) {
                                    androidAdapter.setSelectedPosition(position);
                                    selectedAndroidIndex = position;
                                } else {
                                    iosAdapter.setSelectedPosition(position);
                                    selectedIosIndex = position;
                                }
                                channelText.setText(model.getChannelName());
                                if (model.getChannelName().contains("推个游")) {
                                    showStep(4);
                                } else {
                                    showStep(3);
                                }
                            }
                        }).setCheckBox("不再提醒", false, new CommonDialog.OnDialogCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged2(CheckBox cb, boolean isChecked) {
                                // The checkbox state is written straight to ConfigUtils. That
                                // setting feeds the isRecycleChannelAlertEnabled check on later
                                // visits.
                                ConfigUtils.setRecycleChannelAlert(isChecked);
                            }
                        })
                        .build();
                channelDialog.showDialog(activity);
            } else {
                // Updating the adapter redraws the highlight. Updating the index field keeps
                // nextStep and the next adapter in agreement with it.
                if (isAndroid) {
                    androidAdapter.setSelectedPosition(position);
                    selectedAndroidIndex = position;
                } else {
                    iosAdapter.setSelectedPosition(position);
                    selectedIosIndex = position;
                }
                channelText.setText(model.getChannelName());
                // A marker channel leads to the sub-account step. Any other channel leads to the
                // amount step.
                if (model.getChannelName().contains("推个游")) {
                    showStep(4);
                } else {
                    showStep(3);
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up every view and attaches the listeners. All choose and summary layouts are found
        // here because showStep toggles them by reference.
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        //系统
        systemModifyLayout = findViewById(R.id.ll_modify_system);
        systemTitleLayout = findViewById(R.id.rl_title_system);
        systemChooseLayout = findViewById(R.id.ll_choose_system);
        //渠道
        channelModifyLayout = findViewById(R.id.ll_modify_channel);
        channelTitleLayout = findViewById(R.id.rl_title_channel);
        channelRecyclerView = findViewById(R.id.recyclerViewChannel);
        channelChooseLayout = findViewById(R.id.ll_choose_channel);
        //金额
        moneyModifyLayout = findViewById(R.id.ll_modify_money);
        moneyTitleLayout = findViewById(R.id.rl_title_money);
        moneyChooseLayout = findViewById(R.id.ll_choose_money);
        //操作
        androidButton = findViewById(R.id.btn_system_android);
        androidButton.setOnClickListener(this);
        iosButton = findViewById(R.id.btn_system_ios);
        iosButton.setOnClickListener(this);
        systemText = findViewById(R.id.tv_system);
        channelText = findViewById(R.id.tv_channel);
        moneyText = findViewById(R.id.tv_money);
        //设置监听
        systemModifyLayout.setOnClickListener(this);
        channelModifyLayout.setOnClickListener(this);
        moneyModifyLayout.setOnClickListener(this);
        //布局管理器
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        channelRecyclerView.setLayoutManager(manager);
        moneyInput = findViewById(R.id.etInputMoney);
        moneyInputBackground = findViewById(R.id.rl_input_money_bg);
        // Only afterTextChanged acts. An empty amount gets the grey border and a non-empty one the
        // highlighted border, and the OK button is rechecked on every edit.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    moneyInputBackground.setBackgroundResource(R.drawable.bg_btn_gray_line);
                } else {
                    moneyInputBackground.setBackgroundResource(R.drawable.bg_btn_origin_line);
                }
                updateOkButton();
            }
        });
        //游戏信息
        gameIcon = findViewById(R.id.iv_icon);
        gameNameText = findViewById(R.id.tv_game_name);
        recycleCountText = findViewById(R.id.tv_recycle_count);
        noSupportHintText = findViewById(R.id.tv_nosupport_hint);
        gameDetailsText = findViewById(R.id.tv_goto_game_details);
        // With a non-empty game id, the side button opens that game's details. Otherwise it opens
        // the all-games list.
        final GameRecycleProductModel product = intentModel.getGameRecycleProductModel();
        if (product != null && !TextUtils.isEmpty(product.getGameId())) {
            gameDetailsText.setText("现金回收\n立即下载");
            gameDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameId = String.valueOf(product.getGameId());
                    IntentUtils.startGameDetailsById(context, gameId);
                }
            });
        } else {
            gameDetailsText.setText("去推个游\n畅玩游戏");
            gameDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, AllGameActivityNew.class));
                }
            });
        }

        //回收小号
        accountTitleLayout = findViewById(R.id.rl_title_recycle_account);
        accountRecyclerView = findViewById(R.id.recyclerViewTgyAccount);
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        accountChooseLayout = findViewById(R.id.ll_choose_recycle_account);
        accountText = findViewById(R.id.tv_choose_tgy_account);
        accountModifyLayout = findViewById(R.id.ll_modify_recycle_account);
        accountModifyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each summary row reopens its step: account goes to 4, system to 1, channel to 2 and
        // amount to 3. The system buttons and the OK button are handled below.
        switch (v.getId()) {
            case R.id.ll_modify_recycle_account:
                showStep(4);
                break;
            case R.id.ll_modify_system:
                showStep(1);
                break;
            case R.id.ll_modify_channel:
                showStep(2);
                break;
            case R.id.ll_modify_money:
                showStep(3);
                break;
            case R.id.btn_system_android:
                // Switching to Android from another system clears the channel label, so
                // updateOkButton disables the button until a new channel is chosen. Pressing
                // Android again keeps the label, and it is refilled from the stored index only
                // when the bounds check below passes.
                if (!TextUtils.equals(systemText.getText().toString(), "Android")) {
                    channelText.setText("");
                } else {
                    try {
                        if (androidChannels == null) {
                            androidChannels = new ArrayList<>();
                        }
                        if (androidChannels.size() > 0 && selectedAndroidIndex > 0 && selectedAndroidIndex < androidChannels.size()) {
                            channelText.setText(androidChannels.get(selectedAndroidIndex).getChannelName());
                        }
                    } catch (Exception e) {
                    }
                }
                // The system label is set before the grid is rebuilt and step 2 is shown, so
                // showStep and updateOkButton see the new system.
                systemText.setText("Android");
                showAndroidChannels();
                showStep(2);
                break;
            case R.id.btn_system_ios:
                // iOS counterpart of the Android branch, using the iOS label, list and index.
                if (!TextUtils.equals(systemText.getText().toString(), "iOS")) {
                    channelText.setText("");
                } else {
                    try {
                        if (iosChannels == null) {
                            iosChannels = new ArrayList<>();
                        }
                        if (iosChannels.size() > 0 && selectedIosIndex > 0 && selectedIosIndex < iosChannels.size()) {
                            channelText.setText(iosChannels.get(selectedIosIndex).getChannelName());
                        }
                    } catch (Exception e) {
                    }
                }
                systemText.setText("iOS");
                showIosChannels();
                showStep(2);
                break;
            case R.id.btn_ok:
                nextStep();
                break;
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // The channel is taken from the list of whichever system the label names. When the system
        // label is neither "Android" nor "iOS", the click does nothing. Anything thrown inside the
        // block is caught below and ignored.
        try {
            RecycleChannelModel channel = null;
            if (TextUtils.equals(systemText.getText(), "Android")) {
                channel = androidChannels.get(selectedAndroidIndex);
            } else if (TextUtils.equals(systemText.getText(), "iOS")) {
                channel = iosChannels.get(selectedIosIndex);
            } else {
                return;
            }
            // The branch follows the channel label, not the channel model. A label containing the
            // marker text leads to sub-account recycling. Any other label leads to valuation.
            if (channelText.getText().toString().contains("推个游")) {
                if(UserUtils.isLoggedIn()) {
                    //保存数据
                    intentModel.setValuationAmount("");
                    intentModel.setRechargeAmount(moneyInput.getText().toString());
                    intentModel.setSystem(systemText.getText().toString());
                    intentModel.setChannel(channelText.getText().toString());
                    intentModel.setRecycleChannelModel(channel);
                    CommonDialog.create()
                            .setTitle("温馨提示")
                            .setContent("是否确认回收？")
                            .setLeftButton("取消", null)
                            .setRightButton("回收", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitOrder();
                                }
                            }).build().showDialog(activity);
                }else{
                    IntentUtils.startPhoneLoginDefault(context);
                }
            } else {
                // Asks the server to value the product for the chosen channel id and the typed
                // amount. On success the result is stored as text, so a numeric 35.5 becomes
                // "35.5", and the filled intentModel is forwarded to RecycleStep02Activity.
                final RecycleChannelModel finalChannel = channel;
                ApiRecycle.getRecycleValuation(intentModel.getGameRecycleProductModel().getId(), channel.getId(), moneyInput.getText().toString(), new HttpCommonCallback<Object>() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object o) {
                        Intent intent = new Intent(context, RecycleStep02Activity.class);
                        //保存数据
                        intentModel.setValuationAmount(String.valueOf(o));
                        intentModel.setRechargeAmount(moneyInput.getText().toString());
                        intentModel.setSystem(systemText.getText().toString());
                        intentModel.setChannel(channelText.getText().toString());
                        intentModel.setRecycleChannelModel(finalChannel);
                        intent.putExtra("IntentKeyBaseModel", intentModel);
                        startActivity(intent);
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
            }
        } catch (Exception e) {
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Builds the order from the account at selectedAccountIndex. Its balances, user name and
        // password go into the order, together with the current user's id and phone. The product,
        // channel and firm ids come from intentModel. With no loaded accounts it only shows a
        // toast.
        KeyboardUtils.hideSoftInput(activity);
        final OrderListModel orderModel = new OrderListModel();
        if(accounts == null || accounts.size() == 0){
            ToastUtils.show("没有可以回收的小号");
            return;
        }
        RecycleAccountModel account = accounts.get(selectedAccountIndex);
        String userName = account.getUserName();
        String password = account.getPassword();

        orderModel.setValuationAmount(account.getCostBalance());
        orderModel.setRechargeAmount(account.getConsumeBalance());
        orderModel.setCommitRecoveryType("1");
        orderModel.setUserId(UserUtils.getUserId());
        orderModel.setGameAccount(userName);
        orderModel.setGamePassword(password);
        orderModel.setPhone(UserUtils.getUserPhone());
        orderModel.setQq("");
        orderModel.setProductId(intentModel.getGameRecycleProductModel().getId());
        // These reads depend on nextStep having stored the channel model in intentModel before the
        // confirmation dialog called this method.
        orderModel.setClientType(intentModel.getRecycleChannelModel().getClentType());
        orderModel.setChannelId(String.valueOf(intentModel.getRecycleChannelModel().getId()));
        orderModel.setFirmId(String.valueOf(intentModel.getGameRecycleProductModel().getFirmId()));

        // Saves the order with a fixed source tag. On success the order, the server's reply and
        // the value 1 are passed to RecycleStep04Activity.
        ApiRecycle.saveRecycleOrder(orderModel, "tgy", new HttpCommonCallback<RecycleSaveOrderModel>() {
            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(RecycleSaveOrderModel returnModel) {
                RecycleStep04Activity.start(context,orderModel,returnModel, 1);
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
    }

    /**
     * 校验输入并刷新确认按钮状态
     */
    private void updateOkButton() {
        // For a marker channel the button is always enabled, because that path needs no amount.
        // Otherwise system, channel and amount must all be non-empty. For example, with "iOS", a
        // channel and an empty amount, the button is disabled.
        if (!channelText.getText().toString().contains("推个游")) {
            if (TextUtils.isEmpty(systemText.getText().toString()) || TextUtils.isEmpty(channelText.getText().toString()) || TextUtils.isEmpty(moneyInput.getText().toString())) {
                okButton.setClickable(false);
                okButton.setBackgroundResource(R.drawable.yx_btn_bg_noclick);
            } else {
                okButton.setClickable(true);
                okButton.setBackgroundResource(R.drawable.yx_btn_bg_click);
            }
        } else {
            okButton.setClickable(true);
            okButton.setBackgroundResource(R.drawable.yx_btn_bg_click);
        }
    }


    private void showStep(int step) {
        KeyboardUtils.hideSoftInput(this.activity);
        if (!TextUtils.isEmpty(titleBar.getRightTextView().getText().toString())) {
            // The step counter is read back from the first character of the title bar's right
            // text. It only ever moves forward: with "1/3" shown, showStep(3) writes "3/3", and a
            // later showStep(2) leaves "3/3" in place. Step 4 (the sub-account) is the third step
            // too. If the right text is empty, no counter is written.
            String currentStep = titleBar.getRightTextView().getText().toString().substring(0, 1);
            if (!TextUtils.isEmpty(currentStep)) {
                // Whenever the right text is non-empty, it must start with a digit, since
                // Integer.parseInt throws on anything else.
                int currentStepInt = Integer.parseInt(currentStep);
                if (currentStepInt < step) {
                    titleBar.setRightText(Math.min(step, 3) + "/3");
                }
            }
        }
        // All four choose panels are closed first, so exactly one, or none for an unknown step, is
        // open afterwards.
        systemChooseLayout.setVisibility(View.GONE);
        channelChooseLayout.setVisibility(View.GONE);
        moneyChooseLayout.setVisibility(View.GONE);
        accountChooseLayout.setVisibility(View.GONE);
        if (1 == step) {
            systemTitleLayout.setVisibility(View.VISIBLE);
            systemChooseLayout.setVisibility(View.VISIBLE);

            // Both system buttons are reset to the grey style, then the one matching the current
            // system label is highlighted.
            iosButton.setBackgroundResource(R.drawable.bg_btn_gray_line);
            iosButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
            androidButton.setBackgroundResource(R.drawable.bg_btn_gray_line);
            androidButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));

            if (TextUtils.equals(systemText.getText(), "Android")) {
                androidButton.setBackgroundResource(R.drawable.bg_btn_origin_line);
                androidButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
            } else if (TextUtils.equals(systemText.getText(), "iOS")) {
                iosButton.setBackgroundResource(R.drawable.bg_btn_origin_line);
                iosButton.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
            }
        } else if (2 == step) {
            channelTitleLayout.setVisibility(View.VISIBLE);
            channelChooseLayout.setVisibility(View.VISIBLE);
        } else if (3 == step) {
            moneyTitleLayout.setVisibility(View.VISIBLE);
            moneyChooseLayout.setVisibility(View.VISIBLE);

            // The amount and sub-account sections are alternatives. Step 3 hides the account title
            // and step 4 hides the amount title.
            accountTitleLayout.setVisibility(View.GONE);
            accountChooseLayout.setVisibility(View.GONE);
        }else if(4 == step){
            // Sub-accounts are fetched only on the first visit to step 4, or again if the last
            // response left the list null.
            if(accounts == null){
                loadRecycleAccounts();
            }
            accountTitleLayout.setVisibility(View.VISIBLE);
            accountChooseLayout.setVisibility(View.VISIBLE);

            moneyTitleLayout.setVisibility(View.GONE);
            moneyChooseLayout.setVisibility(View.GONE);
        }
        // The amount summary is refreshed from the input on every step change.
        moneyText.setText(moneyInput.getText().toString());
        // Every summary row is shown first. Then the row of whichever section has its choose panel
        // open is hidden along with its value. At step 2, for example, the channel row is hidden
        // and the system, amount and account rows stay visible.
        systemModifyLayout.setVisibility(View.VISIBLE);
        systemText.setVisibility(View.VISIBLE);
        channelModifyLayout.setVisibility(View.VISIBLE);
        channelText.setVisibility(View.VISIBLE);
        moneyModifyLayout.setVisibility(View.VISIBLE);
        moneyText.setVisibility(View.VISIBLE);
        accountModifyLayout.setVisibility(View.VISIBLE);
        accountText.setVisibility(View.VISIBLE);

        if (systemChooseLayout.getVisibility() == View.GONE) {
            systemModifyLayout.setVisibility(View.VISIBLE);
        } else {
            systemModifyLayout.setVisibility(View.GONE);
            systemText.setVisibility(View.GONE);
        }
        if (channelChooseLayout.getVisibility() == View.GONE) {
            channelModifyLayout.setVisibility(View.VISIBLE);
        } else {
            channelModifyLayout.setVisibility(View.GONE);
            channelText.setVisibility(View.GONE);
        }
        if (moneyChooseLayout.getVisibility() == View.GONE) {
            moneyModifyLayout.setVisibility(View.VISIBLE);
        } else {
            moneyModifyLayout.setVisibility(View.GONE);
            moneyText.setVisibility(View.GONE);
        }
        if (accountChooseLayout.getVisibility() == View.GONE) {
            accountModifyLayout.setVisibility(View.VISIBLE);
        } else {
            accountModifyLayout.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
        }

        // Re-evaluated here because a step change can alter the channel label that updateOkButton
        // tests.
        updateOkButton();
    }

    /**
     * Adapter for the two-column channel grid. It keeps the list reference it is given and
     * highlights the item at selectedPosition, where -1 highlights none.
     */
    private static class MyAdapter extends BaseRecyclerViewAdapter {

        private Context context;
        private OnItemClickListener itemClickListener;
        private ArrayList<RecycleChannelModel> channels;
        private int selectedPosition = -1;

        public MyAdapter(Context context, ArrayList<RecycleChannelModel> channels, int selectedPosition) {
            this.context = context;
            this.channels = channels;
            this.selectedPosition = selectedPosition;
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Redraws every item, so the old highlight is cleared and the new one drawn in a single
         * pass.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.layout_item_recycle_channel;
        }

        @Override
        protected void convert(BaseViewHolder holder, final int position, int itemType) {
            // Each bind attaches a listener holding this item's position and forwards clicks to
            // the activity's callback when one is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            RCRelativeLayout layout = (RCRelativeLayout) holder.getView(R.id.rl_channel_bg);
            TextView nameText = (TextView) holder.getView(R.id.tv_name);
            nameText.setText(channels.get(position).getChannelName());
            // Default colours are applied before the selected check because view holders are
            // reused. Without the reset, a recycled item could keep an earlier highlight.
            layout.setStrokeColor(ContextCompat.getColor(context, R.color.yxColorCCC));
            nameText.setTextColor(ContextCompat.getColor(context, R.color.yxColorText333));
            if (position == selectedPosition) {
                layout.setStrokeColor(ContextCompat.getColor(context, R.color.yxColorMain));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.yxColorMain));
            }
        }

        @Override
        protected int getDataCount() {
            // A null list is shown as an empty grid instead of failing.
            return channels == null ? 0 : channels.size();
        }
    }

}
