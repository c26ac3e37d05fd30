// Stand-in for a JPush SDK internal that the app's fragments cn/jpush/android/service/{e,m}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package cn.jpush.android.service;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class k {
    static final AtomicLong a = new AtomicLong();
    static final AtomicBoolean b_3 = new AtomicBoolean();

    private k() {
    }
}
