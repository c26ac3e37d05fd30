package com.bm.engine.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.bluemobi.dylan.base.view.MyGridView;

/**
 * A GridView that is as tall as its rows (no scrolling of its own), for grids inside a scrolling page or popup:
 * the same view as the base library's MyGridView, which the goods chooser casts the same layout's grids to.
 */
public class GrapeGridview extends MyGridView {

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
