/*
 * Turns the per-position Decoration objects a subclass returns into two things: the space
 * RecyclerView reserves around each item, and the paint drawn into that space. getItemOffsets runs
 * at layout time and onDraw at draw time. Each one calls the abstract method again for the same
 * position, so it must return the same widths on both calls or the paint will miss the reserved
 * gap.
 */
package com.fenrobex.base.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线: the subclass says per position how wide each side's gap is (and its colour);
 * the gap is left around the item and painted.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The gaps of the item at this adapter position, or null for none.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position can be RecyclerView.NO_POSITION (-1) here, because this path does not
        // filter it out as onDraw does, so subclasses must accept -1.
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Decoration decoration = getItemOffsets(position);
            if (decoration == null) {
                continue;
            }
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The side strips reach past the item by the top and bottom gaps so that they fill the
            // corners; for example, a child with left 10, top 100 and bottom 200, and gaps of left
            // 5, top 2 and bottom 3, paints (5, 98, 10, 203).
            if (decoration.left > 0) {
                decoration.drawItemOffsets(c, left - decoration.left, top - decoration.top, left, bottom + decoration.bottom);
            }
            if (decoration.right > 0) {
                decoration.drawItemOffsets(c, right, top - decoration.top, right + decoration.right, bottom + decoration.bottom);
            }
            // The top and bottom strips span only the item's width, because the side strips
            // already paint the corners.
            if (decoration.top > 0) {
                decoration.drawItemOffsets(c, left, top - decoration.top, right, top);
            }
            if (decoration.bottom > 0) {
                decoration.drawItemOffsets(c, left, bottom, right, bottom + decoration.bottom);
            }
        }
    }

    /**
     * Gap widths in px on each side of an item.
     */
    public static abstract class Decoration {
        /**
         * Public and mutable; 0 on a side leaves no gap there and skips painting it.
         */
        public int left, right, top, bottom;

        public abstract void drawItemOffsets(Canvas c, int left, int top, int right, int bottom);
    }

    /**
     * A gap painted in decorationColor.
     */
    public static class ColorDecoration extends Decoration {
        public int decorationColor;
        /**
         * The colour is set again before every rect, so a change to decorationColor shows on the
         * next draw.
         */
        private Paint paint = new Paint();

        @Override
        public void drawItemOffsets(Canvas c, int left, int top, int right, int bottom) {
            paint.setColor(decorationColor);
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
