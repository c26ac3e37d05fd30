// Stand-in for a BugHD (fir.im) SDK internal that the first commit's fragments im/fir/sdk/{c,d}.java call: just enough for them to compile; nothing here runs it, and it does nothing.
package im.fir.sdk;

/** A request to BugHD; a() sends it and returns the answer. */
interface ak {
    String a() throws Exception;
}
