// Stand-in for the maker's base library multi-layout list adapter: a CommonAdapter whose row layout and view type come from a MultiItemTypeSupport.
package cn.bluemobi.dylan.base.adapter.common.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.bluemobi.dylan.base.adapter.common.ViewHolder;

public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {
    private final MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, -1, datas);
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView hands back only a row of the same view type, so it can be reused as is.
        ViewHolder holder = convertView == null
                ? new ViewHolder(mContext, mInflater.inflate(mMultiItemTypeSupport.getLayoutId(position, getItem(position)), parent, false))
                : (ViewHolder) convertView.getTag();
        holder.setMyPosition(position);
        convert(holder, getItem(position));
        return holder.itemView;
    }
}
