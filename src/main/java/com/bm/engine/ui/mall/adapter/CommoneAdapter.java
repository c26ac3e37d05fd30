/*
 * Always reports a single row built from the it_common layout, whatever list it holds; no item
 * data is bound to it.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class CommoneAdapter extends BaseAdapter<String> {
    public CommoneAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.it_common, null);
        }
        return v;
    }

    @Override
    public int getCount() {
        // Fixed at one, so the view shows one row even when the list is empty.
        return 1;
    }
}
