// Stand-in for a BugHD (fir.im) SDK internal, the version-check task that c runs in the background: it hands on to c.access$5800.
package im.fir.sdk;

/** Runs the version check, as d runs a report. */
final class f implements Runnable {
    private final c reporter;
    private final String appSecret;
    private final int versionCode;
    private final VersionCheckCallback callback;

    f(c reporter, String appSecret, int versionCode, VersionCheckCallback callback) {
        this.reporter = reporter;
        this.appSecret = appSecret;
        this.versionCode = versionCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        c.access$5800(reporter, appSecret, versionCode, callback);
    }
}
