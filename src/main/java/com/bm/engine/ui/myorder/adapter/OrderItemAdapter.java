/*
 * Binds the goods rows inside one order: image, name, price and quantity, plus refund and review
 * buttons. Their visibility depends on the order status given at construction and on per-item
 * flags. Both buttons start activities directly, passing the order id with the item's goods id,
 * item id and name; refund also passes the bought count.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.dylan.order.ApplyAfterActivity;
import com.bm.engine.dylan.order.OrderEvaluateActivity;
import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * @功能简述 订单详情列表
 */
public class OrderItemAdapter extends BaseAdapter<GoodsModel> {
    /**
     * Compared with "4" and "5" below by calling equals on it, so it must not be null.
     */
    private String orderStatus; // 订单状态
    private String orderId;  // 订单id

    public OrderItemAdapter(Context context, String orderStatus, String orderId) {
        super(context);
        this.orderStatus = orderStatus;
        this.orderId = orderId;
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_confirmorders,
                    null);
        }
        ImageView ivHead = Get(convertView, R.id.item_product_cart_iv_pic);
        TextView tvName = Get(convertView, R.id.item_product_cart_tv_name);
        TextView tvPrice = Get(convertView, R.id.item_product_cart_tv_price);
        TextView tvSum = Get(convertView, R.id.item_product_cart_tv_sum);

        XGlide.init(mContext).display(ivHead, mList.get(position).getGoodsImage(), R.drawable.icon_default);
        // Example: a buy count of 3 shows "x3".
        setText(tvSum, "x" + mList.get(position).getBuyCount());
        setText(tvName, mList.get(position).getGoodsName());
        setText(tvPrice, mList.get(position).getPrice());
        Button bt_refund = Get(convertView, R.id.bt_refund);
        Button bt_evlute = Get(convertView, R.id.bt_evlute);
        // Only statuses "4" and "5" can show buttons; inside them refund shows when getIsReturn is
        // "0" and review when getIsComment is "0", with any other value, null included, hiding it.
        // Example: status "4", isReturn "1", isComment "0" shows only review. Every branch sets
        // both buttons, so recycled rows carry none over.
        if (orderStatus.equals("4") || orderStatus.equals("5")) {
            if ("0".equals(mList.get(position).getIsReturn())) {
                bt_refund.setVisibility(View.VISIBLE);
            } else {
                bt_refund.setVisibility(View.GONE);
            }
            if ("0".equals(mList.get(position).getIsComment())) {
                bt_evlute.setVisibility(View.VISIBLE);
            } else {
                bt_evlute.setVisibility(View.GONE);
            }
        } else {
            bt_refund.setVisibility(View.GONE);
            bt_evlute.setVisibility(View.GONE);
        }
        bt_evlute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, OrderEvaluateActivity.class);
                i.putExtra("orderId", orderId);
                // The item is read from mList at click time using the captured position, not at
                // bind time.
                i.putExtra("goodsId", mList.get(position).getGoodsId());
                i.putExtra("itemId", mList.get(position).getItemId());
                i.putExtra("goodsName", mList.get(position).getGoodsName());
                mContext.startActivity(i);

            }
        });
        bt_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ApplyAfterActivity.class);
                i.putExtra("orderId", orderId);
                i.putExtra("goodsId", mList.get(position).getGoodsId());
                i.putExtra("itemId", mList.get(position).getItemId());
                i.putExtra("goodsName", mList.get(position).getGoodsName());
                // Only the refund intent carries the count, under the key "goodNumber".
                i.putExtra("goodNumber", mList.get(position).getBuyCount());
                mContext.startActivity(i);
            }
        });
        return convertView;
    }
}
