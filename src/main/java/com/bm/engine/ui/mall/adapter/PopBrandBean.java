/*
 * Brand entry for the popup. Its flag makes BrandAdapter pick the highlighted icon background.
 */
package com.bm.engine.ui.mall.adapter;

import com.fenrobex.base.utils.BaseBean;

public class PopBrandBean extends BaseBean {

    boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
