/*
 * Binds a list of GoodsMarqueModel items to text rows that show the marque name, use white text on
 * a pressed shape for selected items and gray text on a plain shape otherwise, and forward row
 * taps to the inherited listener. The setHide flag limits the row count to six for a collapsed
 * view.
 */
package com.fenrobex.base.repair.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.base.R;
import com.fenrobex.base.repair.goods.bean.GoodsMarqueModel;
import com.fenrobex.base.utils.BaseAdapter;

public class GoodsMarqueAdapter extends BaseAdapter<GoodsMarqueModel> {

	/**
	 * When true, getCount reports at most six rows; setHide refreshes the list so the change
	 * shows.
	 */
	boolean Hide= false;
	public GoodsMarqueAdapter(Context mContext) {
		super(mContext);
	}

	public void setHide(boolean hide){
		this.Hide = hide;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// Example: 9 items report 6 rows, 3 items report 3; a null list reports 0.
		if(Hide){
			if (mList==null){

				return 0;
			}
			if (mList.size()<6){

				return mList.size();
			}
			return 6;
		}

		return  mList==null ?0:mList.size();

	}

	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pop_model, null);
		}

		TextView text = Get(convertView, R.id.tv_text);
		setText(text, mList.get(position).getMarqueName());


		// Color and background are set in both branches because recycled rows carry the last
		// item's styling.
		if (getItem(position).isSelected()) {
			text.setTextColor(mContext.getResources().getColor(R.color.white));
			text.setBackgroundResource(R.drawable.shape_mall_pop_press);
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.txt_gray_light));
			text.setBackgroundResource(R.drawable.shape_mall_pop);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The listener receives the row's item, 0 and the position; with no listener set,
				// taps do nothing.
				if (mListener != null) {
					mListener.onItemEvent(mList.get(position), 0, position);
				}

			}
		});
		return convertView;
	}
}
