/*
 * Event object that reports a cancelled recycle order together with where that order sits in the
 * list showing it.
 */
package com.zaltetia.gamecenter.bean.event;

import com.zaltetia.gamecenter.bean.recycle.OrderListModel;

/**
 * 回收订单已取消，position 为订单在列表中的位置
 */
public class CancleOrderEvent {
    private OrderListModel orderListModel;
    /**
     * List index of the cancelled order; it is only valid while the list has not changed since the
     * event was built.
     */
    private int position;

    public CancleOrderEvent(OrderListModel orderListModel, int position) {
        this.orderListModel = orderListModel;
        this.position = position;
    }

    public OrderListModel getOrderListModel() {
        return orderListModel;
    }

    public void setOrderListModel(OrderListModel orderListModel) {
        this.orderListModel = orderListModel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
