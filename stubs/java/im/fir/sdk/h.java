// Stand-in for a BugHD (fir.im) SDK internal, run at start to check for an update: never posted here (aq.e() is false).
package im.fir.sdk;

final class h implements Runnable {
    h(c reporter, ar task) {
    }

    @Override
    public void run() {
    }
}
