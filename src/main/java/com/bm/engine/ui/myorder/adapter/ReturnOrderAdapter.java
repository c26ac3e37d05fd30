/*
 * Binds the after-sale order list from ReturnOrderModel items, reusing the item_after_order layout
 * that AfterOrderAdapter also uses. The bottom bar appears only for return status 0, and a tap on
 * its right text sends the item with code 1 and its position to mListener. Goods name and image
 * come from the first goods entry only.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.myorder.bean.ReturnOrderModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class ReturnOrderAdapter extends BaseAdapter<ReturnOrderModel> {

    public ReturnOrderAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_after_order,
                    null);
        }
        TextView tv_status = Get(convertView, R.id.tvOrderZhuangTai);
        TextView tvOrderNumber = Get(convertView, R.id.tvOrderNumber);
        TextView tvTime = Get(convertView, R.id.tvTime);
        TextView tv_right = Get(convertView, R.id.tvOrderListRight);
        TextView tvCount = Get(convertView, R.id.tvCount);
        TextView tvName = Get(convertView, R.id.tvName);
        ImageView ivHead = Get(convertView, R.id.item_product_cart_iv_pic);
        RelativeLayout rlBottom = Get(convertView, R.id.rlBottom);
        // Hidden first and shown only for status 0, so a recycled row never keeps a bar left from
        // a status-0 item.
        rlBottom.setVisibility(View.GONE);
        if (mList.get(position).getReturnStatus() == 0) {
            rlBottom.setVisibility(View.VISIBLE);
        }
        setText(tvOrderNumber, "订单号: " + mList.get(position).getReturnNumber());
        setText(tv_status, mList.get(position).getReturnStatusStr());
        setText(tvTime, "下单时间: " + mList.get(position).getCtime());
        // Shows getReturnGoodsnum, the returned quantity field, not a count of goods entries.
        setText(tvCount, mList.get(position).getReturnGoodsnum() + "");
        // Only goods index 0 is shown; an empty getOrder_goods list throws
        // IndexOutOfBoundsException here.
        setText(tvName, mList.get(position).getOrder_goods().get(0).getGoodsName());
        XGlide.init(mContext).display(ivHead, mList.get(position).getOrder_goods().get(0).getGoodsImage(), R.drawable.icon_default);

        // Set on every bind even while the bar is hidden; code 1 is the only event this adapter
        // sends.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 1, position);
                }
            }
        });
        return convertView;
    }
}
