/*
 * Holds one marque entry as an id and a display name, plus a selected flag that GoodsMarqueAdapter
 * reads to style its row. The id and name setters return this for chaining; setSelected returns
 * nothing.
 */
package com.fenrobex.base.repair.goods.bean;

import com.fenrobex.base.utils.BaseBean;

public class GoodsMarqueModel extends BaseBean {

	private boolean selected;
	private String marqueId;
	private String marqueName;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getMarqueId() {
		return marqueId;
	}

	public GoodsMarqueModel setMarqueId(String marqueId) {
		this.marqueId = marqueId;
		return this;
	}

	public String getMarqueName() {
		return marqueName;
	}

	public GoodsMarqueModel setMarqueName(String marqueName) {
		this.marqueName = marqueName;
		return this;
	}
}
