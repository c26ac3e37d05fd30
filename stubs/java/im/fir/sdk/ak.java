// Stand-in for a BugHD (fir.im) SDK internal, a request to the service (a report, the kept reports): a() sends it and returns the answer.
package im.fir.sdk;

/** A request to BugHD; a() sends it and returns the answer. */
interface ak {
    String a() throws Exception;
}
