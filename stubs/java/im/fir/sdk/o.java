// Stand-in for a BugHD (fir.im) SDK internal that the first commit's fragments im/fir/sdk/{c,d}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package im.fir.sdk;

final class o implements ak {
    o(k config) {
    }

    void a(n report) {
    }

    @Override
    public String a() {
        return null;
    }
}
