/*
 * Inflates layoutRes only when the ListView has no recycled row, then hands the row to Convert.
 * Get caches looked-up child views in a SparseArray kept in the row's tag, so repeated lookups on
 * a recycled row skip findViewById.
 */
package com.bm.engine.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的列表适配器：子类在 Convert 里用 Get 取控件并填值。
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	private final int layoutRes;

	public AdapterBase(Context context, List<T> list, int layoutRes) {
		this.mContext = context;
		this.mList = list;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached, as AdapterView
			// requires.
			convertView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
		}
		Convert(position, convertView);
		return convertView;
	}

	public abstract void Convert(int position, View convertView);

	/**
	 * 取 convertView 中的控件，查过的缓存在 convertView 的 tag 里。
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V Get(View convertView, int id) {
		// The tag is read as the view cache, so Convert must not store anything else in
		// convertView's tag.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (V) view;
	}
}
