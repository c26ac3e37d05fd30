package com.fenrobex.base.repair.goods.bean;

import com.fenrobex.base.utils.BaseBean;

/**
 * One brand of the "brand" list. selected drives the icon highlight in GoodsBrandAdapter.
 */
public class GoodsBrandModel extends BaseBean {

	private boolean selected;
	private String brandId;
	private String imageUrl;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
