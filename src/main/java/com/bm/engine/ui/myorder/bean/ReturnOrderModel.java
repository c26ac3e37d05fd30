/*
 * Holds one after-sales request: ids and numbers, an int status, the request time, the counts, a
 * goods name and picture, and the goods rows. Two methods turn the status into text, a short label
 * and a longer progress line, from the same four codes.
 */
package com.bm.engine.ui.myorder.bean;

import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * 退款/售后: one after-sales request of the "return_goods_list". returnStatus 0 待审核 (the row offers
 * a new request), 1 审核通过, 2 审核未通过, 3 已完成; the two status texts are made from it.
 */
public class ReturnOrderModel extends BaseBean {
    private String orderId;
    private String orderNo;//服务单号
    private String returnNumber;//订单号
    /**
     * An int, unlike the string orderStatus of OrderDetailData. Left unset, it is 0, which both
     * text methods map to their first text.
     */
    private int returnStatus;//售后状态
    private String ctime;//申请时间
    private int count;//订单商品数量
    /**
     * Text, while count is an int, so parse it before comparing the two.
     */
    private String returnGoodsnum;//退货数量
    private String goodsName;
    private String goodsImage;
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

    public String getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(String returnNumber) {
        this.returnNumber = returnNumber;
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getReturnStatusStr() {
        // The empty start value is what a status outside 0..3 returns, so status 5 gives "" rather
        // than null.
        String message = "";
        switch (returnStatus) {
            case 0:
                message = "待审核";
                break;
            case 1:
                message = "审核通过";
                break;
            case 2:
                message = "审核未通过";
                break;
            case 3:
                message = "已完成";
                break;
        }
        return message;
    }

    /**
     * Matches getReturnStatusStr case by case. A new status code needs a case in both switches, or
     * one text shows while the other stays empty. Status 2 gives the same text from both methods.
     */
    public String getReturnStatusProgresStr() {
        String message = "";
        switch (returnStatus) {
            case 0:
                message = "已提交申请，等待审核";
                break;
            case 1:
                message = "审核通过，正在处理";
                break;
            case 2:
                message = "审核未通过";
                break;
            case 3:
                message = "售后已完成";
                break;
        }
        return message;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getReturnGoodsnum() {
        return returnGoodsnum;
    }

    public void setReturnGoodsnum(String returnGoodsnum) {
        this.returnGoodsnum = returnGoodsnum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public List<GoodsModel> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<GoodsModel> order_goods) {
        this.order_goods = order_goods;
    }
}
