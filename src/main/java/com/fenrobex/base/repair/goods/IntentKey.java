/*
 * Holds shared constants: string keys under which activities put and read intent extras, plus
 * integer request codes.
 */
package com.fenrobex.base.repair.goods;

/**
 * 
 * 连接意图key
 *
 */
public class IntentKey {
	/**
	 * 连接意图传值key
	 */
	public static final String KEY = "IntentKey.KEY";
	/**
	 * 连接意图传值key
	 */
	public static final String KEEY = "IntentKey.KEEY";

	/**
	 * 连接意图传值key
	 */
	public static final String DATA = "IntentKey.DATA";

	public static final String FLAG = "IntentKey.FLAG";

	/**
	 * The three request codes have distinct values, so a result handler can tell them apart.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 115;

	public static final int REQUEST_CODE_ASK_RECORD_AUDIO = 125;

	public static final int REQUEST_CODE_ASK_CAMERA = 133;
}
