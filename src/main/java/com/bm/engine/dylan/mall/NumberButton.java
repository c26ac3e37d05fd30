/*
 * Builds three text cells in code at construction: minus, count and plus. Clicks on plus or minus
 * change number and rewrite the middle cell, and getNumber reads the current value.
 */
package com.bm.engine.dylan.mall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减按钮: "-", the quantity and "+" in one row. The quantity starts at 1 and never goes
 * below 1.
 */
public class NumberButton extends LinearLayout implements View.OnClickListener {

    private TextView tvSub, tvCount, tvAdd;
    private int number = 1;

    /**
     * Only the two-argument constructor exists, so the view is meant to be inflated from XML.
     */
    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp converted to pixels. At density 2 this gives 64px for the side cells and 96px for
        // the count cell.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        tvSub = newCell("-", size);
        tvCount = newCell(String.valueOf(number), size * 3 / 2);
        tvAdd = newCell("+", size);
        tvSub.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private TextView newCell(String text, int width) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv.setText(text);
        LayoutParams lp = new LayoutParams(width, (int) (32 * getResources().getDisplayMetrics().density));
        // The margin is 2 raw pixels, not dp.
        lp.leftMargin = 2;
        addView(tv, lp);
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == tvAdd) {
            number++;
        } else if (v == tvSub && number > 1) {
            number--;
        }
        tvCount.setText(String.valueOf(number));
    }

    /**
     * 当前数量
     */
    public int getNumber() {
        return number;
    }
}
