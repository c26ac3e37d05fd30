/*
 * Binds shopping-cart rows and has two display modes that setEdit switches between. Outside edit
 * mode a row shows the quantity as "x N". In edit mode it shows a reduce and increase control
 * around the number instead. Each control reports back through the adapter listener with its own
 * event code (Check, Add, Sub, Detail) and the row position. The adapter never changes the cart
 * itself: the listener has to update the models and rebind the list.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.mall.bean.ShopCarIModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class ShopCarAdapter extends BaseAdapter<ShopCarIModel> {
    /**
     * Read on every bind, so changing it only takes effect through setEdit's notifyDataSetChanged.
     */
    boolean isEdit = false;

    /**
     * Event codes passed as eventType to the listener, so the listener can tell which control on
     * the row was tapped.
     */
    public static final int Add = 1002;
    public static final int Check = 1003;
    public static final int Detail = 1004;
    public static final int Sub = 1005;

    public ShopCarAdapter(Context mContext) {
        super(mContext);
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Rebinds every visible row so all of them switch between the "x N" label and the quantity
        // controls at once.
        notifyDataSetChanged();
    }




    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shoppingcar, null);
        }

        ImageButton ibSelect = Get(convertView, R.id.item_product_cart_ib_select);
        ImageView ivPic = Get(convertView, R.id.item_product_cart_iv_pic);

        TextView tvName = Get(convertView, R.id.item_product_cart_tv_name);
        TextView tvPrice = Get(convertView, R.id.item_product_cart_tv_price);
        TextView tvSum = Get(convertView, R.id.item_product_cart_tv_sum);

        LinearLayout llNum = Get(convertView, R.id.item_product_cart_ll_num);

        ImageButton ibReduce = Get(convertView, R.id.item_product_cart_ib_reduce);
        TextView tvNum = Get(convertView, R.id.item_product_cart_tv_num);
        ImageButton ibIncrease = Get(convertView, R.id.item_product_cart_ib_increase);

        ImageView ivIconNot = Get(convertView, R.id.ivIconNot);

        // A stock status of 0 hides the marker image; any other value shows it. The image stays
        // INVISIBLE rather than GONE, so the row layout does not shift.
        if (mList.get(position).getGoods_info().getStock_status() == 0){
            ivIconNot.setVisibility(View.INVISIBLE);
        }else {
            ivIconNot.setVisibility(View.VISIBLE);
        }

        if (isEdit) {
            tvSum.setVisibility(View.GONE);
            llNum.setVisibility(View.VISIBLE);
        } else {
            tvSum.setVisibility(View.VISIBLE);
            llNum.setVisibility(View.GONE);
        }

        // The selection icon is drawn from the item's selected flag on each bind. A Check event
        // therefore shows only after the listener flips the flag and the list is rebound.
        if (mList.get(position).isSelected()){
            XGlide.init(mContext).display(ibSelect,R.drawable.xuanze);
        }else {
            XGlide.init(mContext).display(ibSelect,R.drawable.yuan);
        }

        XGlide.init(mContext).display(ivPic, mList.get(position).getGoods_info().getMainImageUrl(),R.drawable.icon_default);
        setText(tvName, mList.get(position).getGoods_info().getGoodsName());
        setText(tvPrice, mList.get(position).getGoods_info().getPrice());

        // The same buy count feeds both the editable number and the "x N" summary, so the two
        // modes always agree; for example, a count of 3 shows "3" in edit mode and "x 3"
        // otherwise.
        setText(tvNum, mList.get(position).getBuyCount() + "");

        setText(tvSum, "x " + mList.get(position).getBuyCount()+ "");

        ibSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(mList.get(position), Check, position);
            }
        });

        ibIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(mList.get(position), Add, position);
            }
        });

        ibReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(mList.get(position), Sub, position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(mList.get(position), Detail, position);
            }
        });

        return convertView;
    }
}
