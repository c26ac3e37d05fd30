// Stand-in for a BugHD (fir.im) SDK internal, the start-up update checker: there are no update settings here, so e() is false and no check runs at start.
package im.fir.sdk;

import android.content.Context;

final class aq {
    aq(Context context) {
    }

    void a(String value) {
    }

    boolean e() {
        return false;
    }
}
