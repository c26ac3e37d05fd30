/*
 * Exercises the update that Main offers: taking the offer downloads the APK to external storage
 * under a progress dialog, then either starts the installer through the FileProvider or first asks
 * for the unknown-sources install setting. The @Before hook resets host state kept between tests,
 * takeTheUpdate opens Main and confirms the offer, and installer and progress look through started
 * intents and shown dialogs. One test calls DownloadUtil directly to check its failure paths.
 */
package com.fenrobex.base.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.engine.dylan.MainActivity;
import com.bm.fenrobex.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;

/** The update from Main's offer: the download with its progress, then the installer through the FileProvider. */
public class UpdateTest extends ServerTestBase {
    /**
     * The path where the tests expect the download to be saved: the download folder under external
     * storage, named after the offered version.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "download/fenrobex-1.1.0.apk");

    @Before
    public void freshHost() throws Exception {
        // The host keeps both between tests: the install setting, and the FileProvider's roots (each test has its own storage).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // sCache is FileProvider's static map of path strategies; clearing it by reflection makes
        // each test build its roots from its own storage directory rather than from an earlier
        // test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens Main, whose version check offers 1.1.0 (newer than the app's 1.0), and takes the offer. */
    private MainActivity takeTheUpdate() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The offer arrives only after the version check answers, so the test waits until the
        // latest dialog has the offer's type.
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof iOSTwoButtonDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        // assertTrue fails the test if no view with the text 确定 is found or if it has no click
        // listener.
        assertTrue(click(offer.getWindow().getDecorView(), "确定"));
        return main;
    }

    private static boolean click(View view, String text) {
        // Depth-first search: stops at the first TextView (buttons count, since Button extends
        // TextView) whose text matches, and returns whether its click listener ran.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // The loop condition also guards the casts: for a view that is not a ViewGroup the loop
        // never runs, so a leaf that doesn't match gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The installer intent started, if any. */
    private static Intent installer() {
        // Walks the started intents until one has ACTION_VIEW, the action used to launch the
        // installer; null if none does.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static ProgressDialog progress() {
        // Looks through every dialog shown so far rather than only the latest, so a progress
        // dialog that was already dismissed is still found; null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                return (ProgressDialog) d;
            }
        }
        return null;
    }

    @Test
    public void theUpdateDownloadsWithProgressAndGoesToTheInstallerOnceAllowed() throws Exception {
        MainActivity main = takeTheUpdate();
        ShadowActivity shadow = shadowOf(main);
        final ShadowActivity.IntentForResult[] setting = new ShadowActivity.IntentForResult[1];
        // Main's own start may have asked for its permissions first (once a run): the setting is the one asked with 170.
        waitFor("the install setting", () -> (setting[0] = shadow.getNextStartedActivityForResult()) != null
                && setting[0].requestCode == 170);
        // Action, data URI and request code are joined into one string, so a single assertion
        // checks all three and a failure shows them together.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES + " package:com.bm.fenrobex 170",
                setting[0].intent.getAction() + " " + setting[0].intent.getData() + " " + setting[0].requestCode);
        // By now the download has finished: the saved file holds the expected body and the
        // dismissed progress dialog was titled 正在下载..., yet no installer starts while installs are
        // not allowed.
        assertEquals("stand-in update fenrobex-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals("正在下载...", shadowOf(progress()).getTitle().toString());
        assertFalse(progress().isShowing());
        assertNull(installer());

        // Installs are allowed before returning from the setting, and the result is
        // RESULT_CANCELED: the test expects the installer anyway, so the permission must be
        // checked again rather than taken from the result code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadow.receiveResult(setting[0].intent, Activity.RESULT_CANCELED, null);
        Intent install = installer();
        // The installer gets a content URI under the com.bm.fenrobex.provider authority, with
        // download as the mapped path, plus a read grant so it can open the file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.bm.fenrobex.provider/download/fenrobex-1.1.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void whereInstallsAreAllowedTheDownloadGoesStraightToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = takeTheUpdate();
        final Intent[] install = new Intent[1];
        waitFor("the installer", () -> (install[0] = installer()) != null);
        assertEquals("content://com.bm.fenrobex.provider/download/fenrobex-1.1.0.apk", install[0].getData().toString());
        // Permission requests with other codes are tolerated; only a request with code 170 would
        // fail the test.
        assertTrue(shadowOf(main).getLastRequestedPermission() == null
                || shadowOf(main).getLastRequestedPermission().requestCode != 170);
    }

    @Test
    public void aDownloadTheServerRefusesOrThatHasNoFolderIsReportedAsFailed() throws Exception {
        String[] outcome = new String[1];
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) {
                outcome[0] = "saved";
            }

            public void onDownloading(long total, long sum, int progress) {
            }

            public void onDownloadFailed() {
                outcome[0] = "failed";
            }
        };
        // First failure: with the server down, the listener must hear failed and no file may be
        // left behind.
        server.down = true;
        DownloadUtil.get().download(server.url() + "/download/fenrobex-1.1.0.apk", "download", listener);
        waitFor("the outcome", () -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
        assertFalse(apk.exists());
        server.down = false;

        outcome[0] = null;
        // Second failure: a plain file stands where a folder is needed, so the target directory
        // plain/download cannot be created.
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain");
        assertTrue(plain.createNewFile());
        DownloadUtil.get().download(server.url() + "/download/fenrobex-1.1.0.apk", new File(plain, "download").getPath(), listener);
        waitFor("the outcome", () -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
    }

    @Test
    public void aDownloadThatCannotBeSavedInstallsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // A file occupying the download path blocks the folder, so saving must fail; the two
        // settle calls let the download and its callbacks run before the checks for no file, no
        // installer and no progress dialog left showing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download").createNewFile());
        takeTheUpdate();
        settle();
        settle();
        assertFalse(apk.exists());
        assertNull(installer());
        assertTrue(progress() == null || !progress().isShowing());
    }
}
