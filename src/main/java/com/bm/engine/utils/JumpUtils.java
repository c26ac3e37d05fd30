package com.bm.engine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bm.engine.ui.WebActivity;
import com.bm.engine.user.LoginActivity;

import java.io.Serializable;

/**
 * 界面跳转的帮助类
 */
public class JumpUtils {

	/**
	 * 跳转 加载网页
	 * @param activity
	 * @param title
	 * @param url
     */
	public static void singlePage(Activity activity, String title, String url){
		Intent intent = new Intent(activity, WebActivity.class);
		// The URL travels under "IntentKey.KEY" and the title under "IntentKey.FLAG". WebActivity
		// must read these exact literal keys.
		intent.putExtra("IntentKey.KEY", url);
		intent.putExtra("IntentKey.FLAG", title);
		activity.startActivity(intent);
	}

	/**
	 * 界面跳转时,简单传值,请尽量使用具体的业务Model来传值
	 * @param activity
	 * @param clazz
	 * @param isKill
	 * @param key
     * @param value
     */
	public static void gotoActivity(Activity activity, Class<?> clazz, boolean isKill, String key, Object value){
		Intent intent = new Intent(activity, clazz);
		// value must implement Serializable, or the cast throws ClassCastException. A null value
		// adds no extra.
		if(value != null){
			intent.putExtra(key, (Serializable)value);
		}
		activity.startActivity(intent);
		if (isKill) {
			activity.finish();
		}
	}

	public static void gotoLogin(Context context) {
		Intent it = new Intent(context, LoginActivity.class);
		// Here "IntentKey.KEY" carries the boolean true, not a URL string.
		it.putExtra("IntentKey.KEY", true);
		context.startActivity(it);
	}

	/**
	 * 界面跳转时,简单传值,请尽量使用具体的业务Model来传值
	 * @param activity
	 * @param clazz
	 * @param isKill
	 * @param key
     * @param value
     */
	public static void gotoForResultActivity(Activity activity, Class<?> clazz, boolean isKill, int requestCode, String key, Object value){
		Intent intent = new Intent(activity, clazz);
		if(value != null){
			intent.putExtra(key, (Serializable)value);
		}
		activity.startActivityForResult(intent, requestCode);
		if (isKill) {
			activity.finish();
		}
	}

	/**
	 * 界面跳转时,简单传值,请尽量使用具体的业务Model来传值
	 * @param activity
	 * @param clazz
	 * @param isKill
	 * @param key
     * @param value
     */
	public static void gotoResultActivity(Activity activity, Class<?> clazz, boolean isKill, int resultCode, String key, Object value){
		// clazz only sets the intent's component. The intent is never started and serves only as
		// the result data.
		Intent intent = new Intent(activity, clazz);
		if(value != null){
			intent.putExtra(key, (Serializable)value);
		}
		activity.setResult(resultCode, intent);
		if (isKill) {
			activity.finish();
		}
		// This activity finishes whatever isKill is.
		activity.finish();
	}
}
