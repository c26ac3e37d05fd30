/*
 * Bean carrying one string, srInfo, given at construction or through setSrInfo and read by
 * getSrInfo; the no-argument constructor leaves it null.
 */
package com.bm.engine.comm;

import com.fenrobex.base.utils.BaseBean;

public class HistoryModel extends BaseBean {

	private String srInfo;

	public HistoryModel() {
		super();
	}

	public HistoryModel(String srInfo) {
		super();
		this.srInfo = srInfo;
	}

	public void setSrInfo(String srInfo) {
		this.srInfo = srInfo;
	}

	public String getSrInfo() {
		return srInfo;
	}

}
