/*
 * Fills each row of the board list from a BoardModel. The icon is loaded from its image URL with a
 * default drawable, then the name, the post count with a suffix and the description are set.
 * Tapping the row hands that row's model and position to the registered item listener with event
 * type 0.
 */
package com.bm.engine.ui.comm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.comm.model.BoardModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class CommAdapter extends BaseAdapter<BoardModel> {


    public CommAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. A reused row has every field
        // overwritten below, so none of the earlier board's values remain.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.it_comm_listview, null);

        final ImageView ivIcon = Get(convertView, R.id.ivIcon);
        final TextView tvName = Get(convertView, R.id.tvName);
        final TextView tvCount = Get(convertView, R.id.tvCount);
        final TextView tvBrief = Get(convertView, R.id.tvBrief);
        XGlide.init(mContext).display(ivIcon, mList.get(position).getImageUrl(), R.drawable.icon_default);
        setText(tvName, mList.get(position).getBoradName());
        setText(tvCount, mList.get(position).getPostCount() + "帖子");
        setText(tvBrief, mList.get(position).getHtmlDesc());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemEvent(mList.get(position), 0, position);
            }
        });

        return convertView;
    }


}
