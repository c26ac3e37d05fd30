// Part of the stand-in for the app's server (see StubServer).
package stubserver;

/** One server call: computes its answer (the envelope's body/data) from the state and the request. */
public interface Handler {
    Object handle(Req r) throws Exception;
}
