// Stand-in for a BugHD (fir.im) SDK internal that the first commit's fragment im/fir/sdk/c.java calls: the version-check task, handing on to c.access$5800; nothing here runs it.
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
