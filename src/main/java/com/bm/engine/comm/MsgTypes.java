/*
 * Int codes for payment choices, pickers, dialogs, share targets, wheels and sex selection, plus a
 * TIME_OUT value; every value in the interface is distinct, so any of them can share one switch
 * without a clash.
 */
package com.bm.engine.comm;

public interface MsgTypes {

	int TIME_OUT = 10000;

	/*
	 * 设置请求码
	 */
	int SELECT_ALIPAY = 1;
	int SELECT_WECHATPAY = 2;
	int SELECT_UNPAY = 3;
	int SELECT_REGION = 5;
	int CALL_PHONE = 100;
	int SELECT_ALBUM_PICTURE = 20;
	//选择图片
	int SELECT_PICTURE_CAMERA = 23;
	int SELECT_PICTURE_AKBUM = 24;
	//多选图片
	int RESULT_ALBUM_OK = 25;
	int RESULTCODE_ALBUM = 26;
	//弹窗
	int DIALOG_SELECT_CAMERA = 21;
	int DIALOG_SELECT_ALBUM = 22;
	int SELECT_RADIO = 10;

	int DIALOG_SHARE_WECHAT = 31;
	int DIALOG_SHARE_FRIEND = 32;
	int DIALOG_SHARE_SINA = 33;
	int WHEEL_SEX = 11;
	int WHEEL_AGE = 12;


	int REPLACE_REQUESTCODE = 40;
	int REPLACE_RESULTCODE = 41;
	
	int SEX= 50;
	int SEX_MALE=51;
	int SEX_FEMALE=52;
}
