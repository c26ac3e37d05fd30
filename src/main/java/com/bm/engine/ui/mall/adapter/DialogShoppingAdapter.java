/*
 * Lists a goods item's properties in the shopping dialog, one row per PropertyBean, with the
 * property name in one text view and its details in the other.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.ui.mall.bean.GoodsDetailModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class DialogShoppingAdapter extends BaseAdapter<GoodsDetailModel.PropertyBean> {

    public DialogShoppingAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.item_dialogshopping, null);
        }
        TextView tvDialogShoopingText = Get(v, R.id.tvDialogShoopingText);
        TextView tvDialogShoopingName = Get(v, R.id.tvDialogShoopingName);
        // Both texts are set again on each call, so a recycled view never shows the previous
        // property's values.
        setText(tvDialogShoopingText, mList.get(position).getPropertyName());
        setText(tvDialogShoopingName, mList.get(position).getPropertyDetails());
        return v;
    }
}
