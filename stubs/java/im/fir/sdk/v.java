// Stand-in for a BugHD (fir.im) SDK internal, the error of a request that the service refused or answered badly.
package im.fir.sdk;

/** The answer was bad. */
final class v extends Exception {
}
