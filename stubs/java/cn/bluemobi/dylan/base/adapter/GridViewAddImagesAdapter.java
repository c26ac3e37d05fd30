// Stand-in for the maker's base library picked-images grid adapter: square cells with the chosen pictures (loaded by Glide from their paths) and, below the limit, a grey "+" cell, built in code.
package cn.bluemobi.dylan.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Cells for a GridView of columns columns spaced spacingPx apart: one per path, then the "+"
 * cell while fewer than the maximum are chosen. The GridView's item click handles both.
 */
public class GridViewAddImagesAdapter extends BaseAdapter {
    private List<String> paths;
    private final Context context;
    private final int columns;
    private final int spacingPx;
    private int maxImages = 9;

    public GridViewAddImagesAdapter(List<String> paths, Context context, int columns, int spacingPx) {
        this.paths = paths;
        this.context = context;
        this.columns = columns;
        this.spacingPx = spacingPx;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
        notifyDataSetChanged();
    }

    /** Shows these paths instead of the old ones. */
    public void notifyDataSetChanged(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    private int imageCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public int getCount() {
        return imageCount() < maxImages ? imageCount() + 1 : imageCount();
    }

    /** The path of the cell, or null for the "+" cell. */
    @Override
    public Object getItem(int position) {
        return position < imageCount() ? paths.get(position) : null;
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
        return position < imageCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int size = (width - spacingPx * (columns - 1)) / columns;
        if (position < imageCount()) {
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(paths.get(position))).into(iv);
            return iv;
        }
        TextView add = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        add.setLayoutParams(new AbsListView.LayoutParams(size, size));
        add.setGravity(Gravity.CENTER);
        add.setText("+");
        add.setTextSize(32);
        add.setTextColor(0xFF999999);
        add.setBackgroundColor(0xFFEEEEEE);
        return add;
    }
}
