// Stand-in for a BugHD (fir.im) SDK internal, the app's facts put in each report: its id (the package name) and version name, read from the package manager.
package im.fir.sdk;

import android.content.Context;

final class a {
    private final String id;
    private String version;

    a(Context context, k config) {
        id = context.getPackageName();
        try {
            version = context.getPackageManager().getPackageInfo(id, 0).versionName;
        } catch (Exception e) {
            version = null;
        }
    }

    /** The app's id. */
    String a() {
        return id;
    }

    String b() {
        return version;
    }
}
