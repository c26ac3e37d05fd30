// Stand-in for a BugHD (fir.im) SDK internal, the task that sends one report: it hands the report to the sender (y) when run.
package im.fir.sdk;

final class o implements ak {
    private n report;

    o(k config) {
    }

    void a(n report) {
        this.report = report;
    }

    @Override
    public String a() throws w {
        return y.a(report.b());
    }
}
