// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.service;

final class b {
    private b() {
    }

    static boolean a(int errorCode) {
        return false;
    }
}
