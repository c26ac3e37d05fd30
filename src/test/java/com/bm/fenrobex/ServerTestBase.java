package com.bm.fenrobex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.OkHttpTools;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.LoginInfor;
import com.fenrobex.base.utils.MemberModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.bluemobi.dylan.http.Http;
import stubserver.StubServer;

/** Starts the stand-in server in-process for each test and points the app at it through the setting app.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** The seed member. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Signs the seed member in as LoginActivity does on success (the member and login info in LocatData). */
    protected MemberModel login() throws Exception {
        String body = Http.getApiService(ApiService.class).login("Cas", "Login", PHONE, PASSWORD)
                .toBlocking().first().string();
        MemberModel member = JSON.parseObject(body).getJSONObject("data").toJavaObject(MemberModel.class);
        LoginInfor infor = new LoginInfor();
        infor.setPhone(PHONE);
        infor.setPass(PASSWORD);
        LocatData.Init().putLoginInfor(infor);
        LoginUtils.putMember(member);
        return member;
    }

    /** Opens a screen the way the app starts it, and lets its first answers arrive. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Runs the main looper for a while, the clock moving on, until no request of the app is in flight and nothing
     * is left to run, so that answers and posted work have arrived.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        for (int i = 0; (i < 8 || quiet < 3) && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(25);
            boolean idle = OkHttpTools.getOkHttp().getClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Runs the main looper until the condition holds and the answers in flight have arrived, or fails after 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                settle();
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The screen that was started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts the screen shows, joined by " | ". */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
