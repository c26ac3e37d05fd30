/*
 * Carries four order counters as int fields with plain getters and setters, so any count never set
 * reads as 0.
 */
package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

public class OrderNumberModel extends BaseBean {

    /** 待付款订单数量*/
    private int dfkNum;
    /** 待收货订单数量*/
    private int dshNum;

    /**
     * dpjNum and shNum follow the same pattern as the two described counters, with no checks on
     * their values.
     */
    private int dpjNum;
    private int shNum;

    public int getDfkNum() {
        return dfkNum;
    }

    public void setDfkNum(int dfkNum) {
        this.dfkNum = dfkNum;
    }

    public int getDshNum() {
        return dshNum;
    }

    public void setDshNum(int dshNum) {
        this.dshNum = dshNum;
    }

    public int getDpjNum() {
        return dpjNum;
    }

    public void setDpjNum(int dpjNum) {
        this.dpjNum = dpjNum;
    }

    public int getShNum() {
        return shNum;
    }

    public void setShNum(int shNum) {
        this.shNum = shNum;
    }
}
