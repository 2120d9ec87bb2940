/*
 * Builds the personal page: avatar, nickname and real-name badge, three balance figures, a
 * four-column menu grid, shortcut buttons and pull-to-refresh. onViewCreated finds the views,
 * sizes the fake status bar and creates the menu adapter. It then sets the update and count marks
 * and fills in the user info. refreshUserInfo shows the cached account data at once;
 * fetchAccountInfo then replaces it from the network, saves it and stops the refresh spinner when
 * the call finishes. Most entries send a logged-out user to phone login instead of the target
 * screen, and login state is read from UserUtils on each click.
 */
package com.zaltetia.gamecenter.moduel.home.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseFragment;
import com.zaltetia.gamecenter.bean.common.AppUpdateModel;
import com.zaltetia.gamecenter.bean.user.AccountInfoModel;
import com.zaltetia.gamecenter.bean.user.UserModel;
import com.zaltetia.gamecenter.dialog.CommonDialog;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.DebugActivity;
import com.zaltetia.gamecenter.moduel.gamecenter.NewGameSubsHistoryActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.moduel.home.adapter.MeItemAdapter;
import com.zaltetia.gamecenter.moduel.me.GameCouponActivity;
import com.zaltetia.gamecenter.moduel.me.MyGamesActivity;
import com.zaltetia.gamecenter.moduel.me.MyGiftActivity;
import com.zaltetia.gamecenter.moduel.me.MyTCoinActivity;
import com.zaltetia.gamecenter.moduel.me.MyTaskActivity;
import com.zaltetia.gamecenter.moduel.me.TongBaoRecordActivity;
import com.zaltetia.gamecenter.moduel.pay.PayActivity;
import com.zaltetia.gamecenter.moduel.recycle.RecycleRecordActivity;
import com.zaltetia.gamecenter.moduel.user.CertificationRealNameActivity;
import com.zaltetia.gamecenter.moduel.user.UserInfoActivity;
import com.zaltetia.gamecenter.utils.AppUpdateCheckUtils;
import com.zaltetia.gamecenter.utils.CommonShareUtils;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.ConvertUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.refresh.CommonRefreshLayout;
import com.zaltetia.library_base.utils.ScreenUtils;
import com.zaltetia.library_base.utils.SizeUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeNewFragment extends AppBaseFragment implements View.OnClickListener {

    public static MeNewFragment newInstance() {
        return new MeNewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. Every later call uses views found by initViews. updateUpdateBadge and
        // updateBadges use menuAdapter, which setupMenu creates, and updateBadges calls it without
        // checking for null.
        initViews(rootView);
        adjustStatusBarHeight();
        setupMenu();
        updateUpdateBadge();
        updateBadges();
        refreshUserInfo();
    }

    // 动态设置状态栏高度
    private void adjustStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // statusBarView was looked up in initViews; a layout without the placeholder leaves it
            // null, and the height is not touched. Below KITKAT the placeholder keeps its layout
            // height.
            if (statusBarView != null) {
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                params.height = StatusBarUtil.getStatusBarHeight(context);
                statusBarView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新菜单中的徽标数量
     */
    public void updateBadges() {
        // A logged-out user gets no dot and zero menu counts, whatever ConfigUtils still stores.
        if (!UserUtils.isLoggedIn()) { // 未登录
            msgRedDot.setVisibility(View.GONE);
            menuAdapter.setMessageCount(0); // 系统消息
            menuAdapter.setCouponCount(0);
            return;
        }
        int sysMsFooterCount = ConfigUtils.getNoReadMsgCount(); // 系统消息
        // 系统消息红点
        if (sysMsFooterCount > 0) {
            msgRedDot.setVisibility(View.VISIBLE);
            menuAdapter.setMessageCount(sysMsFooterCount); // 系统消息
        } else {
            msgRedDot.setVisibility(View.GONE);
            menuAdapter.setMessageCount(0); // 系统消息
        }

        // The coupon count follows the same rule but has no red dot of its own on this page.
        int couponHeaderCount = ConfigUtils.getNoReadCouponCount();
        if (couponHeaderCount > 0) {
            menuAdapter.setCouponCount(couponHeaderCount);
        } else {
            menuAdapter.setCouponCount(0);
        }
    }

    /**
     * 显示检测版本更新
     */
    public void updateUpdateBadge() {
        AppUpdateModel cachedUpdateModel = AppUpdateCheckUtils.getCachedUpdateModel();
        // A cached model from an earlier update check turns on the menu's update mark, and without
        // one the mark is cleared. The adapter check makes this do nothing if it is called before
        // setupMenu.
        if (menuAdapter == null) {
            return;
        }
        if (cachedUpdateModel != null) {
            menuAdapter.showUpdateRedDot();
        } else {
            menuAdapter.hideUpdateRedDot();
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // The logged-in branch fills the header from the stored user model, shows the cached
        // balances and then requests fresh ones.
        if (UserUtils.isLoggedIn()) { // 已登录
            UserModel user = UserUtils.getUserModel();
            // 隐藏登录按钮 显示用户名和实名认证标记
            loginButton.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
            realNameFlag.setVisibility(View.VISIBLE);
            // 显示是否实名认证标记
            if (UserUtils.isRealNameVerified()) {
                realNameFlag.setImageResource(R.drawable.me_icon_realname_yes);
                realNameFlag.setOnClickListener(null);
            } else {
                realNameFlag.setImageResource(R.drawable.me_icon_realname_no);
                realNameFlag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { // 跳转到实名认证
                        startActivity(new Intent(context, CertificationRealNameActivity.class));
                    }
                });
            }
            userNameView.setText(user.getNick()); // 用户昵称
            // Glide circle-crops the avatar and shows the default login icon both while loading
            // and when the URL fails.
            Glide.with(context).load(user.getAvatarUrl())
                    .apply(new RequestOptions().circleCrop().placeholder(R.drawable.me_icon_login_default).error(R.drawable.me_icon_login_default))
                    .into(avatarView); // 用户头像
            // The cached balances appear immediately, and fetchAccountInfo overwrites them when
            // its request returns a model.
            showAccountInfo(UserUtils.getAccountInfo()); // 显示用户账户信息
            fetchAccountInfo(); // 获取用户账户信息
        } else { // 未登录
            // 没有数据时显示 **
            tongbaoAmount.setText("**");
            tcoinAmount.setText("**");
            tongbaoGiveawayAmount.setText("(含赠送通宝0.00)");
            // 显示登录按钮 隐藏用户名和实名认证标记
            loginButton.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
            realNameFlag.setVisibility(View.GONE);
            // 用户头像显示未登录头像
            Glide.with(context).load(Integer.valueOf(R.drawable.me_icon_no_login)).apply(new RequestOptions().circleCrop()).into(avatarView);
        }
    }

    /**
     * 获取账户信息
     */
    private void fetchAccountInfo() {
        // Without a login no request is sent, so no onFinish runs to end a pull refresh.
        if (!UserUtils.isLoggedIn()) { // 未登录
            return;
        }
        ApiUser.getAccountInfo(new HttpCommonCallback<AccountInfoModel>() {
            @Override
            public void onError(String code, String msg) {
                // Errors appear only as a toast; the balances keep whatever was shown before.
                ToastUtils.show(msg);
            }

            @Override
            public void onResult(AccountInfoModel model) {
                // A null result changes nothing. A real result is saved first, so the next
                // refreshUserInfo shows it from the cache.
                if (model != null) {
                    // 更新账户缓存
                    UserUtils.saveAccountInfo(model);
                    showAccountInfo(model); // 显示用户账户信息
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh started by onRefresh. finishRefresh is called only
                // while a refresh is running, so the initial fetch from onViewCreated does not
                // call it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * 显示账户信息
     */
    private void showAccountInfo(AccountInfoModel accountInfo) {
        // A null model leaves the current texts as they are, whether placeholders or earlier
        // values.
        if (accountInfo == null) {
            return;
        }
        // 通宝
        String formattedNumber = ConvertUtils.formatTwoDecimals(accountInfo.getAvailableBalance());
        tongbaoAmount.setText(formattedNumber);
        // 通宝 - 赠送
        String formattedNumberGiveaway = ConvertUtils.formatTwoDecimals(accountInfo.getBoundBalance());
        tongbaoGiveawayAmount.setText("(含赠送通宝" + formattedNumberGiveaway + ")");
        // tc币
        String formattedTcoin = ConvertUtils.formatTwoDecimals(accountInfo.getGoldAmount());
        tcoinAmount.setText(formattedTcoin);
    }

    private MeItemAdapter menuAdapter;
    /**
     * Fake status bar placeholder, resized by adjustStatusBarHeight.
     */
    private View statusBarView;
    private TextView tongbaoAmount; // 通宝
    private TextView tongbaoGiveawayAmount; // 通宝赠送

    private TextView tcoinAmount; // tc币
    private ImageView adBanner; // 宣传图
    private RecyclerView menuRecycler;
    private ImageView payIcon, tongbaoQuestion, tcoinQuestion; // 充值入口和提示图标
    private ImageView msgIcon, msgRedDot, settingIcon;
    private RelativeLayout msgButton, tongbaoButton, tcoinButton;

    private TextView loginButton, userNameView;
    private CircleImageView avatarView;
    private CommonRefreshLayout refreshLayout; // 刷新控件
    private ImageView realNameFlag;
    /**
     * Kept from onCreateView and passed to initViews.
     */
    private View rootView;
    // 回收控件
    private LinearLayout allRecycleLayout, recycleProgressLayout, recycleCompleteLayout, recycleCancelLayout;

    /**
     * 初始化view
     */
    private void initViews(View view) {
        statusBarView = view.findViewById(R.id.fake_status_bar_fragment);

        msgIcon = view.findViewById(R.id.iv_msg);
        msgRedDot = view.findViewById(R.id.iv_msg_red); // 系统消息红点
        msgButton = view.findViewById(R.id.rl_msg);
        msgButton.setOnClickListener(this);
        settingIcon = view.findViewById(R.id.iv_setting);
        settingIcon.setOnClickListener(this);
        avatarView = view.findViewById(R.id.iv_user_head);
        avatarView.setOnClickListener(this);
        userNameView = view.findViewById(R.id.tv_user_name);
        userNameView.setOnClickListener(this);
        realNameFlag = view.findViewById(R.id.iv_flag_realname);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        payIcon = view.findViewById(R.id.iv_pay);
        payIcon.setOnClickListener(this);
        tongbaoAmount = view.findViewById(R.id.tv_tongbao_amount);
        tongbaoAmount.setOnClickListener(this);
        tongbaoGiveawayAmount = view.findViewById(R.id.tv_tongbao_amount_giveaway);
        adBanner = view.findViewById(R.id.iv_me_adinfo);
        adBanner.setOnClickListener(this);
        menuRecycler = view.findViewById(R.id.recyclerViewMe);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; loading more is turned off.
        refreshLayout.setEnableLoadmore(false);
        // 下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 判断是否登录状态，未登录直接结束刷新
                if (!UserUtils.isLoggedIn()) {
                    if (MeNewFragment.this.refreshLayout.isRefreshing()) {
                        MeNewFragment.this.refreshLayout.finishRefresh();
                    }
                }
                // Reloads the header and balances. The next call casts context to MainActivity, so
                // this page must be hosted by MainActivity, or the cast throws ClassCastException.
                refreshUserInfo();
                ((MainActivity) context).checkUnreadMessages();
            }
        });
        // Four menu items per row.
        menuRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        allRecycleLayout = view.findViewById(R.id.ll_all_recycle); // 全部
        allRecycleLayout.setOnClickListener(this);
        recycleProgressLayout = view.findViewById(R.id.ll_recycle_progress); // 进行中
        recycleProgressLayout.setOnClickListener(this);
        recycleCompleteLayout = view.findViewById(R.id.ll_recycle_complete); // 回收完成
        recycleCompleteLayout.setOnClickListener(this);
        recycleCancelLayout = view.findViewById(R.id.ll_recycle_cancle); // 已撤回
        recycleCancelLayout.setOnClickListener(this);
        tongbaoButton = view.findViewById(R.id.rl_tongbao_btn);
        tongbaoButton.setOnClickListener(this);
        tcoinAmount = view.findViewById(R.id.tv_tcoin_amount);
        tcoinButton = view.findViewById(R.id.rl_tcoin_btn);
        tcoinButton.setOnClickListener(this);

        // 设置宣传图Banner比例
        ViewGroup.LayoutParams params = adBanner.getLayoutParams();
        //  设置高度 = (屏幕宽度 - 8dp) * 342 / 1101
        params.height = (int) ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(8.0f)) * 342.0f / 1101.0f);
        // The cast to int truncates the height. For example, a 1080px-wide screen where 8dp is
        // 24px gives 1056 * 342 / 1101 ≈ 328.02, so the height is 328px.
        adBanner.setLayoutParams(params);

        // 通宝和tcoin标志
        tongbaoQuestion = view.findViewById(R.id.iv_question_tongbao);
        tongbaoQuestion.setOnClickListener(this);
        tcoinQuestion = view.findViewById(R.id.iv_question_tcoin);
        tcoinQuestion.setOnClickListener(this);
    }

    /**
     * 设置菜单
     */
    private void setupMenu() {
        // 创建并设置适配器
        if (menuAdapter == null) {
            // The adapter and its listener are created only on the first call.
            menuAdapter = new MeItemAdapter(context);
            menuRecycler.setAdapter(menuAdapter);
            // 设置点击监听器
            menuAdapter.setOnMeItemClickListener(new MeItemAdapter.OnMeItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String title) {
                    // Items are told apart by their title text. The environment switch, invite,
                    // customer service and update check entries work without login. Every other
                    // title needs login, and a title that matches none of the branches does
                    // nothing.
                    if ("环境切换".equals(title)) {            // 环境切换
                        startActivity(new Intent(context, DebugActivity.class));
                        return;
                    }
                    if ("邀请好友".equals(title)) { // 分享
                        CommonShareUtils.shareApp(activity);
                    } else if ("联系客服".equals(title)) { // 联系客服
                        IntentUtils.contactQqService(context);
                    } else if ("版本更新".equals(title)) {
                        // The result of this check sets the menu mark: an available update shows
                        // it, while no update hides it and shows a toast.
                        AppUpdateCheckUtils.checkAppUpdate(activity, true, new AppUpdateCheckUtils.CallBack() {
                            @Override
                            public void onUpdateAvailable(AppUpdateModel updateModel) { // 需要更新
                                menuAdapter.showUpdateRedDot(); // 显示更新红点
                            }

                            @Override
                            public void onNoUpdate() { // 已经是最新
                                menuAdapter.hideUpdateRedDot();
                                ToastUtils.show("当前是最新版本");
                            }
                        });
                    } else { // 判断登录状态
                        if (!UserUtils.isLoggedIn()) {
                            // 跳转登录
                            IntentUtils.startPhoneLoginDefault(context);
                            return;
                        }
                        // 设置点击事件
                        if ("我的礼包".equals(title)) {
                            startActivity(new Intent(context, MyGiftActivity.class));
                        } else if ("我的代金券".equals(title)) {
                            startActivity(new Intent(context, GameCouponActivity.class));
                        } else if ("我的游戏".equals(title)) {
                            startActivity(new Intent(context, MyGamesActivity.class));
                        } else if ("我的任务".equals(title)) {
                            startActivity(new Intent(context, MyTaskActivity.class));
                        } else if ("我的预约".equals(title)) {
                            startActivity(new Intent(context, NewGameSubsHistoryActivity.class));
                        } else if ("账号回收".equals(title)) {
                            RecycleRecordActivity.start(context, 0);
                        } else if ("消息提醒".equals(title)) {
                            IntentUtils.startSystemMessages(context);
                        }
                    }
                }
            });
        } else {
            // Later calls keep the existing listener and only redraw the items.
            menuAdapter.notifyDataSetChanged();
        }
        // Makes the menu grid visible once it has an adapter.
        if (menuRecycler.getVisibility() == View.GONE) {
            menuRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Settings, nickname and avatar all open the user info screen after a login check. The
        // banner and the recycle entries need no login.
        switch (v.getId()) {
            case R.id.rl_msg: // 跳转到消息通知
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context); // 未登录跳转到登录界面
                    return;
                }
                IntentUtils.startSystemMessages(context);
                break;
            case R.id.iv_setting: // 设置
            case R.id.tv_user_name: // 用户昵称
            case R.id.iv_user_head: // 用户头像
                // 未登录跳转到登录界面
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.btn_login: // 登录按钮
                IntentUtils.startPhoneLoginDefault(context);
                break;
            case R.id.iv_pay: // 充值入口
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                startActivity(new Intent(context, PayActivity.class));
                break;
            case R.id.tv_tongbao_amount: // 通宝
            case R.id.rl_tongbao_btn: // 通宝入口
                // 先判断登录
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                startActivity(new Intent(context, TongBaoRecordActivity.class));
                break;
            case R.id.rl_tcoin_btn: // TCoin入口
                if (!UserUtils.isLoggedIn()) {
                    IntentUtils.startPhoneLoginDefault(context);
                    return;
                }
                // TCoin中心
                startActivity(new Intent(context, MyTCoinActivity.class));
                break;
            case R.id.iv_me_adinfo: // 宣传图
                // 分享
                CommonShareUtils.shareApp(activity);
                break;
            // The integer passed to RecycleRecordActivity picks the state shown: 0 all, 1 in
            // progress, 2 completed, 3 withdrawn. The menu's 账号回收 entry also opens state 0.
            case R.id.ll_all_recycle: // 全部
                RecycleRecordActivity.start(context, 0);
                break;
            case R.id.ll_recycle_progress: // 进行中
                RecycleRecordActivity.start(context, 1);
                break;
            case R.id.ll_recycle_complete: // 回收完成
                RecycleRecordActivity.start(context, 2);
                break;
            case R.id.ll_recycle_cancle: // 已撤销
                RecycleRecordActivity.start(context, 3);
                break;
            case R.id.iv_question_tongbao: // 通宝 提示
                // Both question icons open the same single-button dialog, each with its own string
                // resource. showDialog requires context to be a FragmentActivity.
                CommonDialog.create().setTitle("温馨提示")
                        .setContent(context.getString(R.string.yx_str_question_tongbao))
                        .setSingleButton("我知道了", null)
                        .build().showDialog((FragmentActivity) context);
                break;
            case R.id.iv_question_tcoin: // tcoin标 提示
                CommonDialog.create().setTitle("温馨提示")
                        .setContent(context.getString(R.string.yx_str_question_tcoin))
                        .setSingleButton("我知道了", null)
                        .build().showDialog((FragmentActivity) context);
        }
    }

}
