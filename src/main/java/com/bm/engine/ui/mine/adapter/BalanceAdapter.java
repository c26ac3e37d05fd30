/*
 * Fills the shared it_integral row layout with a balance record's use type, amount and time,
 * colouring the amount orange when getIsZf() returns 1 and black for any other value.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.ui.mine.model.BalanceModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class BalanceAdapter extends BaseAdapter<BalanceModel> {
    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled by the ListView, so both branches below set the colour explicitly;
        // dropping either one would let a reused row keep the previous record's colour.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_integral, null);
        }
        TextView tvIntegralSource = Get(convertView, R.id.tvIntegralSource);
        TextView tvIntegralCount = Get(convertView, R.id.tvIntegralCount);
        TextView tvIntegralTime = Get(convertView, R.id.tvIntegralTime);

        setText(tvIntegralSource, mList.get(position).getUseType());
        String count = mList.get(position).getMoney();
        setText(tvIntegralTime, mList.get(position).getCtime());
        if (mList.get(position).getIsZf() == 1) {
            tvIntegralCount.setTextColor(mContext.getResources().getColor(R.color.txt_orange));
            setText(tvIntegralCount, count);
        } else {
            tvIntegralCount.setTextColor(mContext.getResources().getColor(R.color.black));
            setText(tvIntegralCount, count);
        }
        return convertView;

    }
}
