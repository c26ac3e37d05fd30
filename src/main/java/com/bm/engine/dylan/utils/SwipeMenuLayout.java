/*
 * Lays its children side by side from x 0, so the menu children sit past the right edge and are
 * revealed by scrolling this layout, with scrollX ranging from 0 to their summed width.
 * onInterceptTouchEvent decides when a horizontal drag starts, onTouchEvent follows the finger and
 * settles the row on release, and computeScroll plays the Scroller's settle frame by frame.
 */
package com.bm.engine.dylan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单行：第一个子 View 是内容（占满宽度），其余子 View 是依次排在右侧的菜单。向左滑出菜单，
 * 松手时滑过菜单宽度一半就展开，否则收起；smoothClose() 平滑收起。
 */
public class SwipeMenuLayout extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * downX and downY hold the touch-down point for the slop checks; lastX is the x last applied
	 * to the scroll.
	 */
	private float downX, downY, lastX;
	private boolean dragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// Content is forced to the row width; menus size from their own layout width, capped
			// at the row width.
			int childWidthSpec = i == 0
					? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		// Menus take the row height.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getMeasuredHeight() != getMeasuredHeight()) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// With a 1080-pixel row and two 150-pixel menus, the menus occupy x 1080 to 1380.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	private int menuWidth() {
		int width = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				width += getChildAt(i).getMeasuredWidth();
			}
		}
		return width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				// A new touch stops a running settle where it is.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// A drag starts past the slop only when mostly horizontal; the parent is then
				// barred from intercepting, so a list around the row keeps out of the gesture.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					dragging = true;
					lastX = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap on the open row's content closes the menu instead of clicking.
				if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX() && !dragging) {
					// With a 1080-pixel row scrolled 300, this covers taps left of x 780.
					smoothClose();
					return true;
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					// Moving the finger left raises the scroll: scrollX 100, lastX 500 and x 450
					// give 150, which is then clamped to 0..menuWidth().
					int x = (int) (getScrollX() + lastX - ev.getX());
					scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
					lastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// With menus 300 wide, a release at 160 opens fully and a release at 150
					// closes.
					if (getScrollX() > menuWidth() / 2) {
						smoothTo(menuWidth());
					} else {
						smoothClose();
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 平滑收起菜单
	 */
	public void smoothClose() {
		smoothTo(0);
	}

	private void smoothTo(int x) {
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current x and requests another frame until the
		// Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
