// Stand-in for a BugHD (fir.im) SDK internal that the first commit's fragments im/fir/sdk/{c,d}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package im.fir.sdk;

import android.content.Context;

final class aa {
    aa(Context context, k config) {
    }

    void a(l device) {
    }

    void a(a app) {
    }
}
