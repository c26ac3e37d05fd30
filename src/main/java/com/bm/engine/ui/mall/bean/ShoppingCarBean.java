/*
 * Holds one cart line: id, fee, count and name, all as strings, plus a selection flag. Any
 * arithmetic on the fee or count has to parse these strings first.
 */
package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

public class ShoppingCarBean extends BaseBean {

    String cart_id;
    private String goods_fee;
    String goods_num;
    String name;

    /**
     * Defaults to false. It is read with isChoices and written with setChoices.
     */
    boolean isChoices;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoices() {
        return isChoices;
    }

    public void setChoices(boolean choices) {
        isChoices = choices;
    }

    @Override
    public String toString() {
        // Unlike ContactMangeBean, this lists every field, which makes cart lines easy to tell
        // apart in logs.
        return "ShoppingCarBean [name=" + name + ", isChoices=" + isChoices
                + ", goods_num=" + goods_num + ", goods_fee=" + goods_fee
                + ", cart_id=" + cart_id + "]";
    }
}
