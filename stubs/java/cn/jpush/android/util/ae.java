// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.util;

public final class ae {
    private ae() {
    }

    public static void a() {
    }

    public static void b() {
    }

    public static void d() {
    }
}
