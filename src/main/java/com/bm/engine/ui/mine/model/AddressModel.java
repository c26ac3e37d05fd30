/*
 * Extends the shop-car order's UserAddressBean with provinceName, cityName and areaName strings
 * plus receiverLon and receiverLat strings. Each setter returns this, so a whole address can be
 * filled in one chained expression.
 */
package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.ShopCarOrderModel;

public class AddressModel extends ShopCarOrderModel.UserAddressBean{
    private String areaName;
    private String cityName;
    private String provinceName;
    private String receiverLon;
    private String receiverLat;

    public String getAreaName() {
        return areaName;
    }

    public AddressModel setAreaName(String areaName) {
        this.areaName = areaName;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public AddressModel setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public AddressModel setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public String getReceiverLon() {
        return receiverLon;
    }

    /**
     * The receiver values are stored as the strings given; nothing here parses or checks them, so
     * a caller needing numbers must convert them and handle bad text itself.
     */
    public AddressModel setReceiverLon(String receiverLon) {
        this.receiverLon = receiverLon;
        return this;
    }

    public String getReceiverLat() {
        return receiverLat;
    }

    public AddressModel setReceiverLat(String receiverLat) {
        this.receiverLat = receiverLat;
        return this;
    }
}
