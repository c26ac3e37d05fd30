/*
 * Carries the order-confirmation answer as plain fields with getters and setters and no logic of
 * its own. Amounts, counts and points are kept as text, so any sum or comparison needs parsing by
 * the caller; deductionIntegral alone is an int. Goods arrive in one of two lists of nested
 * GoodsInfoBean rows, and the delivery address arrives as one nested UserAddressBean. Any field
 * the answer leaves out stays null, or 0 for the ints.
 */
package com.fenrobex.base.utils;

import java.util.List;

/**
 * 确认订单: what the server answers before an order is placed, from the cart (cart_goods, cartId) or
 * from "buy now" (goods_info, goodsId, goodsNum). Money fields are money text; deductionIntegral is the
 * points that may be used. Passed to ShopConfrimOrderActivity as IntentKey.DATA.
 */
public class ShopCarOrderModel extends BaseBean {

    private String cartId;
    private String goodsId;
    /**
     * A count held as text, such as "2"; a caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    private String goodsNum;
    /**
     * Kept as text, so a value such as "12.50" keeps exactly the form the server sent.
     */
    private String goods_price;
    private String cart_total_amount;
    /**
     * Three separate fee texts; nothing here combines them, so any total shown has to be worked
     * out where they are read.
     */
    private String freightMoney;
    private String expressPrice;
    private String consignPrice;
    private String balance;
    private String integral;
    /**
     * An int, so it reads 0 rather than null when the answer omits it, and that cannot be told
     * apart from an order that allows no points.
     */
    private int deductionIntegral;
    /**
     * The getter hands back this same list object, so edits made through it change the model.
     */
    private List<GoodsInfoBean> cart_goods;
    private List<GoodsInfoBean> goods_info;
    /**
     * Null until something sets it, so callers must check it before reading its fields.
     */
    private UserAddressBean user_address;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getCart_total_amount() {
        return cart_total_amount;
    }

    public void setCart_total_amount(String cart_total_amount) {
        this.cart_total_amount = cart_total_amount;
    }

    public String getFreightMoney() {
        return freightMoney;
    }

    public void setFreightMoney(String freightMoney) {
        this.freightMoney = freightMoney;
    }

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getDeductionIntegral() {
        return deductionIntegral;
    }

    public void setDeductionIntegral(int deductionIntegral) {
        this.deductionIntegral = deductionIntegral;
    }

    public List<GoodsInfoBean> getCart_goods() {
        return cart_goods;
    }

    public void setCart_goods(List<GoodsInfoBean> cart_goods) {
        this.cart_goods = cart_goods;
    }

    public List<GoodsInfoBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<GoodsInfoBean> goods_info) {
        this.goods_info = goods_info;
    }

    public UserAddressBean getUser_address() {
        return user_address;
    }

    public void setUser_address(UserAddressBean user_address) {
        this.user_address = user_address;
    }

    /**
     * One goods row of the order.
     */
    public static class GoodsInfoBean extends BaseBean {
        /**
         * A row of either goods list; price and buyCount are both text, so a line total such as
         * "15.00" times "2" needs both parsed first.
         */
        private String goodsId;
        private String goodsName;
        private String mainImageUrl;
        private String price;
        private String buyCount;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getMainImageUrl() {
            return mainImageUrl;
        }

        public void setMainImageUrl(String mainImageUrl) {
            this.mainImageUrl = mainImageUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }
    }

    /**
     * 收货地址: one row of the "address_list"; isDefault 1 marks the default address. AddressModel
     * extends it with the region names and the map point.
     */
    public static class UserAddressBean extends BaseBean {
        private String addressId;
        private String contacterName;
        private String phone;
        private String address_info;
        /**
         * An int, so a missing value reads 0, which looks the same as "not default".
         */
        private int isDefault;

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getContacterName() {
            return contacterName;
        }

        public void setContacterName(String contacterName) {
            this.contacterName = contacterName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
