// The start, the host's part: starts the stand-in server, then opens the manifest's launcher activity under
// Robolectric (standing in for the Android host) and runs the looper through the start chain, printing each screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.fenrobex.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        System.out.println("stand-in server: " + server.url());
        try {
            System.out.println("== first run");
            startApp();
            System.out.println("== next run");
            startApp();
        } finally {
            server.stop();
        }
    }

    /** Opens the launcher activity and follows the screens it starts, as a user who waits and taps on. */
    private void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            while (shadowOf(app).getNextStartedActivity() != null) {
                // screens started by the one before are followed already
            }
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                settle(1);
                next = shadowOf(app).getNextStartedActivity();
            }
            print(activity);
            if (next == null) {
                next = finishGuide(activity);
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            intent = next;
        }
        if (activity != null) {
            switchTabs(activity);
            activity.finish();
        }
    }

    /** The guide: the user swipes to its last page and taps the button there. */
    private Intent finishGuide(Activity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle(5);
        ImageButton button = find(pager, ImageButton.class);
        if (button == null) {
            return null;
        }
        System.out.println("  tap the last page's button");
        button.performClick();
        settle(5);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Main: each tab's radio button is checked in turn, and the screen is printed. */
    private void switchTabs(Activity activity) {
        for (int id : new int[]{R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_5}) {
            View tab = activity.findViewById(id);
            if (tab instanceof RadioButton) {
                ((RadioButton) tab).performClick();
                settle(20);
                System.out.println("  tab \"" + ((RadioButton) tab).getText() + "\"");
                Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
                if (opened != null && opened.getComponent() != null) {
                    System.out.println("  opens " + opened.getComponent().getShortClassName());
                    continue;
                }
                print(activity);
            }
        }
    }

    /** Runs the main looper, letting the server's answers arrive, while the clock moves on. */
    private static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(Activity activity) {
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        TextView title = shownTitle(activity.getWindow().getDecorView());
        System.out.println("screen " + activity.getClass().getSimpleName()
                + (title != null && title.getText().length() > 0 ? " \"" + title.getText() + "\"" : ""));
        System.out.println("  shows: " + String.join(" | ", texts));
    }

    /** The title bar of the screen, or of the tab now shown. */
    private static TextView shownTitle(View view) {
        if (view.getId() == R.id.layTop_title && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownTitle(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, Set<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            // A pager of pictures (the guide, the ad carousel) shows no text: its page count stands for it.
            texts.add("[" + ((ViewPager) view).getAdapter().getCount() + " pages]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
