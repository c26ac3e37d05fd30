/*
 * Checks the start and home jobs against the test server through Main and the screens it starts.
 * The tests change server.db under its lock, then read results from started intents, shown
 * dialogs, toasts, web view addresses and visible texts. The start-ad test carries state across
 * screens: Main saves the ad, then two openings of Welcome show it. Several tests begin logged out
 * and call login partway through, so the same tile is checked both without and with a member.
 */
package com.bm.engine.dylan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.engine.WelcomeActivity;
import com.bm.engine.base.AppData;
import com.bm.engine.dylan.home.RepairLatLngListActivity;
import com.bm.engine.dylan.main.HomeFragment;
import com.bm.engine.dylan.main.MallBrandFragment;
import com.bm.engine.dylan.main.MineFragment;
import com.bm.engine.dylan.main.PostFragment;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.dylan.post.PostsInfoActivity;
import com.bm.engine.dylan.repair.AddRepairActivity;
import com.bm.engine.ui.WebActivity;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.ui.home.AdvWebActivity;
import com.bm.engine.ui.home.ChooseCityActivity;
import com.bm.engine.ui.mine.MessageActivity;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.maintain.AddMaintainActivity;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.SharedTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import de.greenrobot.event.EventBus;

/** The start and home jobs: start ad, red dot, version check, double back, and the home tab's parts. */
public class HomeTest extends ServerTestBase {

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
     * Gives the started class name; the intent must name a component.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    @Test
    public void theStartAdIsSavedAndTheNextWelcomeShowsItCountingDown() throws Exception {
        synchronized (server.db) {
            server.db.data.put("startAd", "startad9");
        }
        String url = server.url() + "/img/startad9.png";
        open(MainActivity.class);
        // Main saves both the ad address and a downloaded copy, so the wait needs the file on
        // disk, not just the address.
        waitFor("the new start ad to be saved", () -> url.equals(LocatData.Init().getAdUrl())
                && LocatData.Init().getAdPath() != null && new File(LocatData.Init().getAdPath()).exists());
        // Marks the first run as done, so Welcome is the screen that shows the ad.
        new SharedTools(RuntimeEnvironment.getApplication(), "").setObject(AppData.IS_FRIST, "1");
        while (nextStarted() != null) {
            // Main's own requests (permissions) are not the welcome's
        }
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // With a saved ad, the ad image replaces the plain welcome image.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ivAdv).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_welcome).getVisibility());
        TextView tvAdv = welcome.findViewById(R.id.tvAdv);
        List<String> seen = new ArrayList<>();
        Intent[] next = new Intent[1];
        // Records each distinct label while polling, and stops once the welcome screen starts
        // something.
        waitFor("the countdown to end", () -> {
            String t = tvAdv.getText().toString();
            if (!t.isEmpty() && !seen.contains(t)) {
                seen.add(t);
            }
            return (next[0] = nextStarted()) != null;
        });
        // Each second is shown once, in order, before Main starts.
        assertEquals("[3, 2, 1]", seen.toString());
        assertEquals(MainActivity.class.getName(), started(next[0]));

        welcome = open(WelcomeActivity.class);
        // Tapping the label skips the rest of the countdown.
        welcome.findViewById(R.id.tvAdv).performClick();
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void theMessageRedDotReachesTheHomeAndMineTabs() throws Exception {
        // Clears sticky events so a dot posted in an earlier test cannot make this one pass.
        EventBus.getDefault().removeAllStickyEvents();
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The dot shows because the test member has unread messages on the server.
        waitFor("the dot on home", () -> tab(main, HomeFragment.class).findViewById(R.id.tvTips).getVisibility() == View.VISIBLE);
        ((RadioButton) main.findViewById(R.id.tab_rb_5)).performClick();
        settle();
        assertEquals(View.VISIBLE, tab(main, MineFragment.class).findViewById(R.id.tvTips).getVisibility());

        // Marks every message as read for member 100.
        synchronized (server.db) {
            JSONArray read = new JSONArray();
            for (JSONObject message : server.db.rows("messages")) {
                read.add(message.getString("messageId"));
            }
            server.db.find("members", "memberId", "100").put("readMessages", read);
        }
        // Pausing and resuming makes Main ask again; both dots must become INVISIBLE, not GONE.
        controller.pause().resume();
        waitFor("the dots to go", () -> tab(main, HomeFragment.class).findViewById(R.id.tvTips).getVisibility() == View.INVISIBLE
                && tab(main, MineFragment.class).findViewById(R.id.tvTips).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aNewerVersionOffersTheDownloadAndTheSameVersionSaysNothing() throws Exception {
        open(MainActivity.class);
        waitFor("the update offer", () -> offer() != null);
        List<TextView> texts = new ArrayList<>();
        textViews(offer().getWindow().getDecorView(), texts);
        // The server offers a newer version, and the first text in the dialog is its message.
        assertEquals("检测到新版本1.1.0\n确定要升级吗?", texts.get(0).getText().toString());

        // Forgets the dialogs shown so far so the old offer cannot be found again.
        ShadowDialog.reset();
        synchronized (server.db) {
            // With version_num 1 the server no longer reports a newer version, so no offer may
            // appear.
            server.db.one("version").getJSONObject("user").put("version_num", 1);
        }
        open(MainActivity.class);
        settle();
        assertNull(offer());
    }

    /**
     * Returns the first iOSTwoButtonDialog that is still showing, or null.
     */
    private static Dialog offer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof iOSTwoButtonDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void twoBacksWithinTwoSecondsExit() {
        MainActivity main = open(MainActivity.class);
        // Three idle seconds put any earlier press outside the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        // One second later, the second press falls inside the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SecurityManager before = System.getSecurityManager();
        // Allows every check except exit, which becomes a SecurityException carrying the status;
        // this way the app's System.exit call can be seen without ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally so that later tests run without it.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theCarouselOpensAWebAdAndAGoodsAd() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The carousel view holds its ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) tab(main, HomeFragment.class).findViewById(R.id.ivCycle)).getChildAt(0);
        waitFor("the ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Only the first two of the three ads are clicked: a web ad with its page address, and a
        // goods ad with goods id 1.
        String[] expected = {AdvWebActivity.class.getName() + " " + server.url() + "/shop/app/singlepage/getSinglepageInfor?pageCode=HDZX",
                MallDetailsActivity.class.getName() + " 1"};
        for (int i = 0; i < expected.length; i++) {
            pager.setCurrentItem(i, false);
            settle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The page on screen is the child whose left edge equals the pager's scroll
                // position, for example 0 on page one.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).performClick();
                }
            }
            Intent next = nextStarted();
            assertEquals(expected[i], started(next) + " " + next.getStringExtra("IntentKey.KEY"));
            if (i == 0) {
                AdvWebActivity web = open(AdvWebActivity.class, next);
                // The ad screen loads exactly the address passed under IntentKey.KEY.
                assertEquals(next.getStringExtra("IntentKey.KEY"), shadowOf((WebView) web.findViewById(R.id.wvGG)).getLastLoadedUrl());
                assertTrue(texts(web).contains("广告详情"));
            }
        }
    }

    @Test
    public void theHotGoodsStripAndHotPostsOpenTheirDetails() throws Exception {
        MainActivity main = open(MainActivity.class);
        View home = tab(main, HomeFragment.class);
        waitFor("hot goods and posts", () -> texts(main).contains("液压主泵") && texts(main).contains("保养周期分享"));
        GridView strip = home.findViewById(R.id.gvGoods);
        // The strip holds four hot goods.
        assertEquals(4, strip.getAdapter().getCount());
        strip.getChildAt(0).performClick();
        Intent goods = nextStarted();
        assertEquals(MallDetailsActivity.class.getName() + " 1", started(goods) + " " + goods.getStringExtra("IntentKey.KEY"));

        ListView posts = home.findViewById(R.id.lvPost);
        // Clicks ll_root inside the first row; the post reaches PostsInfoActivity as a PostModel
        // under IntentKey.DATA.
        posts.getChildAt(0).findViewById(R.id.ll_root).performClick();
        Intent post = nextStarted();
        assertEquals(PostsInfoActivity.class.getName(), started(post));
        assertEquals("保养周期分享", ((PostModel) post.getSerializableExtra("IntentKey.DATA")).getPostTitle());
    }

    @Test
    public void theCityComesFromTheLocationOrIsChosenFromTheList() throws Exception {
        MainActivity main = open(MainActivity.class);
        TextView city = tab(main, HomeFragment.class).findViewById(R.id.tv_location);
        // The first city shown comes from the location.
        assertEquals("北京市", city.getText().toString());
        city.performClick();
        // The city list is opened for a result.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), started(request.intent));

        ChooseCityActivity choose = open(ChooseCityActivity.class, request.intent);
        ListView list = choose.findViewById(R.id.lv);
        waitFor("the cities", () -> list.getChildCount() > 1);
        // Picks the last visible row labelled 上海市.
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvRegion)).getText().toString().equals("上海市")) {
                row = i;
            }
        }
        list.performItemClick(list.getChildAt(row), row, row);
        assertTrue(choose.isFinishing());
        // Hands the chooser's result code and intent to Main by hand, since the two screens were
        // opened separately.
        shadowOf(main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("上海市", city.getText().toString());
    }

    @Test
    public void theTilesAskForLoginThenOpenTheirScreensAndSwitchTabs() throws Exception {
        MainActivity main = open(MainActivity.class);
        View home = tab(main, HomeFragment.class);
        // While logged out, each of these three tiles opens login instead of its own screen.
        for (int id : new int[]{R.id.ll_repair, R.id.ll_maintain, R.id.rlMsg}) {
            click(home, id);
            assertEquals(LoginActivity.class.getName(), started(nextStarted()));
        }
        click(home, R.id.flSearch);
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), started(search));
        // Search is opened with true under IntentKey.KEY.
        assertTrue(search.getBooleanExtra("IntentKey.KEY", false));

        // The repairers' map opens without a login.
        click(home, R.id.ll_repair_latlng);
        Intent map = nextStarted();
        assertEquals(RepairLatLngListActivity.class.getName(), started(map));
        RepairLatLngListActivity repairers = open(RepairLatLngListActivity.class, map);
        waitFor("the repairers' markers", () -> texts(repairers).contains("王师傅") && texts(repairers).contains("李师傅"));

        login();
        click(home, R.id.ll_repair);
        assertEquals(AddRepairActivity.class.getName(), started(nextStarted()));
        click(home, R.id.ll_maintain);
        Intent maintain = nextStarted();
        // The maintenance screen receives the member id under "userId".
        assertEquals(AddMaintainActivity.class.getName() + " 100", started(maintain) + " " + maintain.getStringExtra("userId"));
        click(home, R.id.ivMsg);
        assertEquals(MessageActivity.class.getName(), started(nextStarted()));

        // The mall tile switches Main to the mall tab; the first tab is then picked again so the
        // home tiles are on screen for the community tile.
        click(home, R.id.rlMall);
        assertTrue(tab(main, MallBrandFragment.class).isShown());
        ((RadioButton) main.findViewById(R.id.tab_rb_1)).performClick();
        settle();
        click(home, R.id.rlComm);
        assertTrue(tab(main, PostFragment.class).isShown());
    }

    @Test
    public void aSinglePageShowsThePageOfEachCodeItsCallersPass() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Each code's title is read from the server's pages, so the test follows the server data
        // rather than fixed titles.
        for (String code : new String[]{"ZCXY", "SHBZ", "FPXZ", "JFGZ", "CJWT", "SYBZ", "FWCN", "FYSM", "SGFee"}) {
            String title;
            synchronized (server.db) {
                title = server.db.one("pages").getJSONObject(code).getString("title");
            }
            JumpUtils.singlePage(main, title, code);
            WebActivity web = open(WebActivity.class, nextStarted());
            WebView page = web.findViewById(R.id.wvGG);
            // Waits until the web view has loaded some address.
            waitFor("page " + code, () -> shadowOf(page).getLastLoadedUrl() != null);
            assertTrue(texts(web).contains(title));
            // Fetches the loaded address and reads the whole body as one token using the \A
            // delimiter; that body must contain the page title.
            try (Scanner in = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), StandardCharsets.UTF_8.name())) {
                assertTrue(code, in.useDelimiter("\\A").next().contains(title));
            }
        }
    }

    /**
     * Walks depth first, a view before its children, so texts.get(0) in the version test is the
     * first text in tree order.
     */
    private static void textViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
