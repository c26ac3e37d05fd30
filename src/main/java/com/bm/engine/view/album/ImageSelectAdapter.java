package com.bm.engine.view.album;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Square cells for a grid of chosen pictures (file paths), followed by one "+" cell (position == size of the
 * list) for adding more while fewer than maxNum are chosen. The list is the caller's, read on each
 * notifyDataSetChanged.
 */
public class ImageSelectAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mPaths;
    private final int mMaxNum;

    public ImageSelectAdapter(Context context, List<String> paths, int maxNum) {
        mContext = context;
        mPaths = paths;
        mMaxNum = maxNum;
    }

    @Override
    public int getCount() {
        return mPaths.size() < mMaxNum ? mPaths.size() + 1 : mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return position < mPaths.size() ? mPaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mPaths.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
        if (size <= 0) {
            size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        }
        if (position < mPaths.size()) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(new File(mPaths.get(position))).centerCrop().into(imageView);
            return imageView;
        }
        TextView add = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        add.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        add.setGravity(Gravity.CENTER);
        add.setText("+");
        add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        add.setTextColor(0xFF999999);
        add.setBackgroundColor(0xFFEEEEEE);
        return add;
    }
}
