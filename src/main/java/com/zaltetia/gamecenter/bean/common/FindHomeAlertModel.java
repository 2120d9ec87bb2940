/*
 * Groups the data for a home page popup: a recycle product with its valuation details and a trial
 * task. Each part is a separate nullable field, so a popup may carry any of them; the nested class
 * holds the valuation figures.
 */
package com.zaltetia.gamecenter.bean.common;

import com.zaltetia.gamecenter.bean.game.TaskModel;
import com.zaltetia.gamecenter.bean.recycle.GameRecycleProductModel;

import java.io.Serializable;

/**
 * 首页弹窗：H5估价订单提示和试玩任务弹窗
 */
public class FindHomeAlertModel implements Serializable {

    private static final long serialVersionUID = 451089395206748271L;

    //估价的回收商品
    private GameRecycleProductModel gameProduct;
    //估价信息
    private ValuationProductEntity valuationProduct;
    //弹窗任务
    private TaskModel gameTask;

    public GameRecycleProductModel getGameProduct() {
        return gameProduct;
    }

    public void setGameProduct(GameRecycleProductModel gameProduct) {
        this.gameProduct = gameProduct;
    }

    public ValuationProductEntity getValuationProduct() {
        return valuationProduct;
    }

    public void setValuationProduct(ValuationProductEntity valuationProduct) {
        this.valuationProduct = valuationProduct;
    }

    public TaskModel getGameTask() {
        return gameTask;
    }

    public void setGameTask(TaskModel gameTask) {
        this.gameTask = gameTask;
    }

    /**
     * Holds valuation details for one product: platform, channel, recharge and valuation amounts,
     * and a plan code.
     */
    public static class ValuationProductEntity implements Serializable {

        private static final long serialVersionUID = -673924798794528115L;

        //系统：0 安卓，1 苹果
        private String clientType;
        //渠道名
        private String channelName;
        //充值金额
        private double rechargeAmount;
        //估价金额
        private double valuationAmount;
        //渠道id
        private String channelId;
        //方案：2、3 走估价结果页
        private String planNum;

        /**
         * Platform is a String code, so compare "0" or "1" as text.
         */
        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        /**
         * Amounts are doubles, so exact money comparisons or sums may show rounding; a value that
         * was never set reads 0.0.
         */
        public double getRechargeAmount() {
            return rechargeAmount;
        }

        public void setRechargeAmount(double rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public double getValuationAmount() {
            return valuationAmount;
        }

        public void setValuationAmount(double valuationAmount) {
            this.valuationAmount = valuationAmount;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         * The plan is a String; the result page case needs a text match of "2" or "3".
         */
        public String getPlanNum() {
            return planNum;
        }

        public void setPlanNum(String planNum) {
            this.planNum = planNum;
        }
    }
}
