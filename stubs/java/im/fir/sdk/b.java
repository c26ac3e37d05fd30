// Stand-in for a BugHD (fir.im) SDK internal that the first commit's fragment im/fir/sdk/c.java calls: runs a task on a new thread; nothing here calls it.
package im.fir.sdk;

/** Runs background work. */
final class b {
    private b() {
    }

    static void a(Runnable task) {
        new Thread(task).start();
    }
}
