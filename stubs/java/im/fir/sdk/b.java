// Stand-in for a BugHD (fir.im) SDK internal that runs the SDK's work on a new background thread.
package im.fir.sdk;

/** Runs background work. */
final class b {
    private b() {
    }

    static void a(Runnable task) {
        new Thread(task).start();
    }
}
