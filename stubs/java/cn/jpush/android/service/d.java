// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.service;

/** Progress of a download: bytes so far, failure, or the finished file. */
interface d {
    void a(long downloaded, long total);

    void a(int errorCode);

    void a(String path, boolean isTemp);
}
