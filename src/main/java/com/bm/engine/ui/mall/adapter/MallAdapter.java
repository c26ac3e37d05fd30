/*
 * Fills the mall's category grid. Each cell shows a GoodsCategoryModel's name and image, and a tap
 * sends that category to the listener with event type 0.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsCategoryModel;
import com.fenrobex.base.utils.BaseAdapter;

public class MallAdapter extends BaseAdapter<GoodsCategoryModel> {
    public MallAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.it_mall_gridview, null);
        }
        ImageView ivIcon = Get(v, R.id.ivIcon);
        TextView tvName = Get(v, R.id.tvName);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setText(tvName, mList.get(position).getCategoryName());
        String imageUrl = mList.get(position).getImageUrl();
        // Replaces every "_." with ".", so "icon_.png" becomes "icon.png", while a URL without it
        // is used unchanged. getImageUrl must not return null here.
        if (imageUrl.contains("_.")) {
            imageUrl = imageUrl.replace("_.", ".");
        }

        XGlide.init(mContext).display(ivIcon, imageUrl, R.drawable.icon_default);
        // position is captured as final, so the listener reports the row this view was bound for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 0, position);
                }
            }
        });
        return v;
    }
}
