package com.bm.engine.ui.comm.model;

import java.io.Serializable;

/**
 * 搜索热词标签, shown by TagListView; title is the word searched for when the tag is tapped.
 */
public class Tag implements Serializable {

    private int id;
    private boolean checked;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
