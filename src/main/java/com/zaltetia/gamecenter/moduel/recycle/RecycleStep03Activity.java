/*
 * Third step of the recycle flow. It collects the game account credentials and a QQ number, builds
 * an order, submits it, and on success opens step four with the saved result. Behaviour splits on
 * whether the channel name contains one fixed channel string. For that channel, the user picks one
 * of their own small accounts fetched from the server, and its stored username, password and
 * balances fill the order. For any other channel, the typed account and password are validated,
 * and the valuation and recharge amounts come from the intent model. Which recycle and rent
 * sections are shown, and the order type sent, follow the two flags set in step two.
 */
package com.zaltetia.gamecenter.moduel.recycle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.intent.RecycleStepIntentModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;
import com.zaltetia.gamecenter.bean.recycle.OrderListModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleAccountModel;
import com.zaltetia.gamecenter.bean.recycle.RecycleSaveOrderModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiRecycle;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.recycle.adapter.RecycleSmallAccountAdapter;
import com.zaltetia.gamecenter.utils.GlideUtils;
import com.zaltetia.gamecenter.utils.MMKVUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.listeners.OnItemClickListener;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;
import com.zaltetia.library_base.view.YxCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class RecycleStep03Activity extends AppBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView systemText;
    private TextView channelText;
    private YxClearEditText accountInput;
    private YxClearEditText passwordInput;
    private YxClearEditText qqInput;
    private Button nextButton;
    private TextView valuationText;
    private TextView valuationTongbaoText;
    private ImageView questionIcon;
    private LinearLayout recycleView;
    private LinearLayout rentView;
    private ImageView rentQuestionIcon;
    private TextView rentText;
    private LinearLayout tgyChannelInputLayout;
    private LinearLayout otherChannelInputLayout;
    private RelativeLayout chooseTgyAccountLayout;
    private TextView chooseTgyAccountText;
    private RecyclerView tgyAccountList;
    private RelativeLayout tgyAccountLayout;

    /**
     * Carries the product, the channel model, the valuation and recharge strings, and the recycle
     * and rent flags from step two.
     */
    private RecycleStepIntentModel intentModel;
    /**
     * Replaced by each account fetch; selectedAccountIndex indexes into this list.
     */
    private ArrayList<RecycleAccountModel> tgyAccounts = new ArrayList<>();
    /**
     * Stays 0 until the user taps a row, so the first fetched account is used by default.
     */
    private int selectedAccountIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_step03);
        setMainStatusBar();
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        intentModel = (RecycleStepIntentModel) getIntent().getSerializableExtra("IntentKeyBaseModel");
    }

    private void initViews() {
        //标题栏
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gameIcon = findViewById(R.id.iv_game_icon);
        gameName = findViewById(R.id.tv_game_name);
        systemText = findViewById(R.id.tv_system);
        channelText = findViewById(R.id.tv_channel);
        accountInput = findViewById(R.id.et_game_account);
        passwordInput = findViewById(R.id.et_game_psw);
        qqInput = findViewById(R.id.et_user_qq);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // These reads need intentModel, which is why loadIntentData runs before initViews in
        // onCreate.
        systemText.setText(intentModel.getSystem());
        channelText.setText(intentModel.getChannel());
        GameRecycleProductModel product = intentModel.getGameRecycleProductModel();

        if (product != null) {
            Glide.with(context).load(product.getProductLogo()).apply(GlideUtils.getDefaultOptions()).into(gameIcon);
            gameName.setText(product.getProductName());
        }

        valuationText = findViewById(R.id.tv_account_valuation);
        valuationTongbaoText = findViewById(R.id.tv_account_valuation_tongbao);
        questionIcon = findViewById(R.id.iv_question);
        questionIcon.setOnClickListener(this);

        // Unlike step two, the raw valuation string is shown without reformatting, and the same
        // figure appears in both lines.
        valuationText.setText("当前账号价值" + intentModel.getValuationAmount() + "元");
        valuationTongbaoText.setText("回收成功可获得等额" + intentModel.getValuationAmount() + "通宝");

        otherChannelInputLayout = findViewById(R.id.ll_other_channel_input);
        chooseTgyAccountText = findViewById(R.id.tv_choose_tgy_account);
        chooseTgyAccountLayout = findViewById(R.id.ll_choose_tgy_account);
        chooseTgyAccountLayout.setOnClickListener(this);
        tgyAccountList = findViewById(R.id.recyclerViewTgyAccount);
        tgyAccountList.setLayoutManager(new LinearLayoutManager(context));
        tgyChannelInputLayout = findViewById(R.id.ll_tgy_channel_input);
        tgyAccountLayout = findViewById(R.id.rl_tgy_account);

        // For the fixed channel, manual input is hidden and the account picker is shown. Its
        // dropdown stays hidden until loadTgyAccounts gets a non-empty list.
        if (intentModel.getChannel().contains("推个游")) {
            otherChannelInputLayout.setVisibility(View.GONE);
            tgyChannelInputLayout.setVisibility(View.VISIBLE);
            tgyAccountLayout.setVisibility(View.GONE);

            loadTgyAccounts();

            //弹出提示
            Boolean show = MMKVUtils.getMMKV().decodeBool("SmallAccountRecycleCancleDialog", false);
            // A boolean kept in MMKV makes this notice one-time. It is set to true right after
            // showing, so later visits for this channel skip it.
            if (!show) {
                CommonDialog.create().setTitle("温馨提示")
                        .setContent("小号回收成功后不可取消哦！")
                        .setSingleButton("我知道了", null)
                        .build()
                        .showDialog(activity);
                MMKVUtils.getMMKV().encode("SmallAccountRecycleCancleDialog", true);
            }
        }

        rentText = findViewById(R.id.tv_rent_text);
        rentQuestionIcon = findViewById(R.id.iv_question_rent);
        rentQuestionIcon.setOnClickListener(this);
        rentView = findViewById(R.id.ll_rent_view);
        recycleView = findViewById(R.id.ll_recycle_view);

        // Sections are only ever made visible here, never hidden, so both appear when both flags
        // are set.
        if (intentModel.isCheckRent()) {
            rentView.setVisibility(View.VISIBLE);
        }
        if (intentModel.isCheckRecycle()) {
            recycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the user's small accounts for this product id. On a non-empty list it opens the
     * dropdown, builds a fresh adapter and shows the nickname at selectedAccountIndex. On a null
     * or empty list it shows a toast and keeps the dropdown closed. The picker row calls this
     * again whenever no accounts are held.
     */
    private void loadTgyAccounts() {
        ApiRecycle.getRecoveryUserSlave(intentModel.getGameRecycleProductModel().getId(), new HttpCommonCallback<RecycleAccountModel>() {
            @Override
            public void onResult(RecycleAccountModel recycleAccountModel) {

            }

            @Override
            public void onListResult(List<RecycleAccountModel> list) {
                tgyAccounts = (ArrayList<RecycleAccountModel>) list;
                if (tgyAccounts != null && tgyAccounts.size() > 0) {
                    tgyAccountLayout.setVisibility(View.VISIBLE);
                    RecycleSmallAccountAdapter adapter = new RecycleSmallAccountAdapter(context, tgyAccounts);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Records the index, closes the dropdown and shows that nickname;
                            // submitOrder later reads the same index.
                            selectedAccountIndex = position;
                            tgyAccountLayout.setVisibility(View.GONE);
                            chooseTgyAccountText.setText(tgyAccounts.get(position).getNick());
                        }
                    });
                    tgyAccountList.setAdapter(adapter);
                    // On the first load selectedAccountIndex is 0, so the first account's nickname
                    // is displayed until another row is tapped.
                    chooseTgyAccountText.setText(tgyAccounts.get(selectedAccountIndex).getNick());

                } else {
                    ToastUtils.show("没有可以回收的小号");
                    tgyAccountLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onStart() {
                // The loading dialog covers both the initial fetch and any retry from the picker
                // row.
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitOrder();
                break;
            // Both question icons open the same explanatory dialog built from a string resource.
            case R.id.iv_question:
            case R.id.iv_question_rent:
                CommonDialog.create().setTitle("温馨提示")
                        .setContent(context.getString(R.string.yx_str_recycle_income_hint))
                        .setSingleButton("我知道了", null)
                        .build()
                        .showDialog((FragmentActivity) context);
                break;
            case R.id.ll_choose_tgy_account:
                // With no accounts held, the row retries the fetch; otherwise it toggles the
                // dropdown between shown and hidden.
                if (tgyAccounts == null || tgyAccounts.size() == 0) {
                    loadTgyAccounts();
                } else {
                    if (tgyAccountLayout.getVisibility() == View.VISIBLE) {
                        tgyAccountLayout.setVisibility(View.GONE);
                    } else {
                        tgyAccountLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
        }
    }

    private void submitOrder() {
        KeyboardUtils.hideSoftInput(activity);
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Stays empty for ordinary channels; only the fixed channel sends a code, "tgy", to
        // saveRecycleOrder.
        String channelCode = "";
        String qq = qqInput.getText().toString();

        // Declared final so the success callback can pass it on to step four.
        final OrderListModel orderModel = new OrderListModel();

        // For the fixed channel, the typed account and password are discarded. Credentials and
        // both amounts come from the selected small account, and the empty and Chinese-character
        // checks are skipped.
        if (intentModel.getChannel().contains("推个游")) {
            if (tgyAccounts == null || tgyAccounts.size() == 0) {
                ToastUtils.show("没有可以回收的小号");
                return;
            }
            // Without a row tap this is index 0, so the first account in the list is submitted.
            RecycleAccountModel account1 = tgyAccounts.get(selectedAccountIndex);
            account = account1.getUserName();
            password = account1.getPassword();
            orderModel.setValuationAmount(account1.getCostBalance());
            orderModel.setRechargeAmount(account1.getConsumeBalance());
            channelCode = "tgy";
        } else {
            // Manual-path checks run in order: empty account, Chinese characters in the account,
            // then empty password. The first failure shows a toast and stops the submission.
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show("账号不能为空");
                return;
            }
            if (CheckUtils.containsChinese(account)) {
                ToastUtils.show("账号不能包含中文");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("密码不能为空");
                return;
            }
            // Both amounts are strings in the intent model; each must parse as a double, or
            // Double.parseDouble throws.
            orderModel.setValuationAmount(Double.parseDouble(intentModel.getValuationAmount()));
            orderModel.setRechargeAmount(Double.parseDouble(intentModel.getRechargeAmount()));
        }

        // QQ is required on both paths and must also pass CheckUtils.isQqNumber.
        if (TextUtils.isEmpty(qq)) {
            ToastUtils.show("QQ号码不能为空");
            return;
        }
        if (!CheckUtils.isQqNumber(qq)) {
            ToastUtils.show("请填写正确的QQ号码");
            return;
        }
        // The fixed channel always sends "1". Otherwise later checks override earlier ones:
        // recycle only gives "1" and rent only gives "2". With both set, the value moves from "1"
        // to "2" and finally to "3".
        String orderType = "1";
        if (!intentModel.getChannel().contains("推个游")) {
            if (intentModel.isCheckRecycle()) {
                orderType = "1";
            }
            if (intentModel.isCheckRent()) {
                orderType = "2";
            }
            if (intentModel.isCheckRent() && intentModel.isCheckRecycle()) {
                orderType = "3";
            }
        }


        orderModel.setCommitRecoveryType(orderType);
        // User id and phone come from the logged-in session, which step two requires before
        // navigating here.
        orderModel.setUserId(UserUtils.getUserId());
        orderModel.setGameAccount(account);
        orderModel.setGamePassword(password);
        orderModel.setPhone(UserUtils.getUserPhone());
        orderModel.setQq(qq);
        orderModel.setProductId(intentModel.getGameRecycleProductModel().getId());
        orderModel.setClientType(intentModel.getRecycleChannelModel().getClentType());
        // The channel id and firm id are converted to strings, and the client type is copied from
        // the channel model as is.
        orderModel.setChannelId(String.valueOf(intentModel.getRecycleChannelModel().getId()));
        orderModel.setFirmId(String.valueOf(intentModel.getGameRecycleProductModel().getFirmId()));
        // channelCode selects the submission variant. On success, step four receives the locally
        // built order, the server's response and a final argument of 0.
        ApiRecycle.saveRecycleOrder(orderModel, channelCode, new HttpCommonCallback<RecycleSaveOrderModel>() {

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(RecycleSaveOrderModel saveOrderModel) {

                RecycleStep04Activity.start(context, orderModel, saveOrderModel, 0);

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
