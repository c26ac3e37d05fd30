/*
 * Binds rows of the my-orders list from OrderModel items: order number, status text, money and
 * item count, with the order's goods handed to a nested OrderItemAdapter. The order status picks
 * which action labels show on the left and right texts. Clicks go to mListener through onItemEvent
 * with the row's OrderModel, one ITEM_ code and the position. The code for an action tap is chosen
 * by matching the tapped TextView's current text against the label constants, so the labels set in
 * the status switch and the checks in the click handlers must stay in step.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.engine.ui.myorder.bean.OrderModel;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.VerScollListView;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

/**
 * @功能简述 我的订单列表
 */
public class OrderAdapter extends BaseAdapter<OrderModel> {
    /**
     * Event codes passed as the second argument of onItemEvent.
     */
    public static final int ITEM_CLICK = 1;
    public static final int ITEM_PAY = 2;
    public static final int ITEM_DONE = 3;
    public static final int ITEM_AGAIN = 5;
    public static final int ITEM_PJ = 6;
    public static final int ITEM_CANCEL = 7;

    /**
     * These labels are both shown text and keys: the click handlers compare a TextView's text to
     * them to decide which event to send.
     */
    public static final String pj = "评价";
    public static final String sh = "确认收货";
    public static final String pay = "立即支付";
    public static final String cancel = "取消订单";
    public static final String again = "再次购买";

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * position is final because the listeners built below capture it; each bind replaces every
     * listener, so a recycled view reports the position it was last bound to.
     */
    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_orderlist,
                    null);
        }
        // 订单的列表
        TextView tv_status = Get(convertView, R.id.tvOrderZhuangTai);
        VerScollListView listView = Get(convertView, R.id.lv_order_sales);
        TextView tvOrderNumber = Get(convertView, R.id.tvOrderNumber);
        TextView tvOrderMoney = Get(convertView, R.id.tvOrderMoney);
        TextView tvCount = Get(convertView, R.id.tvCount);
        final TextView tv_right = Get(convertView, R.id.tvOrderListRight);
        final TextView tvOrderListLeft = Get(convertView, R.id.tvOrderListLeft);

        setText(tvOrderNumber, "订单号: " + mList.get(position).getOrderNo());
        setText(tv_status, mList.get(position).getOrderStatusStr());
        setText(tvOrderMoney, mList.get(position).getOrderMoney());
        setText(tvCount, "共" + mList.get(position).getCount() + "件");
        // A fresh nested adapter is built on every bind; the int status is turned into a String
        // because OrderItemAdapter compares it with "4" and "5" to show refund and review buttons.
        final OrderItemAdapter adapter = new OrderItemAdapter(mContext, String.valueOf(mList.get(position).getOrderStatus()), mList.get(position).getOrderId());
        listView.setAdapter(adapter);
        adapter.setList(mList.get(position).getOrder_goods());
        // Both actions start hidden so a recycled row keeps no buttons from its previous order; a
        // status outside 1 to 6 leaves them GONE.
        tv_right.setVisibility(View.GONE);
        tvOrderListLeft.setVisibility(View.GONE);
        // Example: status 1 shows 取消订单 left and 立即支付 right, status 3 shows only 确认收货 right, status
        // 5 only 再次购买 right; 2, 4 and 6 use INVISIBLE rather than GONE, so the texts keep their
        // space.
        switch (mList.get(position).getOrderStatus()) {
            case 1:
                tvOrderListLeft.setText(cancel);
                tv_right.setText(pay);
                tv_right.setVisibility(View.VISIBLE);
                tvOrderListLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Cleared text makes the click handlers return early on their empty-text check.
                tvOrderListLeft.setText("");
                tv_right.setText("");
                tv_right.setVisibility(View.INVISIBLE);
                tvOrderListLeft.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvOrderListLeft.setText("");
                tv_right.setText(sh);
                tv_right.setVisibility(View.VISIBLE);
                tvOrderListLeft.setVisibility(View.INVISIBLE);
                break;
            case 4:
                // Texts are not cleared in this case, so the labels from an earlier bind stay on
                // the invisible views.
                tv_right.setVisibility(View.INVISIBLE);
                tvOrderListLeft.setVisibility(View.INVISIBLE);
                break;
            case 5:
                tvOrderListLeft.setText("");
                tv_right.setText(again);
                tvOrderListLeft.setVisibility(View.INVISIBLE);
                tv_right.setVisibility(View.VISIBLE);
                break;
            case 6:
                tvOrderListLeft.setText("");
                tv_right.setText("");
                tvOrderListLeft.setVisibility(View.INVISIBLE);
                tv_right.setVisibility(View.INVISIBLE);
                break;
        }
        // The left text only ever reports ITEM_CANCEL, and only while its label equals cancel.
        tvOrderListLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    String s = ToolsUtils.getText((TextView) view);
                    if ("".equals(s)) {
                        return;
                    }
                    if (cancel.equals(s)) {
                        mListener.onItemEvent(mList.get(position), ITEM_CANCEL, position);
                    }
                }
            }
        });
        // Label to event: sh gives ITEM_DONE, pj ITEM_PJ, pay ITEM_PAY, again ITEM_AGAIN; any
        // other non-empty text sends nothing.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    String s = ToolsUtils.getText((TextView) v);
                    if ("".equals(s)) {
                        return;
                    }
                    if (sh.equals(s)) {
                        mListener.onItemEvent(mList.get(position), ITEM_DONE, position);
                    } else if (pj.equals(s)) {
                        mListener.onItemEvent(mList.get(position), ITEM_PJ, position);
                    } else if (pay.equals(s)) {
                        mListener.onItemEvent(mList.get(position), ITEM_PAY, position);
                    } else if (again.equals(s)) {
                        mListener.onItemEvent(mList.get(position), ITEM_AGAIN, position);
                    }
                }
            }
        });
        // 条目的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The nested list's own index i is ignored: a tap on any goods row reports the
                // whole order with ITEM_CLICK, the same event as a tap on the outer row below.
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), ITEM_CLICK, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), ITEM_CLICK, position);
                }
            }
        });
        return convertView;
    }
}
