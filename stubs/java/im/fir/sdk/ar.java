// Stand-in for a BugHD (fir.im) SDK internal, the start-up update task: never run here (aq.e() is false).
package im.fir.sdk;

import android.content.Context;

final class ar {
    ar(Context context, k config) {
    }

    void a(aq checker) {
    }
}
