/*
 * Fills the it_integral row with a points record's text, value and time, using the same layout and
 * view ids as BalanceAdapter, and colours the value orange when getIsZf() returns 1, black
 * otherwise.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.ui.mine.model.IntegralModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class IntegralAdapter extends BaseAdapter<IntegralModel> {
    public IntegralAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_integral, null);
        }
        TextView tvIntegralSource = Get(convertView, R.id.tvIntegralSource);
        TextView tvIntegralCount = Get(convertView, R.id.tvIntegralCount);
        TextView tvIntegralTime = Get(convertView, R.id.tvIntegralTime);

        setText(tvIntegralSource, mList.get(position).getRecordText());
        setText(tvIntegralCount, mList.get(position).getRecordValue());
        setText(tvIntegralTime, mList.get(position).getCtime());

        // Both branches set a colour because convertView may be a recycled row still showing
        // another record's colour.
        if (mList.get(position).getIsZf()==1){
            tvIntegralCount.setTextColor(mContext.getResources().getColor(R.color.txt_orange));
        }else {
            tvIntegralCount.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;

    }
}
