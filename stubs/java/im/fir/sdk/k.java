// Stand-in for a BugHD (fir.im) SDK internal, its settings as the app's fragment im/fir/sdk/c.java builds them: the general key, the update-check settings (none here) and the user metadata that goes with each report.
package im.fir.sdk;

final class k {
    /** The general key. */
    final String a;
    String e;
    String f;
    /** The user metadata, kept until it is replaced. */
    t g;

    k(String generalKey) {
        this.a = generalKey;
    }
}
