// Stand-in for the maker's base library row-type support: tells MultiItemCommonAdapter the layout and view type of each row.
package cn.bluemobi.dylan.base.adapter.common.abslistview;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
