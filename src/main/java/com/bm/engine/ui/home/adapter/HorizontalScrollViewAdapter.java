/*
 * Adapter-style helper that implements no Android adapter interface. It turns a list of image
 * addresses into gallery item views and loads each image into a reused view.
 */
package com.bm.engine.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;

import java.util.List;

public class HorizontalScrollViewAdapter {
	int mScreenWidth;
	private LayoutInflater mInflater;
	private List<String> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<String> mDatas) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// On first use the item is inflated and its holder stored as the view's tag. A recycled
		// view returns its holder from the tag, so the image view is not looked up again.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Passing parent with attachToRoot false lets the item's layout params come from the
			// parent without adding the item to it yet.
			convertView = mInflater.inflate(R.layout.it_home_gallery, parent,
					false);

			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.ivPic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image is reloaded on every call, so a recycled view shows the address at the new
		// position.
		XGlide.init(mInflater.getContext()).display(viewHolder.mImg, mDatas.get(position), R.drawable.icon_default);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
	}
}
