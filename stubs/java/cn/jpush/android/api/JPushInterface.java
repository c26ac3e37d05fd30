// Stand-in for the JPush SDK's JPushInterface: there is no push service here; page statistics are dropped and setting an alias succeeds at once (code 0) without registering anywhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** A null alias clears it. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
