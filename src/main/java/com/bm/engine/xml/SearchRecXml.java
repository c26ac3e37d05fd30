/*
 * Keeps one string under the key sName in the SearchRec preferences file. setList stores a single
 * string, so a caller holding several entries must join them into it before saving and split them
 * after getList.
 */
package com.bm.engine.xml;

import android.content.Context;

import com.bm.engine.utils.SharedPreferencesUtil;

public class SearchRecXml {

    private static final String XML_NAME = "SearchRec";
    public static final String KEY_NAME = "sName";
    public static final String VALUE_NAME = "";

    public static void setList(Context context, String value) {
        SharedPreferencesUtil.setValue(context, XML_NAME, KEY_NAME, value);
    }

    public static String getList(Context context) {
        return SharedPreferencesUtil.getValue(context,
                XML_NAME, KEY_NAME, VALUE_NAME);
    }

    /**
     * Takes only the file name, so it acts on the SearchRec file as a whole rather than on sName
     * alone.
     */
    public static void cleanXml(Context context) {
        SharedPreferencesUtil.cleanXml(context, XML_NAME);
    }
}
