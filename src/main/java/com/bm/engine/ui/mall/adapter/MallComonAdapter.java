/*
 * Lists comments on a goods item. Each row shows the avatar as a circle with face_default as
 * placeholder, plus the nickname and text from CommentBean.InfoBean, with a divider under every
 * row except the last.
 */
package com.bm.engine.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.mall.bean.GoodsDetailModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class MallComonAdapter extends BaseAdapter<GoodsDetailModel.CommentBean.InfoBean> {
    public MallComonAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.ic_comment, null);
        }
        ImageView ivPostIcon = Get(v, R.id.ivPostIcon);
        TextView tvPostNick = Get(v, R.id.tvPostNick);
        TextView tvMsgLook = Get(v, R.id.tvMsgLook);
        TextView tvPostTime = Get(v, R.id.tvPostTime);
        View line = Get(v, R.id.line);
        XGlide.init(mContext).displayCircle(ivPostIcon, mList.get(position).getAvatar(), R.drawable.face_default);
        setText(tvMsgLook, mList.get(position).getCommentText());
        setText(tvPostNick, mList.get(position).getNickname());
        // The divider is made visible first so a recycled last row gets it back. With five
        // comments, rows 0 to 3 show it and row 4 hides it.
        line.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        }
        return v;
    }
}
