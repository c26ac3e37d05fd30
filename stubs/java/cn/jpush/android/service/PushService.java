// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    static int b_3;
    static int c_3;
    static int d_3;

    Connection f;
    boolean g;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void b() {
    }

    static void a(PushService service, boolean flag) {
    }

    static void a(PushService service, long id) {
    }

    static void a(PushService service, long id, int code) {
    }

    static void b(PushService service) {
    }

    static void b(PushService service, long id) {
    }

    static void c(PushService service, long id) {
    }

    static final class Connection {
        void a(long id, cn.jpush.a.a.a.g message) {
        }

        void a(Long id) {
        }

        void b(Long id) {
        }
    }
}
