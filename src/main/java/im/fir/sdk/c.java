/*
 * Builds an error-reporting client on the application context and queues its startup work through
 * b.a: sending install info, sending stored exceptions and, when checker.e() agrees, an update
 * task. Reports built from a Throwable share one private path that attaches data and queues a d
 * runnable. That runnable sends the report and, when w is thrown, hands it to e.a. The version
 * check calls the callback's onStart on the caller's thread, then posts the result or any error to
 * the main looper.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class c {
  private final Context a;

  final k b_3;
  final p e;
  final a c;
  private final l d;

  c(Context appContext) {
    this(appContext, null);
  }

  c(Context appContext, String generalKey) {
    this(appContext, generalKey, true);
  }

  c(Context context, String generalKey, boolean autoRegister) {
    if (context == null) {
      throw new NullPointerException("You must set a non-null context");
    }

    // Only the application context is kept, so a passed Activity is not held by this object.
    this.a = context.getApplicationContext();

    // Without an explicit key, read it from the manifest meta-data
    if (TextUtils.isEmpty(generalKey)) {
      try {
        ApplicationInfo app = a.getPackageManager().getApplicationInfo(
          a.getPackageName(), PackageManager.GET_META_DATA);
        generalKey = app.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
      } catch (Exception e) {
        // A failed lookup is only printed; the null check below decides whether construction goes
        // on.
        e.printStackTrace();
      }
    }

    // Both shorter constructors pass a null key, so a missing manifest entry ends construction
    // here.
    if (generalKey == null) {
      throw new NullPointerException("You must provide a BugHD General key");
    }

    this.b_3 = new k(generalKey);
    this.c = new a(a, b_3);
    this.d = new l(a);

    this.e = new p(b_3, a);

    // Both shorter constructors pass true, so only the three-argument form can skip r.a(this).
    if (autoRegister) {
      r.a(this);
    }

    e.a();

    aa bugHD = new aa(a, b_3);
    bugHD.a(d);
    bugHD.a(c);

    ab sendInstallInfoTask = new ab(b_3);
    sendInstallInfoTask.a(bugHD);
    b.a(new e(this, sendInstallInfoTask));

    y sender = new y(b_3);
    sender.a(d);
    sender.a(c);

    z sendExceptionsTask = new z(b_3);
    sendExceptionsTask.a(sender);
    b.a(new g(this, sendExceptionsTask));

    aq checker = new aq(a);
    checker.a(b_3.f);
    checker.a(b_3.e);
    // The update task is queued only when checker.e() returns true after both values from b_3 are
    // set.
    if (checker.e()) {
      ar updateTask = new ar(a, b_3);
      updateTask.a(checker);
      b.a(new h(this, updateTask));
    }
  }

  /**
   * Same path as a(Throwable), except the report takes the caller's extra info instead of
   * report.a().
   */
  public final void a(Throwable exception, al extraInfo) {
    n report = new n(b_3, exception);
    report.a(extraInfo);
    a(report);
  }

  /**
   * The report goes to d together with the task, so a failed send can still hand the report to e.
   */
  private void a(n report) {
    report.a(d);
    report.a(c);
    report.a(new m(a));

    o task = new o(b_3);
    task.a(report);
    b.a(new d(this, task, report));
  }

  /**
   * Checks for a new version in the background and delivers the result to the callback.
   */
  public final void a(String appSecret, int versionCode, VersionCheckCallback callback) {
    // Runs synchronously before anything is queued, so callback must be non-null here, though
    // later steps check it for null.
    callback.onStart();
    b.a(new f(this, appSecret, versionCode, callback));
  }

  /**
   * Reports an exception to BugHD.
   *
   * @param exception the exception to report
   */
  public final void a(Throwable exception) {
    n report = new n(b_3, exception);
    report.a();

    a(report);
  }

  /**
   * Returns the reply from request.a(), or null after logging when any exception is thrown.
   */
  static String b(ak request) {
    try {
      return request.a();
    } catch (w e) {
      Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
    } catch (v e) {
      Log.w("FIR", "Bad response when sending data to BugHD");
    } catch (Exception e) {
      ah.a("Problem sending error to BugHD", e);
    }

    return null;
  }

  public final t a() {
    return b_3.g;
  }

  public final void a(t userMetadata) {
    b_3.g = userMetadata;
  }

  private void a(Exception e, VersionCheckCallback callback) {
    if (callback == null) {
      return;
    }

    // Errors reach the callback on the main thread through i; with a null callback the error is
    // dropped.
    new Handler(Looper.getMainLooper()).post(new i(this, callback, e));
  }

  // Sends a report; if the upload fails the report is kept to be sent later
  static void access$5700(c reporter, ak request, n report) {
    try {
      request.a();
    } catch (w e) {
      Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
      // Only the w case hands the report to e.a; for v and any other exception the report is only
      // logged.
      reporter.e.a(report);
    } catch (v e) {
      Log.w("FIR", "Bad response when sending data to BugHD");
    } catch (Exception e) {
      ah.a("Problem sending error to BugHD", e);
    }
  }

  // Runs the version check and posts the result or the error to the main thread
  static void access$5800(c reporter, String appSecret, int versionCode, VersionCheckCallback callback) {
    try {
      // The result is posted through j only when both it and callback are non-null; every
      // exception goes to a(Exception, callback).
      String result = u.a(new as(reporter.b_3, reporter.c.a(), appSecret, versionCode).b());
      if (result != null && callback != null) {
        new Handler(Looper.getMainLooper()).post(new j(reporter, callback, result));
      }
    } catch (w e) {
      reporter.a(e, callback);
    } catch (v e) {
      reporter.a(e, callback);
    } catch (Exception e) {
      reporter.a(e, callback);
    }
  }
}
