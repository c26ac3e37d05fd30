package com.fenrobex.base.utils;

/**
 * 绑定结果 of BindWeixin: type "2" WeChat was bound, "1" QQ.
 */
public class BindModel extends BaseBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
