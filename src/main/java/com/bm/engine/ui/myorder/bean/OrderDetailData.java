/*
 * Holds the full detail of one order: ids, status text, the item count, the money breakdown, the
 * receiver, three times and the goods rows, typed as GoodsModel from the shared base package.
 * Every value except count is text, so no field here takes part in arithmetic or date comparison
 * without parsing first.
 */
package com.bm.engine.ui.myorder.bean;

import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * 订单详情, the "order_info" of Order_an_OrderInfo. orderStatus is the text "1".."6" (1待付款 2待发货
 * 3待收货 4待评价 5交易成功 6交易取消); the money fields are money text.
 */
public class OrderDetailData extends BaseBean {
    private String orderId;//主键
    private String orderNo;//订单号
    /**
     * A String, so test it with "1".equals(orderStatus). A switch on it needs string cases, and
     * any value outside "1".."6" matches none of them.
     */
    private String orderStatus;//订单状态
    /**
     * The only int here, so it can be shown or summed without parsing.
     */
    private int count;//订单所有商品数量
    /**
     * Money text, like the next four fields. Parse into BigDecimal rather than double to keep
     * cents exact: as doubles, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private String orderMoney;//支付金额
    private String goodsMoney;//商品总额
    private String freightMoney;//运费
    private String useIntegral;//积分抵扣
    private String useBalance;//使用的余额
    private String receiverName;//收货人姓名
    private String receiverPhone;//收货人联系方式
    private String receiverAddress;//收货人收货地址
    /**
     * All three times are kept as the text sent, so parse them with the server's format before
     * comparing them.
     */
    private String ctime;//下单时间
    private String payTime;//付款时间
    private String mtime;//成交时间
    /**
     * Starts null and stays so unless the answer sets it, so check it before iterating.
     */
    private List<GoodsModel> order_goods;//商品列表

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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public List<GoodsModel> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<GoodsModel> order_goods) {
        this.order_goods = order_goods;
    }
}
