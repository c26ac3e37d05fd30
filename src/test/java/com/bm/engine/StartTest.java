/*
 * Follows the app's start chain from the launcher intent: the splash, then the guide pages on a
 * first run or the welcome screen on later runs, then Main. The first test runs the chain twice in
 * one process, so the guide's start button has to leave a record that turns the second pass into
 * the welcome. The other tests check Main's tabs, and that destroying Main while the mine tab's
 * requests are held back throws nothing on any thread.
 */
package com.bm.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.main.HomeFragment;
import com.bm.engine.dylan.main.MallBrandFragment;
import com.bm.engine.dylan.main.SarFragment;
import com.bm.engine.dylan.main.PostFragment;
import com.bm.engine.user.LoginActivity;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The start chain from the launcher, first run and next run, and Main's tabs. */
public class StartTest extends ServerTestBase {

    private Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Checks that the launcher points at the splash, waits for its next start, and requires the
     * splash to have finished itself so that back cannot return to it.
     */
    private Intent afterSplash() throws Exception {
        Intent launch = launcher();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = open(SplashActivity.class, launch);
        final Intent[] next = new Intent[1];
        waitFor("the splash to move on", () -> (next[0] = nextStarted()) != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideThenMainAndNextRunTheWelcome() throws Exception {
        // Nothing has marked a first run yet, so the splash leads to the guide.
        Intent guide = afterSplash();
        assertEquals(WelcomePageActivity.class.getName(), guide.getComponent().getClassName());
        ActivityController<WelcomePageActivity> pages = Robolectric.buildActivity(WelcomePageActivity.class, guide).setup();
        ViewPager pager = pages.get().findViewById(R.id.welcome_circle_pager);
        // The start button is on the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        pages.recreate(); // as on rotation: the system makes the pages anew
        settle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". After
        // recreate this is the restored fragment, so its button must work without the instance
        // that was lost.
        Fragment last = pages.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.welcome_circle_pager + ":" + (pager.getAdapter().getCount() - 1));
        last.getView().findViewById(R.id.start_btn).performClick();
        // From the guide, the button goes straight to Main without passing through the welcome
        // screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Intent welcome = afterSplash();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        open(WelcomeActivity.class, welcome);
        final Intent[] next = new Intent[1];
        waitFor("the welcome to move on", () -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void leavingMainBeforeTheMineTabsAnswersArriveCrashesNothing() throws Exception {
        login();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread instead of ending the run; the old handler
        // is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            synchronized (server.db) { // the server holds its answers until the screen is gone
                ((RadioButton) main.get().findViewById(R.id.tab_rb_5)).performClick();
                // Runs the click's queued work so the requests are on their way before the
                // activity is destroyed.
                shadowOf(Looper.getMainLooper()).idle();
                main.pause().stop().destroy();
            }
            // Once the lock is released the server answers, and the callbacks now land on a
            // destroyed screen.
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list's text puts any caught crash into the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void mainSwitchesItsTabsAndTheMineTabAsksForLogin() throws Exception {
        MainActivity main = open(MainActivity.class);
        Class<?>[] shown = {HomeFragment.class, SarFragment.class, MallBrandFragment.class, PostFragment.class};
        int[] tabs = {R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4};
        // Walking from the fourth tab back to the first means the first tab is checked after being
        // left, not only in its opening state.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            settle();
            assertEquals(shown[i], visibleFragment(main).getClass());
        }
        ((RadioButton) main.findViewById(R.id.tab_rb_5)).performClick();
        settle();
        // Without a login, the mine tab starts the login screen instead of showing itself.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
