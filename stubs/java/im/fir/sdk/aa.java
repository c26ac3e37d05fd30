// Stand-in for a BugHD (fir.im) SDK internal, the app facts for the install report: no install report is sent here, so it keeps nothing.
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
