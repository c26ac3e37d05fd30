package com.bm.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Picture banner: a Gallery whose pages fill it, that moves one page per swipe and turns to the next page by
 * itself every few seconds (back to the first after the last; a page that fills the banner has no neighbour
 * laid out, so the turn is a jump). The page shown is reported to the
 * BannerSelectedListener.
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

    private static final long INTERVAL = 3000;

    private BannerSelectedListener mSelectedListener;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                setSelection((getSelectedItemPosition() + 1) % count);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
        setUnselectedAlpha(1f);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectedListener != null) {
                    mSelectedListener.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Shows the adapter's pages from the first and starts turning them. */
    public void Start(SpinnerAdapter adapter) {
        removeCallbacks(mTurn);
        setAdapter(adapter);
        postDelayed(mTurn, INTERVAL);
    }

    public void setSelectedListener(BannerSelectedListener listener) {
        mSelectedListener = listener;
    }

    /** Pages are as large as the banner. */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** One page per swipe, however fast. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    public interface BannerSelectedListener {
        void onItemSelected(int position);
    }
}
