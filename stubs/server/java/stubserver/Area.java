// Part of the stand-in for the app's server (see StubServer).
package stubserver;

/** One area of the server's calls; registers its handlers on the server's one table (StubServer.AREAS). */
public interface Area {
    void register(StubServer s);
}
