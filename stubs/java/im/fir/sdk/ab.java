// Stand-in for a BugHD (fir.im) SDK internal, the task that sends the install report: no install report is sent here (e does nothing).
package im.fir.sdk;

final class ab {
    ab(k config) {
    }

    void a(aa info) {
    }
}
