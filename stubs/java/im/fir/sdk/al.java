// Stand-in for a BugHD (fir.im) SDK internal, the extra information given with a report: none is gathered here.
package im.fir.sdk;

/** Extra information sent with a report. */
public class al {
}
