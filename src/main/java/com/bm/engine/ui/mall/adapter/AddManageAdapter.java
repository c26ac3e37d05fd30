/*
 * Lists saved addresses for picking one. Each row shows name, phone and address, a default tag
 * when isDefault is 1, and a check mark on the row whose addressId equals checkID. Tapping a row
 * reports that address to the listener with event type 1.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.ui.mine.model.AddressModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class AddManageAdapter extends BaseAdapter<AddressModel> {
    public AddManageAdapter(Context context) {
        super(context);
    }

    /**
     * Id of the currently selected address. setCheckID keeps it non-null, so the equals call in
     * getConvertView cannot fail on it.
     */
    String checkID = "";

    public void setCheckID(String checkID) {
        this.checkID = checkID == null ? "" : checkID;
        // Redraws every row so the check mark moves to the new address.
        notifyDataSetChanged();
    }

    @Override
    protected View getConvertView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.item_contactmangement, null);
        }
        ImageView ivCheck = Get(v, R.id.cbContacttemssss);
        TextView tvDefault = Get(v, R.id.tv_default);
        TextView tvName = Get(v, R.id.tv_name);
        TextView tvPhone = Get(v, R.id.tv_phone);
        TextView tvAddress = Get(v, R.id.tv_address);
        // Both markers are hidden first because a recycled row may still show them from an earlier
        // address.
        ivCheck.setVisibility(View.INVISIBLE);
        tvDefault.setVisibility(View.INVISIBLE);
        setText(tvName, mList.get(position).getContacterName());
        setText(tvPhone, mList.get(position).getPhone());
        setText(tvAddress, mList.get(position).getAddress_info());
        if (mList.get(position).getIsDefault() == 1) {
            tvDefault.setVisibility(View.VISIBLE);
        }
        if (checkID.equals(mList.get(position).getAddressId())) {
            ivCheck.setVisibility(View.VISIBLE);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 1, position);
                }
            }
        });
        return v;
    }
}
