/*
 * Binds one review row per GoodsModel with the goods name, a star rating and review text,
 * restoring the rating and text from the item on each bind. User edits go out through mListener: a
 * rating change sends the float rating with code 1, a text change sends the current text with code
 * 2, both with the row position, so storing them back into the items is left to the listener.
 */
package com.bm.engine.ui.myorder.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

public class OrderEvaluateAdapter extends BaseAdapter<GoodsModel> {
    public OrderEvaluateAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getConvertView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_orderevaluate, null);
        }
        TextView tvName = Get(convertView, R.id.tvName);
        EditText edtContent = Get(convertView, R.id.edtContent);
        RatingBar ratingBar = Get(convertView, R.id.rating_1);
        setText(tvName, mList.get(position).getGoodsName());
        // A reused row still holds the listeners of the row it showed before. They come off
        // before the new item's values are set, so those values are not reported under the old
        // position.
        ratingBar.setOnRatingBarChangeListener(null);
        ratingBar.setRating(mList.get(position).getStart());
        // The watcher added on this view's previous bind is kept in its tag, set at the end of
        // this method, which is how it is found here for removal.
        edtContent.removeTextChangedListener((TextWatcher) edtContent.getTag());
        // No watcher is attached at this point, so restoring the saved text is not sent back as an
        // edit.
        setText(edtContent, mList.get(position).getEvaluate());
        // 评星的监听事件
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mListener != null) {
                    // fromUser is not checked, so programmatic changes also fire; that is why the
                    // listener is detached before setRating above.
                    mListener.onItemEvent(rating, 1, position);
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onItemEvent(s.toString(), 2, position);
                }
            }
        };
        // Added after setText and stored in the tag so the next bind of this view can remove it.
        edtContent.addTextChangedListener(watcher);
        edtContent.setTag(watcher);
        return convertView;
    }
}
