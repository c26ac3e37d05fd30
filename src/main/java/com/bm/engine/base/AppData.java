package com.bm.engine.base;

/**
 * 应用级常量
 */
public class AppData {

	/**
	 * 偏好键：引导页已看过时存非空值（SharedTools 默认存储）
	 */
	public static final String IS_FRIST = "isFirst";
}
