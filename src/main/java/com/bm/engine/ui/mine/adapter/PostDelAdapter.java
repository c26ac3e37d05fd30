/*
 * Renders a post in an item_post_del row that has a left content pane and a right action pane,
 * filling the same post fields and circular avatar as PostCollAdapter. Each bind sets both panes'
 * layout params: the left one matches its parent and the right one is fixed at 120 dp converted to
 * pixels. A tap on the left pane reports code 0 and a tap on the right pane reports code 1, each
 * with the post and its position.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.engine.http.XGlide;
import com.bm.engine.ui.comm.model.PostModel;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.CircularImage;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class PostDelAdapter extends BaseAdapter<PostModel> {
    public PostDelAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_post_del, null);
        }

        CircularImage ivIcon = Get(convertView, R.id.ivIcon);
        TextView tvName = Get(convertView, R.id.tvName);
        TextView tvTime = Get(convertView, R.id.tvTime);
        TextView tvTitle = Get(convertView, R.id.tvTitle);
        TextView tvTxt = Get(convertView, R.id.tvTxt);

        View itemLeft = Get(convertView, R.id.item_left);
        View itemRight = Get(convertView, R.id.item_right);

        //固定左侧item宽度为屏幕宽度，右侧宽度为120dp
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Setting params in code overrides whatever widths the XML layout gives the left pane.
        itemLeft.setLayoutParams(params);

        // The width is given in dp and converted to pixels for this screen's density, so the
        // action pane keeps the same physical size across devices.
        LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(ToolsUtils.dip2px(mContext, 120.0F),
                LinearLayout.LayoutParams.MATCH_PARENT);
        itemRight.setLayoutParams(paramsRight);


        setText(tvTitle, mList.get(position).getPostTitle());
        setText(tvTime, mList.get(position).getCtime());
        setText(tvName, mList.get(position).getNickname());
        setText(tvTxt, mList.get(position).getBoradName());

        XGlide.init(mContext).displayCircle(ivIcon, mList.get(position).getAvatar(), R.drawable.face_default);

        // The two panes get separate listeners, so the code is the only way the caller tells a
        // right-pane tap from a left-pane tap.
        itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 1, position);
                }
            }
        });

        itemLeft.setOnClickListener(new View.OnClickListener() {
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
