// Stand-in for a BugHD (fir.im) SDK internal, a crash report: the exception with its stack, the app, the device and the user metadata set when it was built; b() gives it as JSON text.
package im.fir.sdk;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

final class n {
    private final k config;
    private final Throwable exception;
    private final t user;
    private l device;
    private a app;

    n(k config, Throwable exception) {
        this.config = config;
        this.exception = exception;
        this.user = config.g;
    }

    /** No extra information. */
    void a() {
    }

    /** Extra information (none is gathered here). */
    void a(al extraInfo) {
    }

    void a(l device) {
        this.device = device;
    }

    void a(a app) {
        this.app = app;
    }

    /** More device state (none is gathered here). */
    void a(m more) {
    }

    String b() {
        StringWriter stack = new StringWriter();
        exception.printStackTrace(new PrintWriter(stack));
        try {
            JSONObject o = new JSONObject();
            o.put("key", config.a);
            o.put("exception", exception.getClass().getName());
            o.put("message", exception.getMessage());
            o.put("stack", stack.toString());
            o.put("app", app == null ? null : app.a());
            o.put("version", app == null ? null : app.b());
            o.put("device", device == null ? null : device.a());
            o.put("user", user == null ? null : new JSONObject(user.a));
            return o.toString();
        } catch (Exception e) {
            return exception.toString();
        }
    }
}
