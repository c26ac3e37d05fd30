package com.bm.engine.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show an action area on their right (the row's root lays its main part
 * at the list's width and the action area, setRightViewWidth wide, past it). A row left more than half open
 * snaps open, else it closes; touching another row closes the open one.
 */
public class SwipeListView extends ListView {

    private final int mTouchSlop;
    private int mRightViewWidth;
    private float mDownX, mDownY;
    private int mStartScroll;
    private View mTouchedRow;
    private View mOpenRow;
    private boolean mSwiping;

    /** Rows are reused for other items, so new data closes them all. */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Width in pixels of the action area a row reveals. */
    public void setRightViewWidth(int rightViewWidth) {
        mRightViewWidth = rightViewWidth;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
    }

    /** Closes every row (after the rows were replaced). */
    public void resetItems() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, 0);
        }
        mOpenRow = null;
    }

    /** Tracks a touch on a row; true while the touch is a sideways swipe of that row. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mOpenRow != null && mOpenRow != mTouchedRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                mStartScroll = mTouchedRow == null ? 0 : mTouchedRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && mTouchedRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list stops tracking this touch (no press, no scroll, no click).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int x = (int) (mStartScroll - dx);
                    mTouchedRow.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchedRow.getScrollX() > mRightViewWidth / 2) {
                        mTouchedRow.scrollTo(mRightViewWidth, 0);
                        mOpenRow = mTouchedRow;
                    } else {
                        mTouchedRow.scrollTo(0, 0);
                        mOpenRow = null;
                    }
                    return true;
                }
                return false;
        }
        return mSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
