/*
 * Reads and writes two string flags, isFirst and addCar, in the preferences file named Guide
 * through SharedPreferencesUtil. Each getter passes the matching VALUE_ constant as the default
 * argument. The stored values are plain strings, so callers decide what counts as set.
 */
package com.bm.engine.xml;

import android.content.Context;

import com.bm.engine.utils.SharedPreferencesUtil;

/**
 * description: 引导配置XMl
 */
public class GuideXml {

    public static final String XML_NAME = "Guide";

    //首页是否展示
    public static final String KEY_ISFIRST = "isFirst";
    public static final String VALUE_ISFIRST = "";
    public static final String KEY_ADDCAR = "addCar";
    public static final String VALUE_ADDCAR = "";

    /**
     * Stores whatever string is passed; nothing here interprets it.
     */
    public static void setIsFirst(Context mContext, String isFirst) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_ISFIRST, isFirst);
    }

    public static String getIsFirst(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_ISFIRST, VALUE_ISFIRST);
    }

    public static String getAddCar(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_ADDCAR, VALUE_ADDCAR);
    }

    public static void setAddCar(Context mContext, String value) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_ADDCAR, value);
    }
}
