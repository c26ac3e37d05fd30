// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.helpers;

import android.content.Context;

public final class k {
    private k() {
    }

    public static void a(String id, int code, Context context) {
    }

    public static void a(String id, int code, String extra, Context context) {
    }

    public static void a(Context context, boolean flag, int b, int d, int c) {
    }
}
