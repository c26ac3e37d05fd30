// Stand-in for the BugHD (fir.im) SDK's version-check callback: told when the check starts (on the caller's thread), then of its answer or its error (on the main thread).
package im.fir.sdk;

/** Told about a version check. */
public interface VersionCheckCallback {
    void onStart();

    /** The latest version, as the service's JSON text. */
    void onSuccess(String versionJson);

    void onFail(Exception exception);
}
