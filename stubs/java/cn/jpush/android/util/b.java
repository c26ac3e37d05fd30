// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.util;

import android.content.Context;

public final class b {
    private b() {
    }

    public static String b(Context context, String value) {
        return value;
    }

    public static void k(Context context) {
    }
}
