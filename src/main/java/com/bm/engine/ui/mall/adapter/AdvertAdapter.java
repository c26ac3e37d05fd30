/*
 * Shows banner image URLs, one image per row, stretched to fill with FIT_XY and loaded through
 * XGlide with icon_default as the placeholder.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * 广告位
 */
public class AdvertAdapter extends BaseAdapter<String> {
    public AdvertAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.item_banner, null);
        }
        // A recycled view is reused as it is; only its image is set again.
        ImageView ivBanner = Get(v, R.id.iv);
        ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        XGlide.init(mContext).display(ivBanner, mList.get(position), R.drawable.icon_default);
        return v;
    }
}
