package com.bm.engine.utils;

import android.view.View;

import com.fenrobex.base.repair.goods.ToolsUtils;

/**
 * 控件工具，与 ToolsUtils 同样设置文字（null 显示为空）
 */
public class WidgetTools {

	public static void setText(View view, String text) {
		ToolsUtils.setText(view, text);
	}
}
