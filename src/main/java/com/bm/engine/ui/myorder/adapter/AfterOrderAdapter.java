/*
 * Binds each after-sale list row: its nested goods list gets an OrderSalesAdapter with no data in
 * display mode 2, and its right-hand text opens ApplyAfterActivity.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.engine.base.AdapterBase;
import com.bm.engine.dylan.order.ApplyAfterActivity;
import com.bm.engine.view.VerScollListView;
import com.bm.fenrobex.R;

import java.util.List;

/**
 * @功能简述 售后订单的列表
 */
public class AfterOrderAdapter extends AdapterBase<String> {

    public AfterOrderAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_after_order);
    }

    @Override
    public void Convert(int position, View convertView) {
        VerScollListView listView = Get(convertView, R.id.lv_order_sales);
        TextView rightText = Get(convertView, R.id.tvOrderListRight);
        // Mode 2 is not 1, so the nested rows show only the quantity block and get no click
        // handler; the null list works because OrderSalesAdapter reports a fixed count of 2.
        listView.setAdapter(new OrderSalesAdapter(mContext, null, 0, 2));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are put on this intent, unlike the refund button in OrderItemAdapter.
                Intent i = new Intent(mContext, ApplyAfterActivity.class);
                mContext.startActivity(i);
            }
        });
    }

}
