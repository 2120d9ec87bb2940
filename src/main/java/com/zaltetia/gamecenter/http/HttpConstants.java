/*
 * Path constants for every server endpoint. Each path is appended to the host returned by
 * getApiHost, which EnvironmentConfig picks for the current environment. The paths start with "/"
 * and the API host constants have no trailing slash, so plain concatenation gives a well-formed
 * URL. ApiSearch also uses two of these paths as request tags for cancellation.
 */
package com.zaltetia.gamecenter.http;

public class HttpConstants {
    /**
     * The host is read fresh on each call, so a switchEnvironment call applies to the next request
     * that is built. Before EnvironmentConfig has set a host this returns null, and string
     * concatenation then puts "null" in front of the path.
     */
    public static String getApiHost() {
        return EnvironmentConfig.getThrustHost();
    }

    //订单取消
    public static final String CANCEL_RECOVERY_ORDER = "/recovery/order/cancelOrder";
    //获取回收游戏 主体信息
    public static final String GET_GAME_FIRM_INFO = "/firm/anon/get/getGameFimeInfo";
    //查询 可回收主体 列表
    public static final String FIND_RECOVERY_USER_SLAVE = "/userSlave/findRecoveryUserSlave";

    // 首页热门游戏
    @Deprecated
    public static final String HOME_HOT_LIST = "/home/anon/hotList";
    // 首页活动列表
    @Deprecated
    public static final String HOME_ACTIVITY_LIST = "/home/anon/activity/list";

    // 获取专属礼包
    public static final String GET_EXCLUSIVE_GIFT = "/game/peck/anon/getExclusiveGift";

    //游戏今天标签数据
    public static final String GAME_TODAY = "/gameToday/anon/getGame";
    //游戏今天标签 获取预约游戏列表
    public static final String GET_GAME_RESERVATION_LIST = "/reservation/anon/getGameReservationList";
    //保存预约游戏信息
    public static final String GAME_RESERVATION = "/reservation/gameReservation";
    //获取预约列表
    public static final String GET_RESERVATION_LIST_BY_USER = "/reservation/getReservationListByUserId";
    //获取游戏预约状态
    public static final String GET_GAME_RESERVATION_STATUS = "/reservation/getGameReservationStatus";
    //获取预约详情
    public static final String GET_GAME_RESERVATION_INFO = "/reservation/anon/getGameReservationInfo";
    //获取cms列表数据
    public static final String CMS_CONTENT_LIST = "/cmsContent/anon/getList";
    //获取cms详情数据
    public static final String CMS_CONTENT_DETAIL = "/cmsContent/anon/detail";
    //获取通告列表
    public static final String GET_NOTICE_LIST = "/home/anon/getNoticeList";
    //获取用户收益列表
    public static final String RECOVERY_GAINS_LIST = "/recovery/gains/anon/get/list";
    //获取OSS上传地址
    public static final String OSS_UPLOAD_URL = "/common/oss/get/upload/url";
    //版本更新接口
    public static final String GET_VERSION = "/version/anon/getVersion";
    //首页Banner接口
    public static final String HOME_ADVERT_LIST = "/home/anon/advertList";
    //活动列表
    public static final String ACTIVITY_LIST = "/activity/anon/list";
    //更新cms点击量
    public static final String UPDATE_CMS_CLICK_COUNT = "/cms/anon/updateClickCount";
    //保存 分享笔记数据
    public static final String SAVE_SHARE_NOTES = "/share/anon/saveNotes";
    //获取消息列表
    public static final String GET_PUSH_MESSAGE = "/push/getMessage";
    //获取推送消息未读数
    public static final String GET_PUSH_UNREAD_COUNT = "/push/getNoReadCount";
    //更新消息状态为已读
    public static final String UPDATE_PUSH_STATUS = "/push/updateStatus";


    /**
     * 获取CMS模块数据
     */
    public static final String CMS_MOD_DATA_BY_MOD_ID = "/cms/anon/getModDataByModId";


    //账号密码登录
    public static final String PASSWORD_LOGIN = "/user/anon/password/login";

    // 领取游戏礼包
    public static final String GET_GAME_GIFT = "/game/peck/anon/getGameGift";


    //获取讨论列表
    public static final String GET_COMMENT_LIST = "/discuss/anon/getCommentList";
    //保存评论
    public static final String SAVE_COMMENT = "/discuss/saveComment";
    //获取游戏预约人数
    public static final String RESERVATION_COUNT = "/reservation/anon/getReservationCount";
    //查询首页 讨论区域的 信息列表
    public static final String DISCUSS_INFO_LIST = "/comment/anon/getDiscussInfoList";


    //充值支付
    public static final String PAY_RECHARGE = "/game/pay/recharge";
    //小程序支付
    public static final String WECHAT_RECHARGE = "/applet/wechat/recharge";
    //消费记录
    public static final String CONSUMPTION_LIST = "/game/consume/getConsumptionList";
    //资金流水
    public static final String CONSUME_FLOW_LIST = "/user/consume/getFlowList";
    //提现申请保存
    public static final String SAVE_WITHDRAW = "/user/withdraw/save";
    //提现申请列表
    public static final String WITHDRAW_LIST = "/user/withdraw/list";


    //游戏任务列表
    public static final String GAME_TASK_LIST = "/gameTask/task/gameTaskList";
    //游戏任务详情
    public static final String GAME_TASK_INFO = "/gameTask/task/gameTaskInfo";
    //申请任务
    public static final String APPLY_TASK = "/gameTask/task/applyTask";
    //上传任务截图
    public static final String UPLOAD_TASK_IMG = "/gameTask/task/uploadImg";
    //今日发放金额
    public static final String TODAY_SEND_AMOUNTS = "/gameTask/task/anon/todaySendAmounts";
    //我的任务列表
    public static final String GAME_TASK_BY_USER_ID_LIST = "/gameTask/task/gameTaskByUserIdList";
    //首页任务列表
    public static final String GAME_TASK_HOME_LIST = "/gameTask/task/anon/gameTaskHomeList";



    // 模糊搜索游戏名称列表
    public static final String FUZZY_GAME_NAME_LIST = "/gameSearch/anon/fuzzyGameNameList";
    // 搜索游戏及回收信息
    public static final String GAME_AND_RECOVER_LIST = "/gameSearch/anon/getGameAndRecoverList";

    // cms模块分页数据
    public static final String CMS_MOD_DATA_PAGE = "/cms/anon/getModData4PageByModId";
    // 保存点击量
    public static final String SAVE_CLICK_COUNT = "/click/anon/saveClickCount";


    //首次使用初始化
    public static final String USER_INIT = "/user/anon/init";
    //获取首页弹窗
    public static final String FIND_HOME_ALERT = "/user/anon/findHomeAlert";
    //获取通知QQ
    public static final String GET_NOTICE_QQ = "/home/anon/getNoticeQQ";
    //保存QQ
    public static final String SAVE_FRIEND_QQ = "/userFriend/saveqq";
    //获取分类游戏列表
    public static final String GAME_CATEGORY_LIST = "/game/category/anon/getCategoryList";
    //获取热搜词列表
    public static final String SEARCH_NOTES = "/game/search/anon/getSearchNotes";
    //游戏列表
    public static final String COMMODITY_GAME_LIST = "/commodity/anon/getGameList";
    //游戏首页优惠券列表
    public static final String COUPON_LIST = "/game/coupon/anon/getCouponList";
    //领取优惠券
    public static final String RECEIVE_COUPON = "/game/coupon/receiveCoupon";
    //已领取优惠券
    public static final String RECEIVE_COUPON_LIST = "/game/coupon/getReceiveCouponList";
    //历史优惠券
    public static final String HISTORY_COUPON_LIST = "/game/coupon/getHistoryCouponList";
    //游戏首页礼包列表
    public static final String GIFT_LISTS = "/game/peck/getGiftLists";
    //用户已下载游戏列表
    public static final String DOWN_GAME_LIST = "/downGame/getDownGameList";
    //保存已下载游戏
    public static final String SAVE_DOWN_GAME = "/downGame/saveDownGame";
    //游戏详情
    public static final String COMMODITY_GAME_INFO = "/commodity/anon/getGameInfo";
    //游戏区服开服列表
    public static final String GAME_SERVER_LIST = "/game/server/anon/getGameServerList";
    //游戏首页 新游首发 列表
    public static final String NEW_GAME_LIST = "/newGame/activity/anon/getNewGameList";
    //新游首发列表
    public static final String NEW_LIST = "/newGame/activity/anon/getNewList";
    //新游首发活动详情
    public static final String NEW_GAME_ACTIVITY_INFO = "/newGame/activity/anon/getActivityInfo";
    //申请试玩
    public static final String APPLY_NEW_GAME = "/newGame/activity/anon/applyGame";
    //热门游戏推荐 游戏列表
    public static final String RECOMMEND_HOT_GAME_LIST = "/recommend/anon/hotGameList";
    //游戏详情点击量
    public static final String SAVE_COMMODITY_COUNT = "/commodity/anon/saveCount";
    //游戏礼包列表
    public static final String GIFT_LIST = "/game/peck/anon/getGiftList";
    //游戏礼包领取
    public static final String RECEIVE_PECK = "/game/peck/receive";


    //验证码登录
    public static final String CODE_LOGIN = "/user/anon/code/login";
    //更新用户信息
    public static final String UPDATE_USER = "/user/updateUser";
    //发送验证码
    public static final String SEND_CODE = "/user/anon/sendCode";
    //获取图形验证码
    public static final String VCODE = "/user/anon/vcode";
    //校验验证码
    public static final String VALIDATE_CODE = "/user/anon/validateCode";
    //修改密码
    public static final String EDIT_PASSWORD = "/user/editPassword";
    //忘记密码
    public static final String FORGET_PASSWORD = "/user/anon/forgetPassword";
    //绑定手机
    public static final String BIND_PHONE = "/user/bindPhone";
    //用户信息
    public static final String ACCOUNT_INFO = "/account/get/account/info";
    //更新头像地址
    public static final String UPDATE_AVATAR_URL = "/user/update/avatar/url";
    //实名认证
    public static final String ATTEST = "/user/attest";
    //校验手机号
    public static final String CHECK_PHONE = "/user/anon/checkPhone";



    // 回收游戏 主体信息列表
    public static final String FIRM_LIST = "/firm/anon/get/list";
    // 回收游戏列表
    public static final String GAME_PRODUCT_LIST = "/game/product/anon/get/list";
    // 回收渠道列表
    public static final String RECOVERY_CHANNEL_LIST = "/recovery/channel/anon/get/list";
    // 回收估价
    public static final String RECOVERY_VALUATION = "/recovery/order/anon/valuation";
    // 保存订单信息
    public static final String SAVE_RECOVERY_ORDER = "/recovery/order/saveOrder";
    // 回收订单列表
    public static final String RECOVERY_ORDER_LIST = "/recovery/order/list";
    // 回收收益列表
    public static final String RECOVERY_PROFIT_LIST = "/recovery/order/profit/list";
    // 回收订单详情
    public static final String GET_RECOVERY_ORDER_BY_ID = "/recovery/order/getOrderById";
    // 游戏信息
    public static final String GAME_PRODUCT_INFO = "/game/product/anon/get/gemeInfo";
    /**
     * The annotation applies to VALUATION_PRODUCT_LIST, the path used by
     * ApiRecycle.getValuationProductList, which is also marked deprecated.
     */
    @Deprecated
    // 估价商品
    public static final String VALUATION_PRODUCT_LIST = "/recovery/order/getvaluationProduct";
    // 获取 回收热门游戏 列表
    public static final String HOME_HOT_GAME_LIST = "/home/anon/getHotGameList";
    // 获取 热门游戏主体 列表
    public static final String HOME_HOT_FIRM_LIST = "/home/anon/getHotFirmList";

    // 提交 求游戏
    public static final String HOPE_GAME = "/hope/game";
}
