/*
 * Holds the data for a cart order: fees, the single goods and the goods list, member and address
 * details, the item count, money amounts kept as strings and the points used. Each field is plain
 * get/set.
 */
package com.bm.engine.dylan.buy;

import com.bm.engine.ui.mine.model.AddressModel;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseBean;
import com.fenrobex.base.utils.MemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Money amounts are strings, so callers parse them before doing arithmetic; the two int fields
 * default to 0 when unset.
 */
public class ShopCarOrderModelCopy extends BaseBean {
    private String expressPrice; //加急费用
    private String consignPrice; //代办费用
    private GoodsModel goods;
    private MemberModel member;
    private AddressModel address;
    private List<GoodsModel> goodsList; //购物车多个商品

    private int count;//购物车商品个数
    private String orderMoney;//商品总金额
    private int useIntegral; //积分数
    private String useIntegralMoney;
    private String goodsMoney; //商品金额
    private String freightMoney; //运费
    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public String getConsignPrice() {
        return consignPrice;
    }

    public void setConsignPrice(String consignPrice) {
        this.consignPrice = consignPrice;
    }

    public GoodsModel getGoods() {
        return goods;
    }

    public void setGoods(GoodsModel goods) {
        this.goods = goods;
    }

    public MemberModel getMember() {
        return member;
    }

    public void setMember(MemberModel member) {
        this.member = member;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    /**
     * Never returns null: an unset list yields a new empty list, and items added to that list are
     * not stored in this object.
     */
    public List<GoodsModel> getGoodsList() {
        if(goodsList==null){
            return new ArrayList<>();
        }
        return goodsList;
    }

    public void setGoodsList(List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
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

    public int getUseIntegral() {
        return useIntegral;
    }

    public void setUseIntegral(int useIntegral) {
        this.useIntegral = useIntegral;
    }

    public String getUseIntegralMoney() {
        return useIntegralMoney;
    }

    public void setUseIntegralMoney(String useIntegralMoney) {
        this.useIntegralMoney = useIntegralMoney;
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
}
