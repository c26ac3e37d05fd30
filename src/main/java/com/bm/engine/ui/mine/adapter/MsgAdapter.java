/*
 * Binds a message's title, text and time into item_msg rows and reports a tap on the row to the
 * listener with event code 1, the message and its position.
 */
package com.bm.engine.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.ui.mine.model.MessageModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;

public class MsgAdapter extends BaseAdapter<MessageModel> {

    public MsgAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_msg, null);
        }
        TextView tvTitle = Get(convertView, R.id.tv_title);
        TextView tvContent = Get(convertView, R.id.tvContent);
        TextView tvTime = Get(convertView, R.id.tvTime);
        setText(tvTitle, mList.get(position).getMessageTitle());
        setText(tvContent, mList.get(position).getMessageText());
        setText(tvTime, mList.get(position).getCtime());
        // The content view is filled but hidden on every row, so only title and time are visible.
        tvContent.setVisibility(View.GONE);
        // The listener is replaced on each bind, so a recycled row reports its current position
        // rather than the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemEvent(mList.get(position), 1, position);
                }
            }
        });
        return convertView;

    }


}
