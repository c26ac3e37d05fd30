/*
 * Holds a list of cart models, which stays null until setList is called.
 */
package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

public class AgainBuy extends BaseBean {

    private List<ShopCarIModel> list;

    public List<ShopCarIModel> getList() {
        return list;
    }

    public void setList(List<ShopCarIModel> list) {
        this.list = list;
    }
}
