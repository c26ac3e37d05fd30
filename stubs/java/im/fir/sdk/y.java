// Stand-in for a BugHD (fir.im) SDK internal, the sender: there is no BugHD service here, so a send fails as it does with no network (w), unless a test has set y.reachable; a report that goes through is kept in y.sent.
package im.fir.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class y {
    /** Whether the service can be reached; only a test sets it. */
    static volatile boolean reachable;
    /** The reports that went through. */
    static final List<String> sent = new CopyOnWriteArrayList<>();
    /** The thread of the last send. */
    static volatile Thread thread;

    y(k config) {
    }

    void a(l device) {
    }

    void a(a app) {
    }

    static String a(String report) throws w {
        thread = Thread.currentThread();
        if (!reachable) {
            throw new w();
        }
        sent.add(report);
        return "ok";
    }
}
