/*
 * Holds four string fields, jxId, memberId, pinPai and jiXing, with plain getters and setters and
 * no checks, so any field never set reads as null.
 */
package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

public class TypeModel extends BaseBean {

    private String jxId;
    private String memberId;
    private String pinPai;
    private String jiXing;

    public String getJxId() {
        return jxId;
    }

    public void setJxId(String jxId) {
        this.jxId = jxId;
    }

    public String getPinPai() {
        return pinPai;
    }

    public void setPinPai(String pinPai) {
        this.pinPai = pinPai;
    }

    public String getJiXing() {
        return jiXing;
    }

    public void setJiXing(String jiXing) {
        this.jiXing = jiXing;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
