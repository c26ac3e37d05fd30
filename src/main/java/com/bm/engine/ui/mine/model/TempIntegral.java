/*
 * Pairs an IntegralData object with an int integral in one bean; until set, integralList reads as
 * null and integral as 0.
 */
package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

public class TempIntegral extends BaseBean {
    private IntegralData integralList;
    private int integral;

    public IntegralData getIntegralList() {
        return integralList;
    }

    public void setIntegralList(IntegralData integralList) {
        this.integralList = integralList;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
