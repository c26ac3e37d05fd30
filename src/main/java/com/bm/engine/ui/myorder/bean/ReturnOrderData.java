/*
 * One page of after-sales requests for a paged list, with the ReturnOrderModel rows held under
 * list.
 */
package com.bm.engine.ui.myorder.bean;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * One page of after-sales requests: firstPage and lastPage tell where the page stands.
 */
public class ReturnOrderData extends BaseBean {

    private boolean firstPage;
    private boolean lastPage;
    /**
     * A Java default of null, so getList() returns null rather than an empty list unless the
     * answer sets it.
     */
    private List<ReturnOrderModel> list;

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

    public List<ReturnOrderModel> getList() {
        return list;
    }

    public void setList(List<ReturnOrderModel> list) {
        this.list = list;
    }
}
