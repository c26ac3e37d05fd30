// Stand-in for a BugHD (fir.im) SDK internal, run at start to send the install report: does nothing here.
package im.fir.sdk;

final class e implements Runnable {
    e(c reporter, ab task) {
    }

    @Override
    public void run() {
    }
}
