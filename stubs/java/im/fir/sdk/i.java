// Stand-in for a BugHD (fir.im) SDK internal, posted to the main thread by c: hands the version check's error to the callback.
package im.fir.sdk;

final class i implements Runnable {
    private final VersionCheckCallback callback;
    private final Exception error;

    i(c reporter, VersionCheckCallback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onFail(error);
    }
}
