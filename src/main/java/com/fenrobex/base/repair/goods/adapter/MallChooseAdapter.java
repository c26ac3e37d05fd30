/*
 * Binds GoodsModel items to rows with an image, name, part number, price, sales count, an
 * out-of-stock marker and a checkbox. The checkbox writes its state straight into the item's
 * checked flag, so the adapter's list itself records which goods are chosen and a host can read
 * them back from it. Row taps go to the inherited listener separately from the checkbox.
 */
package com.fenrobex.base.repair.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.fenrobex.base.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

public class MallChooseAdapter extends BaseAdapter<GoodsModel> {

	public MallChooseAdapter(Context mContext) {
		super(mContext);
		
	}

	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.it_malllist_choose, null);
		}
		ImageView ivIcon = Get(convertView, R.id.ivSarIcon);
		TextView tvName = Get(convertView, R.id.tvSarName);//标题
		TextView tvJianHao = Get(convertView, R.id.tvJianhao);//件号
		TextView tvPrice = Get(convertView, R.id.tvSarPrice);//价格
		TextView tvOPrice = Get(convertView, R.id.tvSarOPrice);//销量
		TextView tvNotStock = Get(convertView, R.id.ivIconNot);//无货icon
		CheckBox cb = Get(convertView, R.id.cb);
		// The listener is replaced before setChecked runs below: on a recycled row the old
		// listener still points at the earlier position, and calling setChecked first would write
		// this item's state into that earlier item.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.d(position+"-"+isChecked);
				// Stores the choice on the model rather than the view, because views are reused
				// while scrolling and the model is what survives.
				mList.get(position).setChecked(isChecked);
			}
		});
		GoodsModel goodsModel = mList.get(position);

		// Restores this item's own state; the listener set above fires and writes the same value
		// back, which leaves the model unchanged.
		cb.setChecked(goodsModel.isChecked());
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// between in-stock and out-of-stock items.
		if (goodsModel.isStock()) {
			tvNotStock.setVisibility(View.INVISIBLE);
		} else {
			tvNotStock.setVisibility(View.VISIBLE);
		}
		setText(tvName, goodsModel.getGoodsName());
		// The part number is shown after a fixed label, and the sales line below wraps sellNumber
		// in fixed text; both are plain string concatenation.
		setText(tvJianHao,"件号:"+goodsModel.getJianHao());

		setText(tvPrice, goodsModel.getPrice());


		setText(tvOPrice, "销量"+goodsModel.getSellNumber() + "笔");
		Glide.with(mContext).load(goodsModel.getMainImageUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(ivIcon);


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onItemEvent(getItem(position), 0, position);
				}
			}
		});
		return convertView;
	}
}
