/*
 * Groups one chosen province, city and area, each a RegionModel. The three are set independently
 * and start as null. Nothing checks that the city belongs to the province or that the area belongs
 * to the city.
 */
package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

public class SelectedRegion extends BaseBean{
    private RegionModel provinceRegion;
    private RegionModel cityRegion;
    private RegionModel areaRegion;

    public RegionModel getProvinceRegion() {
        return provinceRegion;
    }

    public void setProvinceRegion(RegionModel provinceRegion) {
        this.provinceRegion = provinceRegion;
    }

    public RegionModel getCityRegion() {
        return cityRegion;
    }

    public void setCityRegion(RegionModel cityRegion) {
        this.cityRegion = cityRegion;
    }

    public RegionModel getAreaRegion() {
        return areaRegion;
    }

    public void setAreaRegion(RegionModel areaRegion) {
        this.areaRegion = areaRegion;
    }
}
