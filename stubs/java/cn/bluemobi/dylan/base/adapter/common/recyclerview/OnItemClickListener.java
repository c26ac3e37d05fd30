// Stand-in for the maker's base library recycler item-click listener: told the RecyclerView, the row, its item and its position.
package cn.bluemobi.dylan.base.adapter.common.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, Object t, int position);
}
