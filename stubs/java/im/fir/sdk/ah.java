// Stand-in for a BugHD (fir.im) SDK internal that logs a problem of the SDK's own (as a warning).
package im.fir.sdk;

import android.util.Log;

final class ah {
    private ah() {
    }

    static void a(String message, Exception e) {
        Log.w("FIR", message, e);
    }
}
