/*
 * Names for Intent extras plus three distinct request codes for phone, audio and camera requests,
 * so the reply to each can be told apart.
 */
package com.bm.engine.comm;

/**
 * 项目常用的Intent请求key
 * 
 */
public class IntentKey {

	public final static String KEY = "IntentKey.KEY";

	public final static String DATA = "IntentKey.DATA";

	public final static String FLAG = "IntentKey.FLAG";

	public final static int REQUEST_CODE_ASK_CALL_PHONE = 115;

	public final static int REQUEST_CODE_ASK_RECORD_AUDIO = 125;

	public final static int REQUEST_CODE_ASK_CAMERA = 133;

}
