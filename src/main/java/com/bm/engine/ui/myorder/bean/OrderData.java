/*
 * One page of goods orders for a paged list. Its rows are held under goodsOrderList rather than
 * under the list field the other page beans use.
 */
package com.bm.engine.ui.myorder.bean;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * One page of goods orders: firstPage and lastPage tell where the page stands.
 */
public class OrderData extends BaseBean {

    private boolean firstPage;
    private boolean lastPage;
    /**
     * Starts null and stays so unless the answer sets it, so check it before iterating.
     */
    private List<OrderModel> goodsOrderList;

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<OrderModel> getGoodsOrderList() {
        return goodsOrderList;
    }

    public void setGoodsOrderList(List<OrderModel> goodsOrderList) {
        this.goodsOrderList = goodsOrderList;
    }
}
