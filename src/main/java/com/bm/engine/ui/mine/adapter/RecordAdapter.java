/*
 * Shows goods in it_record rows with image, name and price, plus an add control whose visibility
 * depends on poFrom, fixed at construction. When poFrom is 0 the add text and the ivIconNot image
 * are made invisible; any other value shows the add text. A tap on the row reports code 0 and a
 * tap on the add text reports code 102, each with the goods item and its position.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * 记录适配器
 */

public class RecordAdapter extends BaseAdapter<GoodsModel> {
    /**
     * Fixed per adapter instance; 0 hides the add controls on every row.
     */
    int poFrom;

    public RecordAdapter(Context context, int poFrom) {
        super(context);
        this.poFrom = poFrom;
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_record, null);
        }
        ImageView ivIcon = Get(convertView, R.id.ivIcon);
        ImageView ivIconNot = Get(convertView, R.id.ivIconNot);
        TextView tvName = Get(convertView, R.id.tvName);
        TextView tvPrice = Get(convertView, R.id.tvPrice);
        TextView tvAdd = Get(convertView, R.id.tvAdd);
        // INVISIBLE keeps the hidden views' space so the row layout does not shift; the else
        // branch leaves ivIconNot alone, so its visibility there comes from the layout.
        if (poFrom == 0){
            //隐藏添加按钮
            ivIconNot.setVisibility(View.INVISIBLE);
            tvAdd.setVisibility(View.INVISIBLE);
        }else {
            tvAdd.setVisibility(View.VISIBLE);
        }
        XGlide.init(mContext).display(ivIcon, mList.get(position).getMainImageUrl(), R.drawable.icon_default);
        setText(tvName, mList.get(position).getGoodsName());
        setText(tvPrice, mList.get(position).getPrice());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 0, position);
                }
            }
        });

        // The listener is attached even when tvAdd is invisible, but Android delivers no touches
        // to invisible views, so code 102 only fires when poFrom is not 0.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击添加按钮
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 102, position);
                }
            }
        });
        return convertView;
    }


}
