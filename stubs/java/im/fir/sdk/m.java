// Stand-in for a BugHD (fir.im) SDK internal, more device state for a report: none is gathered here.
package im.fir.sdk;

import android.content.Context;

final class m {
    m(Context context) {
    }
}
