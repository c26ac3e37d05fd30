/*
 * Shows one image per grid cell. Each list item is an image URL string, which is loaded into the
 * cell's ImageView with a default drawable as placeholder.
 */
package com.bm.engine.ui.comm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class CommImgAdapter extends BaseAdapter<String> {
    public CommImgAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is not inflated again; only its image is replaced.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.view_comm_pic, null);

        final ImageView ivPostsPic = Get(convertView, R.id.ivPostsPic);
        XGlide.init(mContext).display(ivPostsPic,mList.get(position),R.drawable.icon_default);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }
}
