/*
 * Shows each TypeModel as a row with text from getPinPai and getJiXing and separate edit and
 * delete controls. Edit reports code 1 and delete reports code 2 to the listener, each with the
 * item and its position; the row itself gets no click handler.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.ui.mine.model.TypeModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * 品牌、机型列表
 */

public class UserBrankAdapter extends BaseAdapter<TypeModel> {
    public UserBrankAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_user_brank, null);
        }

        TextView etName = Get(convertView, R.id.etName);
        TextView etModel = Get(convertView, R.id.etModel);
        TextView tvDel = Get(convertView, R.id.tvDel);
        TextView tvEdit = Get(convertView, R.id.tvEdit);

        setText(etName, mList.get(position).getPinPai());
        setText(etModel, mList.get(position).getJiXing());

        // Both listeners are replaced on each bind so they capture the current position; the
        // caller tells edit from delete only by the code passed.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 1, position);
                }
            }
        });

        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 2, position);
                }
            }
        });


        return convertView;
    }
}
