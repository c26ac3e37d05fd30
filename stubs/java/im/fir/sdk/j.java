// Stand-in for a BugHD (fir.im) SDK internal, posted to the main thread by c: hands the version check's answer to the callback.
package im.fir.sdk;

final class j implements Runnable {
    private final VersionCheckCallback callback;
    private final String result;

    j(c reporter, VersionCheckCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}
