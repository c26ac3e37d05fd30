/*
 * Exercises shared helpers through the screens that use them: copying a file, the countdown, the
 * stored member surviving a restart, and paging the goods list by dragging. The tests rely on the
 * base class: open starts an activity, nextStarted gives the next started intent or null, waitFor
 * waits for a named condition, lastToast and texts read what the user sees, and login signs in the
 * test member. Changes to server.db are made while holding its lock so they do not interleave with
 * the server's own use of it.
 */
package com.bm.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.app.BaseApplication;
import com.bm.engine.base.AppData;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.main.SarFragment;
import com.bm.engine.utils.FileUtil;
import com.bm.engine.utils.ScheduledExecutorServiceEvent;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.MemberModel;
import com.fenrobex.base.utils.SharedTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Rules of the shared classes that the jobs rest on, seen through the screens that use them. */
public class SharedRulesTest extends ServerTestBase {

    /**
     * Returns the root view of the first attached fragment of the given type, or null if none is
     * there.
     */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Waits for any activity start and returns its intent; the one-slot array lets the lambda hand
     * the intent out.
     */
    private Intent next(String what) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void copyingAFileSaysSavedOnlyWhenItWasCopied() throws Exception {
        // from.png has not been written yet, so the first copy has to fail and toast the error.
        File from = new File(RuntimeEnvironment.getApplication().getCacheDir(), "from.png");
        File to = new File(RuntimeEnvironment.getApplication().getCacheDir(), "to.png");
        FileUtil.copyFile(RuntimeEnvironment.getApplication(), from.getPath(), to.getPath());
        assertEquals("文件保存出错！", lastToast());
        Files.write(from.toPath(), "png".getBytes());
        FileUtil.copyFile(RuntimeEnvironment.getApplication(), from.getPath(), to.getPath());
        assertEquals("文件保存成功！", lastToast());
        // The content check shows that the bytes were really copied, not just that the success
        // toast appeared.
        assertEquals("png", new String(Files.readAllBytes(to.toPath())));
    }

    @Test
    public void aNewCountdownReplacesTheRunningOneAndStopsAtZero() throws Exception {
        TextView[] old = {new TextView(RuntimeEnvironment.getApplication()), new TextView(RuntimeEnvironment.getApplication()),
                new TextView(RuntimeEnvironment.getApplication())};
        TextView[] now = {new TextView(RuntimeEnvironment.getApplication()), new TextView(RuntimeEnvironment.getApplication()),
                new TextView(RuntimeEnvironment.getApplication())};
        // The three views are hours, minutes and seconds; the second init, with 1 second, must
        // replace the 7200-second run on the new views.
        ScheduledExecutorServiceEvent.init(7200, old[0], old[1], old[2]);
        ScheduledExecutorServiceEvent.init(1, now[0], now[1], now[2]);
        waitFor("the new countdown", () -> "00:00:00".equals(now[0].getText() + ":" + now[1].getText() + ":" + now[2].getText()));
        // After reaching zero, the seconds view is overwritten and left alone for over a second; a
        // countdown still ticking would write into it again.
        now[2].setText("--");
        Thread.sleep(1200);
        settle();
        assertEquals("--", now[2].getText().toString());
    }

    @Test
    public void theMemberAndLoginAreKeptAcrossARestart() throws Exception {
        MemberModel member = login();
        // Marking the first run as done sends the splash to the welcome screen instead of the
        // guide.
        new SharedTools(RuntimeEnvironment.getApplication(), "").setObject(AppData.IS_FRIST, "1");
        // Closing every activity and then starting from the launcher intent stands for the
        // restart.
        BaseApplication.getInstance().finishAllActivity();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(SplashActivity.class, launch);
        open(WelcomeActivity.class, next("the splash"));
        Intent toMain = next("the welcome");
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, toMain);
        while (nextStarted() != null) {
            // Main's own requests
        }
        ((RadioButton) main.findViewById(R.id.tab_rb_5)).performClick();
        settle();
        // No start here means the mine tab treated the member as logged in rather than asking for
        // login.
        assertNull(nextStarted());
        assertTrue(texts(main).contains(member.getNickname()));
        assertEquals(PHONE, LocatData.Init().getLoginInfor().getPhone());
        // 100 is the test member's id on the server.
        assertEquals("100", LocatData.Init().getMemberId());
    }

    @Test
    public void pullingTheGoodsListDownRefreshesItAndUpAsksForTheNextPage() throws Exception {
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_rb_2)).performClick();
        settle();
        AbPullToRefreshView pull = tab(main, SarFragment.class).findViewById(R.id.abCommon);
        GridView grid = pull.findViewById(R.id.gvCommon);
        waitFor("the goods", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int count = grid.getAdapter().getCount();
        synchronized (server.db) {
            // A copy of the third row with a new id and name, so the refresh has exactly one more
            // goods to show.
            JSONObject goods = (JSONObject) server.db.rows("goods").get(2).clone();
            goods.put("goodsId", "99");
            goods.put("goodsName", "新到斗齿");
            server.db.insert("goods", goods);
        }

        drag(pull, 300);
        waitFor("the refreshed list", () -> grid.getAdapter().getCount() == count + 1);

        // Scrolls half a screen at a time until the grid cannot go lower, at most 20 steps, so the
        // upward drag starts at the footer.
        for (int i = 0; i < 20 && grid.canScrollVertically(1); i++) {
            grid.scrollListBy(grid.getHeight() / 2);
            settle();
        }
        drag(pull, -300);
        // The server has no further page, so the footer load ends in this toast.
        waitFor("the footer load", () -> "已经是最后一页了".equals(lastToast()));
    }

    /** A finger moving down (dy > 0) or up the frame, then lifting. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Four points spaced in thirds of dy; for example, y 400 and dy 300 give 400, 500, 600 and
        // 700. The moves are 20 ms apart and the lift comes at 100 ms.
        float[] ys = {y, y + dy / 3f, y + dy * 2 / 3f, y + dy};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[3], 0));
        settle();
    }
}
