/*
 * Holds one record as plain bean fields with getters and setters; the text, value and time are
 * kept as strings exactly as set, with no parsing.
 */
package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

public class IntegralModel extends BaseBean {
    /** 积分记录描述*/
    private String recordText;
    /** 记录积分*/
    private String recordValue;
    /** 记录添加时间*/
    private String ctime;

    /**是否支出*/
    private int isZf;

    public String getRecordText() {
        return recordText;
    }

    public void setRecordText(String recordText) {
        this.recordText = recordText;
    }

    public String getRecordValue() {
        return recordValue;
    }

    /**
     * isZf is an int rather than a boolean and defaults to 0; no constants for its values are
     * defined here.
     */
    public int getIsZf() {
        return isZf;
    }

    public void setIsZf(int isZf) {
        this.isZf = isZf;
    }

    public void setRecordValue(String recordValue) {
        this.recordValue = recordValue;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
