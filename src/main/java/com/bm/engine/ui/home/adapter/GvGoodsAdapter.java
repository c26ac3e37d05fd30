/*
 * Grid adapter that shows each goods item's picture, name and price, and opens the goods detail
 * screen with the item's id when a cell is tapped.
 */
package com.bm.engine.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

public class GvGoodsAdapter extends BaseAdapter<GoodsModel> {

    public GvGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_mall_pic, null);
        }
        ImageView ivPic = Get(convertView, R.id.ivPostsPic);
        TextView tvName = Get(convertView, R.id.tvSarName);
        TextView tvPrice = Get(convertView, R.id.tvSarPrice);

        // Declared final so the click listener below can capture it. A new listener is set on
        // every bind and replaces the one left from the view's previous item.
        final GoodsModel goodsModel = mList.get(position);

        tvName.setText(goodsModel.getGoodsName());
        // Puts a currency sign in front of the raw price, so a price of 12.5 shows as ￥12.5.
        tvPrice.setText("￥" + goodsModel.getPrice());
        XGlide.init(mContext).display(ivPic, goodsModel.getMainImageUrl(), R.drawable.icon_default);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MallDetailsActivity.class);
                intent.putExtra("IntentKey.KEY", goodsModel.getGoodsId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
