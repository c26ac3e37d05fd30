/*
 * Thin gate over android.util.Log and System.out: each method prints only while the static isDebug
 * flag is true. The one-argument methods use the fixed tag bmLog, while the four tag-taking
 * overloads all write at info level through Log.i, whatever their names.
 */
package com.bm.engine.utils;

import android.util.Log;

public class LogUtils {
 
    public static boolean isDebug = true;// 是否需要打印bug，可以在application的onCreate函数里面初始化
    private static final String TAG = "bmLog";
 
    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * methods.
     */
    private LogUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    
    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }
 
    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }
 
    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }
 
    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }
    
    
    public static void sysOut(String msg) {
        if (isDebug)
            System.out.println(msg);
    }
 
    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
 
    public static void d(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
 
    public static void e(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
 
    public static void v(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
}
