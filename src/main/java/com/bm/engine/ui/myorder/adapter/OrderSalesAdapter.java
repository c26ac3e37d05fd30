/*
 * Fills a fixed two-row goods list; getCount always returns 2 whatever list is given, and Convert
 * never reads list items, only switching the price, quantity text and sum sections by displayMode.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.engine.base.AdapterBase;
import com.bm.engine.dylan.order.OrderDetailsActivity;
import com.bm.fenrobex.R;

import java.util.List;

/**
 * @功能简述 商品列表（只有两条数据）
 */
public class OrderSalesAdapter extends AdapterBase<String> {
    // 为 1 时显示价格和数量并可点击进入订单详情，否则只显示数量栏
    int displayMode;
    /**
     * Used only in mode 1, forwarded as the "flags" extra to OrderDetailsActivity.
     */
    int flags;

    public OrderSalesAdapter(Context context, List<String> list, int flags, int displayMode) {
        super(context, list, R.layout.item_confirmorders);
        this.flags = flags;
        this.displayMode = displayMode;
    }

    @Override
    public void Convert(int position, View convertView) {
        TextView tvSum = Get(convertView, R.id.item_product_cart_tv_sum);
        LinearLayout llPrice = Get(convertView, R.id.lin_price);
        LinearLayout llSum = Get(convertView, R.id.lin_sum);
        // Mode 1 shows the quantity text and price block and hides the sum block; any other mode
        // reverses all three.
        if (displayMode == 1) {
            tvSum.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            llSum.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("flags", flags);
                    mContext.startActivity(intent);
                }
            });
        } else {
            tvSum.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            llSum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        // Fixed at 2 regardless of the list, which lets callers pass a null list.
        return 2;
    }
}
