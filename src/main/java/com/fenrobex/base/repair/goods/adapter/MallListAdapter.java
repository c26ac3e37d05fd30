/*
 * Binds GoodsModel items to list rows with an image, name, price, sales count and an out-of-stock
 * marker, inflating the list-row layout, and forwards row taps to the inherited listener. It reads
 * the inherited list by position on every call and keeps no state of its own.
 */
package com.fenrobex.base.repair.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrobex.base.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

public class MallListAdapter extends BaseAdapter<GoodsModel> {

	public MallListAdapter(Context mContext) {
		super(mContext);
		
	}

	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.it_malllist_listview, null);
		}
		ImageView ivIcon = Get(convertView, R.id.ivSarIcon);
		TextView tvName = Get(convertView, R.id.tvSarName);//标题
		TextView tvPrice = Get(convertView, R.id.tvSarPrice);//价格
		TextView tvOPrice = Get(convertView, R.id.tvSarOPrice);//销量
		TextView tvNotStock = Get(convertView, R.id.ivIconNot);//无货icon
		// Out-of-stock follows isStock, so a stock of 0 or below shows the marker; INVISIBLE keeps
		// its space so rows do not shift.
		if (mList.get(position).isStock()) {
			tvNotStock.setVisibility(View.INVISIBLE);
		} else {
			tvNotStock.setVisibility(View.VISIBLE);
		}
		setText(tvName, mList.get(position).getGoodsName());

		// The price string is shown as held, with no formatting.
		setText(tvPrice, mList.get(position).getPrice());


		setText(tvOPrice, "销量"+mList.get(position).getSellNumber() + "笔");
		// Glide shows icon_default while loading and when the load fails.
		Glide.with(mContext).load(mList.get(position).getMainImageUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(ivIcon);


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					// Passes the row's item, 0 and the position; nothing happens when no listener
					// is set.
					mListener.onItemEvent(getItem(position), 0, position);
				}
			}
		});
		return convertView;
	}
}
