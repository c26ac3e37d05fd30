/*
 * Shows the user's address list. Each row has name, phone and address, a check box marking the
 * default address, and delete and edit buttons. All three controls report the row's address to the
 * listener, told apart by the DEFAULT, DEL and EDIT codes declared here; the adapter changes no
 * data itself.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bm.engine.ui.mine.model.AddressModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class MyAddressListAdapter extends BaseAdapter<AddressModel> {
    public MyAddressListAdapter(Context context) {
        super(context);
    }

    /**
     * Event codes passed as the second argument of onItemEvent.
     */
    public final static int DEFAULT = 1;//默认
    public final static int DEL = 2;//删除
    public final static int EDIT = 3;//编辑

    @Override
    protected View getConvertView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.item_myaddresslist, null);
        }
        TextView tvName = Get(v, R.id.tvName);
        TextView tvPhone = Get(v, R.id.tvPhone);
        TextView tvAddress = Get(v, R.id.tvAddress);
        CheckBox ckBox = Get(v, R.id.ckBox);
        TextView tvDel = Get(v, R.id.tvDel);
        TextView tvEdit = Get(v, R.id.tvEdit);
        setText(tvName, mList.get(position).getContacterName());
        setText(tvPhone, mList.get(position).getPhone());
        setText(tvAddress, mList.get(position).getAddress_info());
        // Cleared first and set only when isDefault is 1, so a recycled row does not keep the
        // previous address's check.
        ckBox.setChecked(false);
        if (mList.get(position).getIsDefault() == 1) {
            ckBox.setChecked(true);
        }
        // Tapping toggles the box before the listener runs. The box matches isDefault again only
        // when the row is redrawn.
        ckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), DEFAULT, position);
                }
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), DEL, position);
                }
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), EDIT, position);
                }
            }
        });
        return v;
    }
}
