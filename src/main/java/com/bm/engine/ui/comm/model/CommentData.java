package com.bm.engine.ui.comm.model;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * One page of comments of a post: firstPage and lastPage tell where the page stands, list holds its rows.
 */
public class CommentData extends BaseBean {

    private boolean firstPage;
    private boolean lastPage;
    private List<CommentModel> list;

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

    public List<CommentModel> getList() {
        return list;
    }

    public void setList(List<CommentModel> list) {
        this.list = list;
    }
}
