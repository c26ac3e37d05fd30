package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

/**
 * 地区: one province, city or area of the "region_info" list; its regionId asks for the level below.
 */
public class RegionModel extends BaseBean {

    private String regionId;
    private String regionName;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
