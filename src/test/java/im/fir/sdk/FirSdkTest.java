/*
 * Checks, through this package's classes c, t and y, what the test names describe: reports sent
 * off the main thread, reports kept while y.reachable is false and sent when the next c is built,
 * version-check callbacks on the main thread, and user metadata carried in reports. y's static
 * fields are shared between tests, so the @After hook resets them. Each test builds c from the
 * application context and a key.
 */
package im.fir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.bm.fenrobex.ServerTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The crash-report and update SDK's part in the tree (c, d) over its stand-ins. */
public class FirSdkTest extends ServerTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void noService() {
        // Without this reset, a later test expecting an empty sent list or an unreachable y would
        // see this test's values.
        y.reachable = false;
        y.sent.clear();
    }

    @Test
    public void aReportIsBuiltAndSentOnABackgroundThread() throws Exception {
        y.reachable = true;
        c reporter = new c(app, "key");
        reporter.a(new IllegalStateException("boom"));
        // The report is waited for rather than checked at once, since the test requires it to be
        // sent from a thread other than the main looper's, checked through y.thread below.
        waitFor("the report to be sent", () -> y.sent.size() == 1);
        JSONObject report = new JSONObject(y.sent.get(0));
        assertEquals(IllegalStateException.class.getName(), report.getString("exception"));
        assertEquals("boom", report.getString("message"));
        assertEquals(app.getPackageName(), report.getString("app"));
        assertTrue(report.getString("stack").contains("FirSdkTest"));
        assertNotSame(Looper.getMainLooper().getThread(), y.thread);
        assertTrue(reporter.e.b().isEmpty());
    }

    @Test
    public void aReportThatCannotBeSentIsKeptAndSentAtTheNextStart() throws Exception {
        c reporter = new c(app, "key");
        reporter.a(new RuntimeException("offline"));
        // With y.reachable false, the report must stay in reporter.e.b() and nothing may be
        // recorded in y.sent.
        waitFor("the report to be kept", () -> reporter.e.b().size() == 1);
        assertTrue(y.sent.isEmpty());

        y.reachable = true;
        // Only a second c is built once y is reachable; the held list is still read through the
        // first instance and must empty, with the kept report sent.
        new c(app, "key");
        waitFor("the kept report to be sent", () -> reporter.e.b().isEmpty());
        assertEquals("offline", new JSONObject(y.sent.get(0)).getString("message"));
    }

    @Test
    public void theVersionCheckAnswersOnTheMainThreadAndAnEmptySecretFails() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        VersionCheckCallback callback = new VersionCheckCallback() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSuccess(String versionJson) {
                heard.add(onMain() + versionJson);
            }

            @Override
            public void onFail(Exception exception) {
                heard.add(onMain() + exception.getClass().getSimpleName());
            }
        };
        c reporter = new c(app, "key");
        reporter.a("secret", 7, callback);
        // Each call must give exactly two callbacks, onStart and then one result, so the counts 2
        // and 4 mark the end of each call.
        waitFor("the answer", () -> heard.size() == 2);
        reporter.a("", 7, callback);
        waitFor("the error", () -> heard.size() == 4);

        assertEquals("start", heard.get(0));
        // The success JSON follows the "main " prefix and must name the package and return 7 as a
        // string; the empty secret must reach onFail on the main thread with an exception whose
        // simple name is v.
        JSONObject latest = new JSONObject(heard.get(1).substring("main ".length()));
        assertTrue(heard.get(1).startsWith("main "));
        assertEquals(app.getPackageName(), latest.getString("name"));
        assertEquals("7", latest.getString("version"));
        assertEquals("start", heard.get(2));
        assertEquals("main v", heard.get(3));
    }

    @Test
    public void theUserMetadataIsKeptAndGoesWithTheReports() throws Exception {
        y.reachable = true;
        c reporter = new c(app, "key");
        t user = new t().a("phone", PHONE);
        reporter.a(user);
        // The metadata object must come back as the same instance, and its phone field must appear
        // under user in the next report sent.
        assertSame(user, reporter.a());

        reporter.a(new Exception("with user"));
        waitFor("the report to be sent", () -> y.sent.size() == 1);
        assertEquals(PHONE, new JSONObject(y.sent.get(0)).getJSONObject("user").getString("phone"));
    }

    private static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ";
    }
}
