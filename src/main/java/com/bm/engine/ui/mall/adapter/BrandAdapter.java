/*
 * Draws brand items for a popup from a list supplied at construction. Each row's icon gets the
 * shape_icon_bg background when its flag is set and shape_icon_bg2 otherwise.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bm.engine.base.AdapterBase;
import com.bm.fenrobex.R;

import java.util.List;

public class BrandAdapter extends AdapterBase<PopBrandBean> {
    public BrandAdapter(Context context, List<PopBrandBean> mList) {
        super(context, mList, R.layout.item_brand_pop);
    }

    @Override
    public void Convert(int position, View convertView) {
        ImageView iv_icon = Get(convertView, R.id.iv_icon);
        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if (((PopBrandBean) getItem(position)).isFlag()) {
            iv_icon.setBackgroundResource(R.drawable.shape_icon_bg);
        } else {
            iv_icon.setBackgroundResource(R.drawable.shape_icon_bg2);
        }
    }
}
