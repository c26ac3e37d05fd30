/*
 * Builds each post row from a PostModel: the author's avatar, title, HTML-rendered description,
 * time, nickname, and the like, comment and view counts. It also shows an essence badge and an
 * inner grid of post images, fed by a new CommImgAdapter. Tapping the row passes the post and its
 * position to the item listener with event type 0.
 */
package com.bm.engine.ui.comm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.view.CircularImage;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class PostsAdapter extends BaseAdapter<PostModel> {
    public PostsAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.it_posts, null);

        final CircularImage ivPostIcon = Get(convertView, R.id.ivPostIcon);
        final ImageView ivEssence = Get(convertView, R.id.ivEssence);
        final TextView tvPostNick = Get(convertView,R.id.tvPostNick);
        final TextView tvPostTime = Get(convertView,R.id.tvPostTime);
        final TextView tvPostTitle = Get(convertView,R.id.tvPostTitle);
        final TextView tvPostTxt = Get(convertView,R.id.tvPostTxt);
        final GridView gridView = Get(convertView,R.id.gvImg);
        final TextView tvMsgLook = Get(convertView,R.id.tvMsgLook);
        final TextView tvMsgComm = Get(convertView, R.id.tvMsgComm);
        final TextView tvMsgLike = Get(convertView, R.id.tvMsgLike);

        // The cast requires the adapter to be built with an Activity context. Screen density turns
        // the dp sizes below into pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid is sized for three columns of 112 dp. At density 2.0 that is 112 × 3 × 2 = 672
        // px wide, with columns of 108 × 2 = 216 px.
        gridView.setLayoutParams(new LinearLayout.LayoutParams((int) (112 * 3 * density), LinearLayout.LayoutParams.MATCH_PARENT));
        gridView.setColumnWidth((int) (108 * density));

        // A fresh image adapter is attached on every bind, so a recycled row shows only the
        // current post's image URLs.
        CommImgAdapter adapter = new CommImgAdapter(mContext);
        gridView.setAdapter(adapter);
        adapter.setList(mList.get(position).getImg_url());

        XGlide.init(mContext).displayCircle(ivPostIcon,mList.get(position).getAvatar(),R.drawable.face_default);
        setText(tvPostTitle,mList.get(position).getPostTitle());
        // The description is parsed as HTML, so its markup shows as styled text instead of raw
        // tags.
        tvPostTxt.setText(Html.fromHtml(mList.get(position).getHtmlDesc()));
        setText(tvPostTime,mList.get(position).getCtime());
        setText(tvPostNick,mList.get(position).getNickname());
        setText(tvMsgLike,mList.get(position).getZanCount()+"");
        setText(tvMsgComm,mList.get(position).getCommentCount()+"评论");
        setText(tvMsgLook,mList.get(position).getViewCount()+"");

        // Both branches are needed because rows are recycled. Without the GONE case, a badge from
        // an earlier best post would stay on a normal post.
        if(mList.get(position).isBest()){
            ivEssence.setVisibility(View.VISIBLE);
        }else {
            ivEssence.setVisibility(View.GONE);
        }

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
