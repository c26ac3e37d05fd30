package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

/**
 * One balance record: what it was for, the amount (money text), when, and isZf 1 for money paid out.
 */
public class BalanceModel extends BaseBean {
    /** 记录描述*/
    private String useType;
    /** 金额*/
    private String money;
    /** 记录时间*/
    private String ctime;
    /**是否支出*/
    private int isZf;

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getIsZf() {
        return isZf;
    }

    public void setIsZf(int isZf) {
        this.isZf = isZf;
    }
}
