// Stand-in for a BugHD (fir.im) SDK internal, the device's facts put in each report: maker, model and Android release (from android.os.Build).
package im.fir.sdk;

import android.content.Context;
import android.os.Build;

final class l {
    l(Context context) {
    }

    String a() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
