/*
 * Carries one delivery contact record: address text and a street part, an address id, a recipient
 * name and phone, a member id, a numeric state with a display name, and a boolean flag. All fields
 * are strings except state and flag, and each is read and written only through its getter and
 * setter.
 */
package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

/**
 * 实体类
 */
public class ContactMangeBean extends BaseBean {

    String harvestAdd;
    String harvestAddStreet;
    String harvestAddressId;
    String harvestName;
    String harvestPhone;
    String membersId;
    String stateName;
    int state;
    boolean flag;
    public String getHarvestAddStreet() {
        return harvestAddStreet;
    }

    public void setHarvestAddStreet(String harvestAddStreet) {
        this.harvestAddStreet = harvestAddStreet;
    }

    public String getHarvestAdd() {
        return harvestAdd;
    }

    public void setHarvestAdd(String harvestAdd) {
        this.harvestAdd = harvestAdd;
    }

    public String getHarvestAddressId() {
        return harvestAddressId;
    }

    public void setHarvestAddressId(String harvestAddressId) {
        this.harvestAddressId = harvestAddressId;
    }

    public String getHarvestName() {
        return harvestName;
    }

    public void setHarvestName(String harvestName) {
        this.harvestName = harvestName;
    }

    public String getHarvestPhone() {
        return harvestPhone;
    }

    public void setHarvestPhone(String harvestPhone) {
        this.harvestPhone = harvestPhone;
    }

    public String getMembersId() {
        return membersId;
    }

    public void setMembersId(String membersId) {
        this.membersId = membersId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Only flag appears in the text, so log output shows none of the address or contact
        // fields.
        return "ContactMangeBean [flag=" + flag + "]";
    }
}
