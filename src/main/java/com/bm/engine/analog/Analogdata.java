/*
 * Supplies fixed option lists for pickers. Each getter returns a new modifiable list, so a caller
 * may change its copy without affecting the others. getPropertyVal maps a chosen owner-type label
 * back to its number.
 */
package com.bm.engine.analog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择框用的固定选项
 */
public class Analogdata {

	/**
	 * 业主类型，第 i 项的类型值为 i+1（与 MemberModel.getMemberTypeStr 一致）
	 */
	private static final String[] PROPERTY = { "操作手", "设备机主", "配件店主", "其他" };

	/**
	 * 配送方式，顺序对应 1快递 2同域 3自提
	 */
	public static List<String> getChoose() {
		return new ArrayList<String>(Arrays.asList("快递", "同域配送", "自提"));
	}

	/**
	 * 发票抬头，顺序对应 1个人 2单位
	 */
	public static List<String> getBill() {
		return new ArrayList<String>(Arrays.asList("个人", "公司"));
	}

	public static List<String> getProperty() {
		return new ArrayList<String>(Arrays.asList(PROPERTY));
	}

	/**
	 * 业主类型的值；不是已知类型时为 0
	 */
	public static int getPropertyVal(String property) {
		// Matches labels exactly, so "配件店主" gives 3. Null or any other text gives 0.
		for (int i = 0; i < PROPERTY.length; i++) {
			if (PROPERTY[i].equals(property)) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * 使用年限（年）："1" 到 "30"
	 */
	public static List<String> getYear() {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= 30; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}
}
