/*
 * Binds GoodsModel items to grid cells that show an image, a name, a price, a struck-through
 * market price and an out-of-stock label. Cells are reused, so every bind resets each view from
 * the item at that position. A tap passes the item to the adapter's listener.
 */
package com.bm.engine.ui.sar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

public class SarAdapter extends BaseAdapter<GoodsModel> {

    public SarAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated only when no recycled view is passed in; otherwise the old
            // view is rebound.
            convertView = mInflater.inflate(R.layout.it_sar_gridview, null);
        }
        ImageView ivSarIcon = Get(convertView, R.id.ivSarIcon);
        TextView tvSarName = Get(convertView, R.id.tvSarName);
        TextView tvSarPrice = Get(convertView, R.id.tvSarPrice);
        TextView tvSarOPrice = Get(convertView, R.id.tvSarOPrice);
        TextView ivNot = Get(convertView, R.id.ivIconNot);
        //判断是否有货
        if (mList.get(position).isStock()) {
            // INVISIBLE, rather than GONE, keeps the label's space, so the cell layout does not
            // shift between items. Both branches are needed because a recycled view may still
            // carry the previous item's visibility.
            ivNot.setVisibility(View.INVISIBLE);
        } else {
            ivNot.setVisibility(View.VISIBLE);
        }
        // Set on every bind so each recycled cell shows the market price struck through.
        tvSarOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        setText(tvSarName, mList.get(position).getGoodsName());
        setText(tvSarPrice, mList.get(position).getPrice());
        setText(tvSarOPrice, mList.get(position).getMarketPrice());

        XGlide.init(mContext).display(ivSarIcon, mList.get(position).getMainImageUrl(), R.drawable.icon_default);

        // The listener is replaced on each bind, so a recycled view reports the position it now
        // shows. It sends the item, event code 0 and the position, and does nothing when no
        // listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(getItem(position), 0, position);
                }
            }
        });
        return convertView;
    }
}
