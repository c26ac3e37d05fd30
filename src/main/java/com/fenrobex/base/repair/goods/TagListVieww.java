package com.fenrobex.base.repair.goods;

import android.content.Context;
import android.util.AttributeSet;

import com.bm.engine.view.TagListView;

/**
 * The goods search's name for com.bm.engine.view.TagListView (the same view; ac_searchtwo, which both
 * searches inflate, names this class so both casts hold). Its OnTagClickListener is TagListView's.
 */
public class TagListVieww extends TagListView {

    public TagListVieww(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
