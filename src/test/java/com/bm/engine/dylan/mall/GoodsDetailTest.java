/*
 * Drives the goods detail screen and the screens it opens under Robolectric against the stub
 * server: what it shows, its picture viewer, comment paging, favourite, sharing, and the quantity
 * sheet behind add-to-cart and buy-now. Most tests open a detail through detail, which waits until
 * the server's details are on screen before going on. One test opens the screen while the server
 * is down, to see how the buttons act before any details arrive. Server rows are read under the
 * server.db lock, and favourite and view rows are keyed as memberId/goodsId. Screens the detail
 * starts are caught with started and, where needed, opened by the test.
 */
package com.bm.engine.dylan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.buy.CommoneActivity;
import com.bm.engine.dylan.buy.ShopCarActivity;
import com.bm.engine.dylan.buy.ShopConfrimOrderActivity;
import com.bm.engine.ui.mall.ImagesScanActivity;
import com.bm.engine.ui.mall.bean.GoodsDetailModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.SharedSdkTools;
import com.bm.engine.view.HackyViewPager;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.ShopCarOrderModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.Db;

/** The goods detail: what it shows, its pictures, comments, favourite, share, and the quantity sheet. */
public class GoodsDetailTest extends MallTestBase {

    /**
     * The details load asynchronously; the 已售： label appears only once they are shown, so the
     * caller's clicks come after the screen has its data.
     */
    private MallDetailsActivity detail(String goodsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallDetailsActivity.class).putExtra("IntentKey.KEY", goodsId);
        MallDetailsActivity screen = open(MallDetailsActivity.class, intent);
        waitFor("the details", () -> texts(screen).contains("已售："));
        return screen;
    }

    /**
     * Looks a row up by its key column; view and favourite rows use memberId + "/" + goodsId as
     * that key.
     */
    private JSONObject row(String table, String key) {
        synchronized (server.db) {
            return server.db.find(table, "key", key);
        }
    }

    @Test
    public void detailShowsTheGoodsItsPicturesAndParametersAndRecordsTheView() throws Exception {
        // Signing in first lets the view be recorded under the member's id.
        String me = login().getMemberId();
        MallDetailsActivity screen = detail("1");
        String shown = texts(screen);
        for (String text : new String[]{"液压主泵", "￥3200.00", "已售：35", "商品评价(1)", "泵很好用，压力稳定。"}) {
            assertTrue(shown, shown.contains(text));
        }
        assertNotNull(row("views", me + "/1"));
        // The goods description is a web page loaded with the goods id as a query parameter.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/shop/wx/goods/getGoodsInfor?goodsId=1"));

        // rel_chanshu opens the parameter sheet, whose list rows name the fitting models;
        // btn_success closes it.
        screen.findViewById(R.id.rel_chanshu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView params = sheet.findViewById(R.id.lvDialog);
        assertTrue(rows(params).get(0).contains("CAT320D/CAT336"));
        sheet.findViewById(R.id.btn_success).performClick();

        AdapterView<?> recom = screen.findViewById(R.id.gd_integra);
        assertTrue(rows(recom).get(0).startsWith("液压油"));
        // Tapping a recommendation starts another detail for that goods (7 here) instead of
        // changing this one.
        tap(recom, 0);
        assertEquals("7", started(MallDetailsActivity.class).getStringExtra("IntentKey.KEY"));

        // Tapping picture 1 of the carousel opens the viewer at position 1; its title counts from
        // 1 out of the 2 pictures, " 2/2", and its pager starts on that picture.
        tap((AdapterView<?>) screen.findViewById(R.id.ivCycle), 1);
        Intent pictures = started(ImagesScanActivity.class);
        assertEquals(1, pictures.getIntExtra("position", 0));
        ImagesScanActivity scan = open(ImagesScanActivity.class, pictures);
        assertEquals(" 2/2", scan.getTitle().toString());
        assertEquals(1, ((HackyViewPager) scan.findViewById(R.id.vp_images_scan)).getCurrentItem());
    }

    @Test
    public void commentsArePagedToTheLast() throws Exception {
        // 11 comments plus the one seed comment make the 12 shown in the count.
        synchronized (server.db) {
            for (int i = 0; i < 11; i++) {
                server.db.insert("goodsComments", Db.obj("goodsId", "1", "memberId", "100", "star", 4, "commentText", "评价" + i));
            }
        }
        MallDetailsActivity screen = detail("1");
        assertTrue(texts(screen).contains("商品评价(12)"));
        screen.findViewById(R.id.rel_more_common).performClick();
        Intent intent = started(CommoneActivity.class);
        assertEquals("1", ((GoodsDetailModel) intent.getSerializableExtra("IntentKey.DATA")).getGoodsId());

        // The comment screen is built with a controller so it can be paused and resumed further
        // down.
        ActivityController<CommoneActivity> controller = Robolectric.buildActivity(CommoneActivity.class, intent).setup();
        CommoneActivity comments = controller.get();
        ListView list = comments.findViewById(R.id.lv_list);
        // Pages hold 10 comments, newest first: 评价10, the last one inserted, heads the first page.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        assertTrue(rows(list).get(0).contains("评价10"));
        pull(comments.findViewById(R.id.gvAbPull), false);
        // Pulling up loads the second page of 2; its last row, at index 11, is the seed comment.
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
        assertTrue(rows(list).get(11).contains("泵很好用"));
        // A third pull finds nothing more and only toasts.
        pull(comments.findViewById(R.id.gvAbPull), false);
        waitFor("the last page said", () -> "已经是最后一页了".equals(lastToast()));
        // Pausing and resuming reloads from the first page, so the list drops back to 10 rows.
        controller.pause().resume();
        waitFor("the first page on return", () -> list.getAdapter().getCount() == 10);
        // The comment screen has its own more-comments control, which starts another comment
        // screen with the goods data.
        comments.findViewById(R.id.rel_more_common).performClick();
        assertNotNull(started(CommoneActivity.class).getSerializableExtra("IntentKey.DATA"));
    }

    @Test
    public void favouriteTurnsOnAndOff() throws Exception {
        String me = login().getMemberId();
        MallDetailsActivity screen = detail("2");
        ImageView icon = screen.findViewById(R.id.ivCollect);
        // Each press flips the favourite row on the server and the icon between its two drawables;
        // neither changes at once, so each is awaited.
        screen.findViewById(R.id.rlCollect).performClick();
        waitFor("the favourite", () -> row("favourites", me + "/2") != null);
        waitFor("the icon on", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_collection_selected);
        screen.findViewById(R.id.rlCollect).performClick();
        waitFor("no favourite", () -> row("favourites", me + "/2") == null);
        waitFor("the icon off", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_collection);
    }

    @Test
    public void quantitySheetAddsToTheCartAndBuysNow() throws Exception {
        String me = login().getMemberId();
        MallDetailsActivity screen = detail("3");
        screen.findViewById(R.id.tv_add_shopcar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String shown = shown(sheet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("机油滤芯") && shown.contains("￥45.00"));
        ViewGroup number = sheet.findViewById(R.id.number_button);
        // Two presses on the third child of the number control and one on the first leave the
        // count at 2, as the awaited cart line shows.
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        number.getChildAt(0).performClick();
        sheet.findViewById(R.id.bt_add).performClick();
        waitFor("the cart line", () -> {
            synchronized (server.db) {
                JSONObject line = server.db.find("carts", "memberId", me);
                return line != null && "3".equals(line.getString("goodsId")) && line.getIntValue("buyCount") == 2;
            }
        });
        assertEquals("产品已加入购物车", lastToast());

        // The buy-now button opens the sheet again; after one press on the third child, the
        // confirm screen receives 2 of 机油滤芯, marked as buy-now by IntentKey.KEY false.
        screen.findViewById(R.id.tvShoppingDetailsBuy).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.number_button)).getChildAt(2).performClick();
        sheet.findViewById(R.id.bt_buy).performClick();
        Intent confirm = started(ShopConfrimOrderActivity.class);
        assertFalse(confirm.getBooleanExtra("IntentKey.KEY", true));
        ShopCarOrderModel order = (ShopCarOrderModel) confirm.getSerializableExtra("IntentKey.DATA");
        assertEquals("机油滤芯 2", order.getGoods_info().get(0).getGoodsName() + " " + order.getGoodsNum());

        // For a signed-in member the cart icon starts the cart screen.
        screen.findViewById(R.id.rel_shopcar).performClick();
        started(ShopCarActivity.class);
    }

    @Test
    public void aGuestIsSentToLoginForFavouriteCartAndBuying() throws Exception {
        // With no member signed in, each action starts the login screen instead; buying goes
        // through the sheet first, so its bt_buy is pressed.
        MallDetailsActivity screen = detail("1");
        screen.findViewById(R.id.rlCollect).performClick();
        started(LoginActivity.class);
        screen.findViewById(R.id.rel_shopcar).performClick();
        started(LoginActivity.class);
        screen.findViewById(R.id.tvShoppingDetailsBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_buy).performClick();
        started(LoginActivity.class);
        synchronized (server.db) {
            assertTrue(server.db.rows("favourites").isEmpty());
        }
    }

    @Test
    public void beforeTheDetailsArriveTheCartBuyAndFavouriteWait() throws Exception {
        String me = login().getMemberId();
        // With the server down while the screen opens, its details never load; the server is
        // brought back before the clicks, so any call they made would reach it.
        server.down = true;
        MallDetailsActivity screen = open(MallDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallDetailsActivity.class).putExtra("IntentKey.KEY", "1"));
        server.down = false;
        // None of the three buttons acts before the details arrive: the screen stays open and no
        // favourite row is written.
        for (int id : new int[]{R.id.tv_add_shopcar, R.id.tvShoppingDetailsBuy, R.id.rlCollect}) {
            screen.findViewById(id).performClick();
            settle();
        }
        assertFalse(screen.isFinishing());
        assertNull(row("favourites", me + "/1"));
    }

    @Test
    public void aSuccessfulShareIsReported() throws Exception {
        MallDetailsActivity screen = detail("1");
        screen.findViewById(R.id.iv_share).performClick();
        // No share client is installed here; answer as a platform that has one (ShareTest covers the failures).
        Object onShare = shadowOf((View) ShadowDialog.getLatestDialog().findViewById(R.id.rel_qq)).getOnClickListener();
        // The QQ row's click listener is an inner class of SharedSdkTools, so its this$0 field,
        // Java's field for the enclosing instance, gives the tools object whose onComplete is then
        // called directly.
        Field tools = onShare.getClass().getDeclaredField("this$0");
        tools.setAccessible(true);
        ((SharedSdkTools) tools.get(onShare)).onComplete(ShareSDK.getPlatform(QQ.NAME), 9, new HashMap<String, Object>());
        // A completed share is reported to the server, which raises the goods' shareCount from 0
        // to 1.
        waitFor("the share reported", () -> {
            synchronized (server.db) {
                return server.db.goodsRow("1").getIntValue("shareCount") == 1;
            }
        });
    }
}
