/*
 * Shows each stored search string as a row from it_search and reports a row tap to the listener as
 * the string, code 0 and the position.
 */
package com.fenrobex.base.repair.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.base.R;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * 搜索记录适配器
 */
public class SearchAdapter extends BaseAdapter<String> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated.
        if (view == null) {
            view = mInflater.inflate(R.layout.it_search, null);
        }
        TextView tvItem = Get(view, R.id.tvItem);
        setText(tvItem, mList.get(position));
        // The click listener is set again on each bind, so a recycled row reports its current
        // position, not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 0, position);
                }
            }
        });
        return view;
    }

}
