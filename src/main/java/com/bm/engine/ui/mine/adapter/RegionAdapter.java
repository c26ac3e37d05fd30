/*
 * Lists region names, one per it_region row, and reports a tap on a row to the listener as code 0
 * with the region and its position.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.ui.mall.bean.RegionModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * 地域列表
 */

public class RegionAdapter extends BaseAdapter<RegionModel> {
    public RegionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_region, null);
        }
        TextView tvRegion = Get(convertView, R.id.tvRegion);

        setText(tvRegion, mList.get(position).getRegionName());

        // Rebuilt on every bind so the captured position matches the row's current item, not the
        // one a recycled view first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 0, position);
                }
            }
        });
        return convertView;
    }
}
