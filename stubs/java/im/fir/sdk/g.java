// Stand-in for a BugHD (fir.im) SDK internal, run at start on a background thread: sends the reports kept by the store (c.e) through the task it is given.
package im.fir.sdk;

final class g implements Runnable {
    private final c reporter;
    private final z task;

    g(c reporter, z task) {
        this.reporter = reporter;
        this.task = task;
    }

    @Override
    public void run() {
        task.a(reporter.e);
        c.b(task);
    }
}
