/*
 * Each method builds a fresh SharedTools over the LocatData.APP_SHARED_NAME store; putMember and
 * Logout write its keys, and login only logs.
 */
package com.bm.engine.dylan.utils;

import android.util.Log;

import com.fenrobex.base.App;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.MemberModel;
import com.fenrobex.base.utils.SharedTools;

/**
 * 登录状态：保存或清除本地会员（LocatData 从同一处读取），以及客服聊天的登录。
 */
public class LoginUtils {

	/**
	 * 保存会员；之后 LocatData.isLogin() 为 true
	 */
	public static void putMember(MemberModel member) {
		new SharedTools(App.getInstance(), LocatData.APP_SHARED_NAME).setObject(LocatData.APP_USER, member);
	}

	/**
	 * 退出登录：清除会员和登录信息
	 */
	public static void Logout() {
		SharedTools sharedTools = new SharedTools(App.getInstance(), LocatData.APP_SHARED_NAME);
		// Clears the member and the login entry by writing null under both keys.
		sharedTools.setObject(LocatData.APP_USER, null);
		sharedTools.setObject(LocatData.APP_LOGIN, null);
	}

	/**
	 * 客服聊天（环信）登录。这里没有聊天服务可登录，只记下日志。
	 */
	public static void login(String phone, String pass) {
		// Only the phone is logged; the password is not used.
		Log.d("LoginUtils", "chat login " + phone);
	}
}
