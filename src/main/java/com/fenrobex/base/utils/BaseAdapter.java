package com.fenrobex.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器基类: holds the rows (the caller's own list, not a copy) and builds each row in
 * getConvertView. Row actions are reported through IAdpListener.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;
    protected IAdpListener mListener;

    public BaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Something happened on a row: data is the row (or what the adapter reports), type says what.
     */
    public interface IAdpListener {
        void onItemEvent(Object data, int type, int position);
    }

    public void setAdpListener(IAdpListener listener) {
        this.mListener = listener;
    }

    /**
     * Shows these rows; the adapter keeps the list itself, so later changes to it show on the next
     * notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Empties the list the adapter holds (the caller's list too).
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(position, convertView, parent);
    }

    protected abstract View getConvertView(int position, View convertView, ViewGroup parent);

    @SuppressWarnings("unchecked")
    public <V extends View> V Get(View view, int id) {
        return (V) view.findViewById(id);
    }

    /**
     * Null text shows as "".
     */
    public void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }
}
