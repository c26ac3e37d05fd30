package com.bm.engine.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: five rows show, the middle one (between two lines, in the value colour) is the current
 * item, the others are in the item colour. Dragging or flinging rolls the wheel; when it stops, the nearest
 * row settles in the middle. Each change of the current item is told to the changing listeners.
 */
public class CustomWheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private AbStringWheelAdapter mAdapter;
    private int mCurrentItem;
    /** How far the rows are moved down from their resting place, in pixels. */
    private int mOffset;
    private int mItemColor = 0xFF999999;
    private int mValueColor = 0xFF000000;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private final List<AbOnWheelChangedListener> mChangingListeners = new ArrayList<AbOnWheelChangedListener>();

    private final Scroller mScroller;
    private int mLastScrollerY;
    private boolean mSettling;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private final int mMinFlingVelocity;

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mItemHeight = (int) (mTextPaint.getTextSize() * 2.2f);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setItemTextColor(int color) {
        mItemColor = color;
        invalidate();
    }

    public void setValueTextColor(int color) {
        mValueColor = color;
        invalidate();
    }

    /** Shows these texts; the current item stays where it was. */
    public void setAdapter(AbStringWheelAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Makes the item at this index the current one; an index outside the texts is ignored. */
    public void setCurrentItem(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (AbOnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, mCurrentItem);
        }
        invalidate();
    }

    public void addChangingListener(AbOnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(mAdapter.getItem(i)));
        }
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = mAdapter == null ? null : mAdapter.getItem(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            mTextPaint.setColor(i == 0 ? mValueColor : mItemColor);
            canvas.drawText(text, x, centerY + i * mItemHeight + mOffset + baseline, mTextPaint);
        }
    }

    /**
     * Moves the rows by dy pixels (down is positive); the current item changes each time a row passes the
     * middle. The wheel does not roll past its first or last item.
     */
    private void scrollBy(int dy) {
        mOffset += dy;
        while (mOffset > mItemHeight / 2 && mCurrentItem > 0) {
            mOffset -= mItemHeight;
            setCurrentItem(mCurrentItem - 1);
        }
        while (mOffset < -mItemHeight / 2 && mCurrentItem < getCount() - 1) {
            mOffset += mItemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (event.getY() - mLastY));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mLastScrollerY = 0;
                mSettling = false;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    settle();
                }
                invalidate();
                break;
        }
        return true;
    }

    /** Rolls the nearest row into the middle. */
    private void settle() {
        mLastScrollerY = 0;
        mSettling = mOffset != 0;
        if (mSettling) {
            mScroller.startScroll(0, 0, 0, -mOffset, 200);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastScrollerY);
            mLastScrollerY = y;
            if (mSettling) {
                mSettling = !mScroller.isFinished();
            } else {
                // A fling ends, or runs into the first or last item: the nearest row settles.
                boolean atEnd = (mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == getCount() - 1 && mOffset < 0);
                if (mScroller.isFinished() || atEnd) {
                    mScroller.forceFinished(true);
                    settle();
                }
            }
            invalidate();
        }
    }

    public interface AbOnWheelChangedListener {
        void onChanged(CustomWheelView wheel, int oldValue, int newValue);
    }
}
