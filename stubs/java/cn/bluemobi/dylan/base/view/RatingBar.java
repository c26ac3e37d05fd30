// Stand-in for the maker's base library RatingBar: five stars drawn in code; a tap sets the count of whole stars and reports it, unless the view is set not clickable.
package cn.bluemobi.dylan.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {
    private static final int STARS = 5;
    private static final int ON = 0xFFFFA000;
    private static final int OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float starSize;
    private final float gap;
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 20 * density;
        gap = 4 * density;
        paint.setTextSize(starSize);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    /** Shows that many stars (rounded to whole stars). */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (STARS * starSize + (STARS - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (starSize * 1.2f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getPaddingTop() + starSize;
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < Math.round(star) ? ON : OFF);
            float cx = getPaddingLeft() + i * (starSize + gap) + starSize / 2;
            canvas.drawText("★", cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int count = (int) ((event.getX() - getPaddingLeft()) / (starSize + gap)) + 1;
            setStar(count);
            if (onRatingChangeListener != null) {
                onRatingChangeListener.onRatingChange(star);
            }
            performClick();
        }
        return true;
    }
}
