// Stand-in for a BugHD (fir.im) SDK internal, that would register the reporter for uncaught exceptions: registers nothing here, so the host's own handler stays.
package im.fir.sdk;

final class r {
    private r() {
    }

    static void a(c reporter) {
    }
}
