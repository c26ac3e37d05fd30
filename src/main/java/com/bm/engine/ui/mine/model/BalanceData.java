package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * One page of balance records: firstPage and lastPage tell where the page stands, list holds its rows.
 */
public class BalanceData extends BaseBean {

    private boolean firstPage;
    private boolean lastPage;
    private List<BalanceModel> list;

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

    public List<BalanceModel> getList() {
        return list;
    }

    public void setList(List<BalanceModel> list) {
        this.list = list;
    }
}
