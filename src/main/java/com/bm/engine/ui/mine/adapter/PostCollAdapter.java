/*
 * Shows a post in an it_post_coll row with its title, time, author nickname and board name, plus a
 * circular avatar loaded through XGlide with face_default passed as the default image. A tap
 * anywhere on the row calls the listener with code 0, the post and its position.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.view.CircularImage;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class PostCollAdapter extends BaseAdapter<PostModel> {
    public PostCollAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.it_post_coll, null);
        }

        CircularImage ivIcon = Get(convertView, R.id.ivIcon);
        TextView tvName = Get(convertView, R.id.tvName);
        TextView tvTime = Get(convertView, R.id.tvTime);
        TextView tvTitle = Get(convertView, R.id.tvTitle);
        TextView tvTxt = Get(convertView, R.id.tvTxt);

        setText(tvTitle, mList.get(position).getPostTitle());
        setText(tvTime, mList.get(position).getCtime());
        setText(tvName, mList.get(position).getNickname());
        setText(tvTxt, mList.get(position).getBoradName());

        // The avatar is requested on every bind so a recycled row is pointed at the current
        // author's image.
        XGlide.init(mContext).displayCircle(ivIcon, mList.get(position).getAvatar(), R.drawable.face_default);

        // The null check lets the adapter be used with no listener; taps then do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 0, position);
                }
            }
        });

        return convertView;
    }
}
