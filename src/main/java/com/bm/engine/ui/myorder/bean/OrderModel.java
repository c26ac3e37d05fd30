/*
 * Holds one order as a plain bean extending BaseBean: its ids and number, the buyer id, the goods
 * list, a numeric status, an item count, money amounts kept as strings, receiver and delivery
 * details, and time strings. Each field is read and written through its own getter and setter,
 * with no checks or conversions. Two members differ from that pattern: getOrderStatusStr turns the
 * numeric status into a display label, and setOrder_goods returns the bean so calls can be
 * chained.
 */
package com.bm.engine.ui.myorder.bean;

import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseBean;

import java.util.List;

public class OrderModel extends BaseBean {
    private String orderId;//主键
    private String orderNo;//订单号
    private String memberId;//购买人id
    /**
     * The underscore name is carried into its accessors, getOrder_goods and setOrder_goods; the
     * setter stores the list reference as given, so null or an empty list stays as it was passed.
     */
    private List<GoodsModel> order_goods;//商品列表
    /**
     * Only values 1 to 6 have a label in getOrderStatusStr; an int field that is never set stays
     * 0, which has no label.
     */
    private int orderStatus;//订单状态（1-待付款，2-待发货，3-待收货，4-待评价，5-交易成功，6-交易取消）
    /**
     * Nothing here computes this from order_goods; it holds whatever was last set, or 0 by
     * default, so it can differ from the list size.
     */
    private int count;//订单所有商品数量

    /**
     * These money values are stored as the strings they were set with, so this bean does no
     * rounding or arithmetic; any code that adds them up must parse them first.
     */
    private String totalMoney;//交易总金额
    private String orderMoney;//购物商品总金额
    private String goodsMoney;//商品总额
    private String freightMoney;//运费

    private String receiverName;//收货人姓名
    private String receiverPhone;//收货人联系方式
    private String receiverAddress;//收货人收货地址
    private String useIntegral;//使用积分
    private String useBalance;//使用的余额
    private String deliveryWay;//配送方式
    private String buyerNote;//留言
    private String payWay;
    private String logisticsNo;//物流单号
    private String payTime;
    private String stime;
    private String ctime;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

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

    /**
     * Maps the numeric status to its Chinese label through the switch below. message starts as the
     * empty string, so any value outside 1 to 6, including the default 0, returns "" rather than
     * null. Example: orderStatus 3 matches case 3 and returns 待收货.
     */
    public String getOrderStatusStr() {
        String message = "";
        switch (orderStatus) {
            case 1://待付款
                message = "待付款";
                break;
            case 2://待发货
                message = "待发货";
                break;
            case 3://待收货
                message = "待收货";
                break;
            case 4://待评价
                message = "待评价";
                break;
            case 5://交易成功
                message = "交易成功";
                break;
            case 6://交易取消
                message = "交易取消";
                break;
        }
        return message;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public List<GoodsModel> getOrder_goods() {
        return order_goods;
    }

    /**
     * Unlike the other setters this returns this, so it can be chained, for example new
     * OrderModel().setOrder_goods(list).getOrder_goods().
     */
    public OrderModel setOrder_goods(List<GoodsModel> order_goods) {
        this.order_goods = order_goods;
        return this;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getUseIntegral() {
        return useIntegral;
    }

    public void setUseIntegral(String useIntegral) {
        this.useIntegral = useIntegral;
    }

    public String getUseBalance() {
        return useBalance;
    }

    public void setUseBalance(String useBalance) {
        this.useBalance = useBalance;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public String getBuyerNote() {
        return buyerNote;
    }

    public void setBuyerNote(String buyerNote) {
        this.buyerNote = buyerNote;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getFreightMoney() {
        return freightMoney;
    }

    public void setFreightMoney(String freightMoney) {
        this.freightMoney = freightMoney;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
