package com.bm.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView nested in a scrolling page or in another list's row: as tall as its rows, no scrolling of its own.
 */
public class VerScollListView extends ListView {

    public VerScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measured at the height of all its rows, so it shows whole inside a scrolling parent. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
