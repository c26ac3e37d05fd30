/*
 * Small list helpers: a null-or-empty check, sizing a ListView so all its rows show at once, and
 * dp-to-pixel conversion.
 */
package com.bm.engine.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class ListUtil {
	/**
	 * list是否为空
	 * @param l
	 * @return
	 */
	public static boolean isListEmpty(List<?> l) {
		return l == null || l.isEmpty();
	}

	/* 动态调整listView大小 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is created and measured with an unspecified size. For example, three 50px rows
		// with a 2px divider give 150 + 2×2 = 154.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// The layout params must be a MarginLayoutParams subtype or the cast below throws; the
		// margins are then reset to zero.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
		// 0.5 = 5px.
		return (int) (dp * scale + 0.5f);
	}


}
