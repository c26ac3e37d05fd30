/*
 * Draws model options for a popup from PopModelBean items given at construction. A flagged item
 * gets white text on the pressed background; any other gets light gray text on the plain one.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.engine.base.AdapterBase;
import com.bm.fenrobex.R;

import java.util.List;

public class ModelAdapter extends AdapterBase<PopModelBean> {
    public ModelAdapter(Context context, List<PopModelBean> mList) {
        super(context, mList, R.layout.item_pop_model);
    }

    @Override
    public void Convert(int position, View convertView) {
        TextView tv_text = Get(convertView, R.id.tv_text);
        if (((PopModelBean) getItem(position)).isFlag()) {
            // Color and background are both set in each branch, so a recycled row takes the
            // current item's look.
            tv_text.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_text.setBackgroundResource(R.drawable.shape_mall_pop_press);
        } else {
            tv_text.setTextColor(mContext.getResources().getColor(R.color.txt_gray_light));
            tv_text.setBackgroundResource(R.drawable.shape_mall_pop);
        }
    }
}
