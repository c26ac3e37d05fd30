/*
 * Reads and writes string values in named private SharedPreferences files through static methods
 * that take the Context on every call. The singleton made by init is not used by them, and
 * getInstance returns null until init runs. A null Context makes getValue return the default,
 * setValue do nothing and isContains return false.
 */
package com.bm.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {


	private static SharedPreferencesUtil mPreferencesUtil;
	public static SharedPreferencesUtil getInstance(){
		return mPreferencesUtil;
	}

	/**
	 * @param context
	 */
	public static void init(Context context){
		if(mPreferencesUtil == null) {
			mPreferencesUtil = new SharedPreferencesUtil(context);
		}
	}
	private SharedPreferencesUtil(Context context){
		SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getValue(Context context, String fileName, String SharedPName, String defaultValue) {
		if(context == null){
			return defaultValue;
		}

		// The file is created on first write.
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// getString throws ClassCastException if the key holds a value that is not a string.
		return share.getString(SharedPName, defaultValue);

	}


	public static void setValue(Context context, String fileName, String SharedPName, String value) {
		if(context == null){
			return;
		}
		
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = share.edit();
		// A null value removes the key instead of storing null, so a later getValue returns the
		// default.
		if (value != null) {
			editer.putString(SharedPName, value);
		} else {
			editer.remove(SharedPName);// 删除数据
		}

		// commit writes synchronously on the calling thread; its success result is ignored.
		editer.commit();

	}

	public static void cleanAllXml(Context context){
	}

	public static void cleanXml(Context context,String name){


		SharedPreferences share = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = share.edit();
		// Clears every key in the named file, not just those written through setValue.
		editer.clear();
		editer.commit();

	}

	/**
	 * 删除指定的键值
	 * @param context
	 * @param name
	 * @param key
	 */
	public static void removeKey(Context context,String name,String key){


		SharedPreferences share = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = share.edit();
		editer.remove(key);
		editer.commit();

	}
	/**
	 * 判断是否存在指定的键
	 * @param context
	 * @param fileName
	 * @param SharedPName
	 * @param defaultValue
     * @return
     */
	public static boolean isContains(Context context, String fileName, String SharedPName, String defaultValue) {
		if(context == null){
			return false;
		}

		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// True for a value of any stored type under that key, not only strings.
		return share.contains(SharedPName);

	}
}
