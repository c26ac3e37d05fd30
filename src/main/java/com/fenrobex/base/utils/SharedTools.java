package com.fenrobex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 本地存储: one SharedPreferences store per name ("" is the app's default store). Strings are kept
 * as they are, other objects as fastjson JSON; storing null removes the key.
 */
public class SharedTools {

    private SharedPreferences sp;

    public SharedTools(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            name = context.getPackageName() + "_preferences";
        }
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is not set.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void setObject(String key, Object value) {
        if (value == null) {
            sp.edit().remove(key).commit();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).commit();
        } else {
            sp.edit().putString(key, JSON.toJSONString(value)).commit();
        }
    }

    /**
     * Returns null when the key is not set or its value does not parse as clazz.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> clazz) {
        String value = sp.getString(key, null);
        if (value == null) {
            return null;
        }
        if (clazz == String.class) {
            return (T) value;
        }
        try {
            return JSON.parseObject(value, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
