/*
 * Shows the goods of an order being confirmed. Each row takes the item's main image, name, price
 * and buy count from a ShopCarOrderModel.GoodsInfoBean.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.ShopCarOrderModel;

public class ConfirmOrdersAdapter extends BaseAdapter<ShopCarOrderModel.GoodsInfoBean> {
    public ConfirmOrdersAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.item_confirmorders, null);
        }
        ImageView item_product_cart_iv_pic = Get(v, R.id.item_product_cart_iv_pic);
        TextView item_product_cart_tv_name = Get(v, R.id.item_product_cart_tv_name);
        TextView item_product_cart_tv_price = Get(v, R.id.item_product_cart_tv_price);
        TextView item_product_cart_tv_sum = Get(v, R.id.item_product_cart_tv_sum);
        // Loaded through XGlide, with icon_default shown until the image arrives or when it fails.
        XGlide.init(mContext).display(item_product_cart_iv_pic, mList.get(position).getMainImageUrl(), R.drawable.icon_default);
        // The count gets an x prefix, so a buy count of 3 shows as x3.
        setText(item_product_cart_tv_sum, "x" + mList.get(position).getBuyCount());
        setText(item_product_cart_tv_name, mList.get(position).getGoodsName());
        setText(item_product_cart_tv_price, mList.get(position).getPrice());
        return v;
    }

}
