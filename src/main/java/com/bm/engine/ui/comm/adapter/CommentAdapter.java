/*
 * Binds one comment per row. The author's avatar is loaded as a circle with a default face
 * drawable, then the comment text, time and nickname are written from the CommentModel at that
 * position.
 */
package com.bm.engine.ui.comm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.comm.model.CommentModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class CommentAdapter extends BaseAdapter<CommentModel> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated. Every shown field is set on each call, so a recycled row
        // never keeps the previous comment's values. These rows get no click handling.
        if(convertView==null)
            convertView = mInflater.inflate(R.layout.ic_comment,null);
        final ImageView ivPostIcon = Get(convertView, R.id.ivPostIcon);
        final TextView tvPostNick = Get(convertView, R.id.tvPostNick);
        final TextView tvMsgLook = Get(convertView, R.id.tvMsgLook);
        final TextView tvPostTime = Get(convertView, R.id.tvPostTime);
        XGlide.init(mContext).displayCircle(ivPostIcon,mList.get(position).getAvatar(),R.drawable.face_default);
        setText(tvMsgLook,mList.get(position).getCommtentText());
        setText(tvPostTime,mList.get(position).getCtime());
        setText(tvPostNick,mList.get(position).getNickname());
        return convertView;
    }
}
