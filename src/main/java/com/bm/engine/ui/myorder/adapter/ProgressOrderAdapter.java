/*
 * Binds the after-sale progress list from ReturnOrderModel items: service number, progress status
 * text, application time, count, goods name and image. Rows have no click handling, and every view
 * is set on each bind, so recycled rows show only the current item.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.myorder.bean.ReturnOrderModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class ProgressOrderAdapter extends BaseAdapter<ReturnOrderModel> {

    public ProgressOrderAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_progress_order,
                    null);
        }
        TextView tv_status = Get(convertView, R.id.tvOrderZhuangTai);
        TextView tvOrderNumber = Get(convertView, R.id.tvOrderNumber);
        TextView tvTime = Get(convertView, R.id.tvTime);
        TextView tvCount = Get(convertView, R.id.tvCount);
        TextView tvName = Get(convertView, R.id.tvName);
        ImageView ivHead = Get(convertView, R.id.item_product_cart_iv_pic);

        // This list reads getOrderNo and getReturnStatusProgresStr, while ReturnOrderAdapter reads
        // getReturnNumber and getReturnStatusStr from the same model.
        setText(tvOrderNumber, "服务单号: " + mList.get(position).getOrderNo());
        setText(tv_status, mList.get(position).getReturnStatusProgresStr());
        setText(tvTime, "申请时间: " + mList.get(position).getCtime());
        // Appending "" turns the count into a String for setText, e.g. 2 becomes "2".
        setText(tvCount, mList.get(position).getCount() + "");
        setText(tvName, mList.get(position).getGoodsName());
        XGlide.init(mContext).display(ivHead, mList.get(position).getGoodsImage(), R.drawable.icon_default);
        return convertView;
    }
}
