package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

/**
 * 下单成功: the order to pay, handed to ShoppingPayActivity as IntentKey.DATA. orderMoney is the
 * amount to pay, as money text.
 */
public class ShopCarOrderOkModel extends BaseBean {

    private String orderId;
    private String orderNo;
    private String orderMoney;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }
}
