package com.bm.engine.view.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh frame around one scrolling view (the ListView, GridView or ScrollView the layout puts
 * in it). Pulling down past the header's height while the content is at its top starts a refresh, and
 * pulling up past the footer's height while it is at its bottom starts a load of the next page. Each
 * stays shown until the screen calls onHeaderRefreshFinish / onFooterLoadFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

    private static final int IDLE = 0;
    private static final int PULL_HEADER = 1;
    private static final int HEADER_REFRESHING = 2;
    private static final int PULL_FOOTER = 3;
    private static final int FOOTER_LOADING = 4;

    private LinearLayout mHeaderView, mFooterView;
    private TextView mHeaderText, mFooterText;
    private ProgressBar mHeaderProgress, mFooterProgress;
    private int mHeaderHeight, mFooterHeight;

    private int mState = IDLE;
    private boolean mLoadMoreEnable = true;
    private float mDownY;
    private final int mTouchSlop;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = buildBar(context);
        mHeaderProgress = (ProgressBar) mHeaderView.getChildAt(0);
        mHeaderText = (TextView) mHeaderView.getChildAt(1);
        mHeaderText.setText("下拉刷新");
        mFooterView = buildBar(context);
        mFooterProgress = (ProgressBar) mFooterView.getChildAt(0);
        mFooterText = (TextView) mFooterView.getChildAt(1);
        mFooterText.setText("上拉加载更多");
        addView(mHeaderView);
        addView(mFooterView);
        mHeaderHeight = measureHeight(mHeaderView);
        mFooterHeight = measureHeight(mFooterView);
    }

    /** A centred row: a small spinner (shown while working) and a text. */
    private LinearLayout buildBar(Context context) {
        int pad = dp(12);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, pad, 0, pad);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(8);
        bar.addView(progress, lp);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.GRAY);
        bar.addView(text);
        return bar;
    }

    private int measureHeight(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The scrolling view the layout put inside. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean unspecified = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            if (unspecified) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            } else {
                // The content fills the frame.
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                                MeasureSpec.EXACTLY));
            }
        }
        if (unspecified) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        int barWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(barWidth, barHeight);
        mFooterView.measure(barWidth, barHeight);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mFooterHeight = mFooterView.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // The header sits just above the frame and the footer just below it; scrolling the frame shows them.
        mHeaderView.layout(left, top - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top);
        mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterHeight);
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mOnHeaderRefreshListener != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContentView();
        return mLoadMoreEnable && mOnFooterLoadListener != null
                && (content == null || !content.canScrollVertically(1));
    }

    /** Starts a pull when the finger has moved past the slop in a direction the content cannot scroll. */
    private boolean startPull(float y) {
        if (mState != IDLE) {
            return false;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            mState = PULL_HEADER;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mState = PULL_FOOTER;
        } else {
            return false;
        }
        mDownY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startPull(ev.getY());
                // Half the finger's travel, so the pull feels heavy.
                int distance = (int) ((ev.getY() - mDownY) / 2);
                if (mState == PULL_HEADER) {
                    distance = Math.max(0, distance);
                    scrollTo(0, -distance);
                    mHeaderText.setText(distance >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                } else if (mState == PULL_FOOTER) {
                    distance = Math.max(0, -distance);
                    scrollTo(0, distance);
                    mFooterText.setText(distance >= mFooterHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_HEADER) {
                    if (-getScrollY() >= mHeaderHeight) {
                        headerRefreshing();
                    } else {
                        reset();
                    }
                } else if (mState == PULL_FOOTER) {
                    if (getScrollY() >= mFooterHeight) {
                        footerLoading();
                    } else {
                        reset();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void reset() {
        mState = IDLE;
        scrollTo(0, 0);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText("上拉加载更多");
    }

    /**
     * Shows the header as refreshing and calls the header listener at once, as a pull down would.
     */
    public void headerRefreshing() {
        mState = HEADER_REFRESHING;
        scrollTo(0, -mHeaderHeight);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerLoading() {
        mState = FOOTER_LOADING;
        scrollTo(0, mFooterHeight);
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText("正在加载...");
        if (mOnFooterLoadListener != null) {
            mOnFooterLoadListener.onFooterLoad(this);
        }
    }

    /** Hides the header once the refresh is done; does nothing when no refresh is showing. */
    public void onHeaderRefreshFinish() {
        if (mState == HEADER_REFRESHING) {
            reset();
        }
    }

    /** Hides the footer once the page is loaded; does nothing when no load is showing. */
    public void onFooterLoadFinish() {
        if (mState == FOOTER_LOADING) {
            reset();
        }
    }

    /** false turns pull-up loading off (lists that come in one response). */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
