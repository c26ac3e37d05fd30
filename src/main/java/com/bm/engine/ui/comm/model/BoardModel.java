/*
 * Holds one board's id, image address, name, post count and HTML description, all as strings,
 * through getters and setters or a five-argument constructor.
 */
package com.bm.engine.ui.comm.model;

import com.fenrobex.base.utils.BaseBean;

public class BoardModel extends BaseBean {

	private String boardId;
	private String imageUrl;
	private String boradName;
	private String postCount;
	private String htmlDesc;
	public String getBoardId() {
		return boardId;
	}
	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getBoradName() {
		return boradName;
	}
	public void setBoradName(String boradName) {
		this.boradName = boradName;
	}
	public String getPostCount() {
		return postCount;
	}
	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}
	public String getHtmlDesc() {
		return htmlDesc;
	}
	public void setHtmlDesc(String htmlDesc) {
		this.htmlDesc = htmlDesc;
	}
	
	/**
	 * Prints every field, including the whole HTML description, so the output can be long for
	 * boards with large descriptions.
	 */
	@Override
	public String toString() {
		return "BoardModel [boardId=" + boardId + ", imageUrl=" + imageUrl + ", boradName=" + boradName + ", postCount="
				+ postCount + ", htmlDesc=" + htmlDesc + "]";
	}
	/**
	 * Arguments are stored in the given order with no checks, so null or empty values are kept as
	 * passed.
	 */
	public BoardModel(String boardId, String imageUrl, String boradName, String postCount, String htmlDesc) {
		super();
		this.boardId = boardId;
		this.imageUrl = imageUrl;
		this.boradName = boradName;
		this.postCount = postCount;
		this.htmlDesc = htmlDesc;
	}
	public BoardModel() {
		super();
	}
	
}
