// Stand-in for a BugHD (fir.im) SDK internal, the error of a request that could not be sent (no network, or no service here).
package im.fir.sdk;

/** The request could not be sent. */
final class w extends Exception {
}
