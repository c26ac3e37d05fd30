/*
 * Lists plain strings, one per row text view. Tapping a row hands the tapped string and its
 * position to the item listener with event type 0, so the caller decides what choosing an entry
 * does.
 */
package com.bm.engine.ui.comm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class SearchAdapter extends BaseAdapter<String> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row just gets new text.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.it_search, null);

        final TextView tvItem = Get(convertView, R.id.tvItem);
        setText(tvItem, mList.get(position));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(mList.get(position), 0, position);
            }
        });
        return convertView;
    }
}
