package com.fenrobex.base.repair.goods.bean;

import com.fenrobex.base.utils.BaseBean;

/**
 * One goods category of the "category" list; passed to the goods list screens as IntentKey.DATA.
 */
public class GoodsCategoryModel extends BaseBean {

	private String categoryId;
	private String categoryName;
	private String imageUrl;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
