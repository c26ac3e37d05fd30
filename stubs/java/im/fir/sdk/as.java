// Stand-in for a BugHD (fir.im) SDK internal, the query for an app's latest version: there is no fir.im service here, so it answers from what it is given (the latest version is the one installed); an empty app secret is refused (v), as the service refuses a missing token.
package im.fir.sdk;

import org.json.JSONObject;

final class as {
    private final String app;
    private final String appSecret;
    private final int versionCode;

    as(k config, String app, String appSecret, int versionCode) {
        this.app = app;
        this.appSecret = appSecret;
        this.versionCode = versionCode;
    }

    String b() throws Exception {
        if (appSecret == null || appSecret.isEmpty()) {
            throw new v();
        }
        return new JSONObject().put("name", app).put("version", String.valueOf(versionCode)).toString();
    }
}
