/*
 * Fills each row of a list of recommended goods with the item's name, price and main image, using
 * the it_mall_recom layout. A row is inflated only when the list has no recycled view to reuse. A
 * tap on a row sends the item, event type 0 and its position to the adapter listener, if one is
 * set.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.mall.bean.GoodsDetailModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * 推荐商品
 */

public class RecomAdapter extends BaseAdapter<GoodsDetailModel.GoodsListBean> {

    public RecomAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View getConvertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_mall_recom, null);
        }

        ImageView ivIcon = Get(convertView,R.id.ivSarIcon);
        TextView tvName = Get(convertView,R.id.tvSarName);
        TextView tvPrice = Get(convertView,R.id.tvSarPrice);

        setText(tvName,mList.get(position).getGoodsName());
        setText(tvPrice,mList.get(position).getPrice());

        XGlide.init(mContext).display(ivIcon, mList.get(position).getMainImageUrl(),R.drawable.icon_default);
        // 点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(getItem(position), 0, position);
            }
        });

        return convertView;
    }
}
