// Stand-in for the maker's base library callback of Http: netOnSuccess gets the "data" map of a status-1 answer, netOnOtherStatus toasts the server's message, netOnFinish runs after either.
package cn.bluemobi.dylan.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

/**
 * Answer of one {@link Http} request, called on the main thread.
 */
public abstract class HttpCallBack {
    /** The context the request was made with; the default handlers toast through it. */
    Context context;

    /** The envelope's status was 1: gets the envelope's "data" object. */
    public abstract void netOnSuccess(Map<String, Object> data);

    /** Any other status: shows the server's message. */
    public void netOnOtherStatus(int status, String msg, Map<String, Object> rootMap) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Runs last, after success, another status or a failure. */
    public void netOnFinish() {
    }
}
