/*
 * Describes one cart row: the cart id, the goods id, the quantity as text, a local check mark and
 * the nested goods info. Cart-level fields sit on the outer bean. Goods-level fields (name, price
 * text, cover, sale flag and stock flag) sit under goods_info.
 */
package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

/**
 * 购物车商品: one cart row of GetCart ("cart" list) or of a buy-again answer. selected is kept on
 * the phone only (the check mark of the row).
 */
public class ShopCarIModel extends BaseBean {

    private String cartId;
    private String goodsId;
    /**
     * The quantity is text, so parse it before adding to it or summing it, since "2" + 1 gives
     * "21".
     */
    private String buyCount;
    /**
     * A freshly built row starts false, so check marks do not carry over to newly parsed rows
     * unless they are copied across.
     */
    private boolean selected;
    /**
     * Null until the answer fills it, so check it before reading the row's goods.
     */
    private GoodsInfoBean goods_info;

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

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    /**
     * The goods of the row. isOnSale "1" on sale, "0" off sale; stock_status 0 in stock, 1 sold out.
     */
    public static class GoodsInfoBean extends BaseBean {
        private String goodsName;
        private String price;
        private String mainImageUrl;
        /**
         * isOnSale is text while stock_status is an int, so test the sale flag with
         * "1".equals(isOnSale), since == compares references.
         */
        private String isOnSale;
        private int stock_status;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMainImageUrl() {
            return mainImageUrl;
        }

        public void setMainImageUrl(String mainImageUrl) {
            this.mainImageUrl = mainImageUrl;
        }

        public String getIsOnSale() {
            return isOnSale;
        }

        public void setIsOnSale(String isOnSale) {
            this.isOnSale = isOnSale;
        }

        public int getStock_status() {
            return stock_status;
        }

        public void setStock_status(int stock_status) {
            this.stock_status = stock_status;
        }
    }
}
