package com.fenrobex.base.utils;

/**
 * 登录信息: the phone and password last used, kept by LocatData under APP_LOGIN (for the chat login).
 */
public class LoginInfor extends BaseBean {

    private String phone;
    private String pass;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
