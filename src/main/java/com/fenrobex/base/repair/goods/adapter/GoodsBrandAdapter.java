/*
 * Binds a list of GoodsBrandModel items to image rows, each showing a remote image and a
 * background that reflects the item's selected flag, and forwards row taps to the inherited
 * listener. A hide flag set through setHide caps the row count at six, so the host can show a
 * collapsed view of the same list without changing its data.
 */
package com.fenrobex.base.repair.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrobex.base.R;
import com.fenrobex.base.repair.goods.bean.GoodsBrandModel;
import com.fenrobex.base.utils.BaseAdapter;

public class GoodsBrandAdapter extends BaseAdapter<GoodsBrandModel>{

	/**
	 * Starts false, so the full list shows until setHide(true) is called.
	 */
	boolean Hide=false;

	public GoodsBrandAdapter(Context mContext) {
		super(mContext);
	}

	public void setHide(boolean hide){
		this.Hide=hide;
		// Refreshing here makes the list ask getCount again, so the cap takes effect at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With hiding on, 10 items report 6 rows and 4 items report 4; a null list reports 0 in
		// either mode.
		if (Hide){
			if (mList == null) {
				return 0;
			} else if (mList.size() < 6) {
				return mList.size();
			} else {
				return 6;
			}
		}
		return  mList==null ? 0 :mList.size();

	}

	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_brand_pop, null);
		}

		ImageView icon = Get(convertView, R.id.iv_icon);
		// Glide shows icon_default while the image loads and again if the load fails.
		Glide.with(mContext).load(mList.get(position).getImageUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(icon);
		// Both branches set a background, so a recycled row never keeps the previous item's
		// selection look.
		if (getItem(position).isSelected()) {
			icon.setBackgroundResource(R.drawable.shape_icon_bg);
		} else {
			icon.setBackgroundResource(R.drawable.shape_icon_bg2);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view ) {
				if (mListener!=null) {
					mListener.onItemEvent(mList.get(position), 0,position);
				}
			}
		});
		return convertView;
	}

}
