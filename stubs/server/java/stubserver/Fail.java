// Part of the stand-in for the app's server (see StubServer).
package stubserver;

/** A refused call: the envelope says failure with this message (and, for Http calls, this status). */
public class Fail extends RuntimeException {
    public final int status;
    public final Object data;

    public Fail(String msg) {
        this(0, msg, null);
    }

    public Fail(int status, String msg, Object data) {
        super(msg);
        this.status = status;
        this.data = data;
    }
}
