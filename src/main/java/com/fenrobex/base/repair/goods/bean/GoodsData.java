package com.fenrobex.base.repair.goods.bean;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * One page of goods: firstPage and lastPage tell where the page stands. Goods lists carry the rows
 * in goodsList, favourites and history in list.
 */
public class GoodsData extends BaseBean {

	private boolean firstPage;
	private boolean lastPage;
	private List<GoodsModel> goodsList;
	private List<GoodsModel> list;

	public boolean isFirstPage() {
		return firstPage;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<GoodsModel> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsModel> goodsList) {
		this.goodsList = goodsList;
	}

	public List<GoodsModel> getList() {
		return list;
	}

	public void setList(List<GoodsModel> list) {
		this.list = list;
	}
}
