/*
 * Exercises the order screens end to end under Robolectric against the stub server held in
 * server.db. Each test seeds orders through the base class helpers or direct api() calls, opens an
 * activity with an intent, taps views, then waits with waitFor or settle until the screen and the
 * server rows agree. Every direct read or write of server.db here is done inside synchronized
 * (server.db). The paging tests rely on pages of ten: a pull for the next page while server.down
 * is set must come back empty-handed, and the same pull after it is cleared must bring the missing
 * rows.
 */
package com.bm.engine.dylan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.ShopTestBase;
import com.bm.engine.dylan.buy.ShopCarActivity;
import com.bm.engine.ui.WebActivity;
import com.bm.engine.ui.mall.ShoppingPayActivity;
import com.bm.engine.ui.mall.bean.ShopCarOrderOkModel;
import com.bm.engine.ui.myorder.AfterSalesActivity;
import com.bm.engine.ui.myorder.ProgresSelectActivity;
import com.bm.engine.ui.myorder.adapter.OrderEvaluateAdapter;
import com.bm.engine.ui.myorder.bean.OrderModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.bluemobi.dylan.http.RequestParameter;
import okhttp3.RequestBody;
import stubserver.OrderApi;

/** The mine tab's order entries, the order list and detail, evaluation and after-sales (on a tall screen). */
@Config(qualifiers = "w400dp-h2000dp")
public class OrdersTest extends ShopTestBase {

    /**
     * Builds an explicit intent against the Robolectric application context, so no activity has to
     * be running to address a screen.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Takes the item id of the first line item in the order's server row; the evaluation and
     * after-sales calls address goods by this item id, not by the order id.
     */
    private String itemOf(String orderId) {
        return row(orderId).getJSONArray("items").getJSONObject(0).getString("itemId");
    }

    /**
     * Files a comment straight through the API rather than through the evaluation screen, so an
     * order is already evaluated before any list is opened.
     */
    private void evaluate(String orderId) throws Exception {
        call(api().addOrderGoodsComment("Order", "Order_an_AddOrderGoodsComment", me, orderId, "3", "5", "好", itemOf(orderId)));
    }

    /**
     * Wraps a plain string as a request body for the multipart returnGoods call, which takes every
     * field as a RequestBody.
     */
    private static RequestBody part(String s) {
        return RequestParameter.getRequestBody(s);
    }

    /** The list row showing this order, scrolled to. */
    private static View rowOf(ListView lv, String orderId) {
        // Scans adapter items rather than child views, because a ListView only holds views for
        // visible rows; setSelection scrolls the match into view so shown can return its laid-out
        // row, and an unknown id fails the test instead of returning null.
        for (int p = 0; p < lv.getCount(); p++) {
            if (((OrderModel) lv.getItemAtPosition(p)).getOrderId().equals(orderId)) {
                lv.setSelection(p);
                return shown(lv, p);
            }
        }
        throw new AssertionError("order not listed: " + orderId);
    }

    private OrderDetailsActivity detail(String orderId) {
        // The order id travels under the "IntentKey.KEY" extra.
        return open(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("IntentKey.KEY", orderId));
    }

    @Test
    public void mineTabShowsTheBadgesAndOpensTheListsByStatus() throws Exception {
        // One order each in the unpaid, shipped and received states, so the pay, receipt and
        // evaluation badges should each read "1".
        String unpaid = order("3", 1, "0");
        shipped();
        received();
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_rb_5)).performClick();
        // The badges fill in only after the tab's request returns, so the check is polled; it
        // passes only when all three badge views read exactly "1".
        waitFor("the badges", () -> {
            for (int badge : new int[]{R.id.tvMinePayTips, R.id.tvMineReceiptTips, R.id.tvMineEvaTips}) {
                if (!"1".equals(text(main.getWindow().getDecorView(), badge))) {
                    return false;
                }
            }
            return true;
        });
        // Paired by index: the all-orders row must start the list with flag 4, the pay entry with
        // 0, the receipt entry with 2 and the evaluation entry with 3.
        int[] entries = {R.id.rl_all, R.id.tvMinePay, R.id.tvMineReceipt, R.id.tvMineEva};
        int[] flags = {4, 0, 2, 3};
        Intent list = null;
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            list = started(OrderListActivity.class);
            assertEquals(flags[i], list.getIntExtra("flag", -1));
        }
        // The pay entry is clicked again so its flag-0 intent can actually be opened; only the
        // unpaid order qualifies, so the list holds exactly one row.
        click(main, R.id.tvMinePay);
        OrderListActivity toPay = open(OrderListActivity.class, started(OrderListActivity.class));
        ListView lv = toPay.findViewById(R.id.lvCommon);
        assertEquals(1, lv.getCount());
        assertTrue(texts(toPay).contains("订单号: " + row(unpaid).getString("orderNo")));
    }

    @Test
    public void orderListPagesPaysCancelsReceivesAndBuysAgain() throws Exception {
        // Nine orders plus the received, shipped and unpaid ones make twelve, so with flag 4 page
        // 1 shows ten and page 2 should add the remaining two.
        for (int i = 0; i < 9; i++) {
            order("5", 1, "0");
        }
        String done = received();
        evaluate(done);
        String sent = shipped();
        String unpaid = order("3", 1, "0");
        OrderListActivity list = open(OrderListActivity.class, intent(OrderListActivity.class).putExtra("flag", 4));
        ListView lv = list.findViewById(R.id.lvCommon);
        assertEquals(10, lv.getCount());
        server.down = true;                                    // page 2 fails, and is asked for again
        // onFooterLoad is called directly on the list's pull view instead of simulating a drag;
        // settle lets the failing request finish before the server comes back.
        list.onFooterLoad(list.abCommon);
        settle();
        server.down = false;
        list.onFooterLoad(list.abCommon);
        // The retry must ask for page 2 again, so the count reaches 12 rather than staying at 10.
        waitFor("page 2", () -> lv.getCount() == 12);
        // A third pull finds no further page and must only show the last-page toast.
        list.onFooterLoad(list.abCommon);
        assertEquals("已经是最后一页了", lastToast());

        // rowOf is looked up afresh before each click, so the click lands on the row currently
        // bound to that order even after the list has been reloaded.
        click(rowOf(lv, unpaid), R.id.tvOrderListRight);       // 立即支付
        // The pay screen receives a ShopCarOrderOkModel under "IntentKey.DATA"; its order number
        // must match the server row's orderNo.
        ShopCarOrderOkModel toPay = (ShopCarOrderOkModel) started(ShoppingPayActivity.class).getSerializableExtra("IntentKey.DATA");
        assertEquals(row(unpaid).getString("orderNo"), toPay.getOrderNo());
        click(rowOf(lv, unpaid), R.id.tvOrderListLeft);        // 取消订单
        // Each action goes through a confirmation dialog; afterwards the server status is expected
        // to be 6 for the cancelled order and 4 for the received one.
        confirmDialog();
        waitFor("the cancel", () -> status(unpaid) == 6);
        click(rowOf(lv, sent), R.id.tvOrderListRight);         // 确认收货
        confirmDialog();
        waitFor("the receipt", () -> status(sent) == 4);
        // Position 0 is selected on every poll so the cancelled order's row, with its status text
        // and goods name, is laid out for texts to read.
        waitFor("the list again", () -> {
            lv.setSelection(0);
            return texts(list).contains("交易取消 | 机油滤芯");
        });

        click(rowOf(lv, done), R.id.tvOrderListRight);         // 再次购买
        final Intent[] cart = new Intent[1];
        // Buy-again does not start the cart at once, so nextStarted is polled; the one-element
        // array holds the intent because a lambda can only write through an effectively final
        // holder.
        waitFor("the cart", () -> (cart[0] = nextStarted()) != null);
        assertEquals(ShopCarActivity.class.getName(), cart[0].getComponent().getClassName());
        // The cart must be opened with "IntentKey.KEY" set to false; the default of true makes a
        // missing extra fail the check.
        assertTrue(!cart[0].getBooleanExtra("IntentKey.KEY", true));
        ShopCarActivity again = open(ShopCarActivity.class, cart[0]);
        assertTrue(texts(again).contains("机油滤芯 | 45.00 | x 1"));
    }

    @Test
    public void unpaidOrderDetailPaysOrCancels() throws Exception {
        String id = order("3", 2, "0");
        OrderDetailsActivity detail = detail(id);
        String shown = texts(detail);
        // The order has two pieces, so the detail must show the status, order number and consignee
        // line plus a two-piece count; the shown text is the assertion message, so a failure
        // prints what was on screen.
        assertTrue(shown, shown.contains("待付款 | " + row(id).getString("orderNo") + " | 张三") && shown.contains("共2件"));
        assertEquals("100.00", text(detail.getWindow().getDecorView(), R.id.tvOrderMoney));
        click(detail, R.id.tvOrderDetailRight);                // 立即支付
        ShopCarOrderOkModel toPay = (ShopCarOrderOkModel) started(ShoppingPayActivity.class).getSerializableExtra("IntentKey.DATA");
        // The detail's money view and the pay model's order money must both read 100.00.
        assertEquals("100.00", toPay.getOrderMoney());
        click(detail, R.id.tvOrderDetailLeft);                 // 取消订单
        confirmDialog();
        waitFor("cancelled", () -> status(id) == 6 && texts(detail).contains("交易取消"));
        // After the cancel, goods "3" on the server is expected to hold a stock of 200.
        synchronized (server.db) {
            assertEquals(200, server.db.goodsRow("3").getIntValue("stock"));
        }
    }

    @Test
    public void detailReceivesThenEvaluatesAndBuysAgain() throws Exception {
        // Walks one shipped order through receipt, evaluation and buying again on a single detail
        // screen, which must update its status text after each step without being reopened.
        String id = shipped();
        OrderDetailsActivity detail = detail(id);
        assertTrue(texts(detail).contains("待收货"));
        click(detail, R.id.tvOrderDetailRight);                // 确认收货
        confirmDialog();
        waitFor("received", () -> texts(detail).contains("待评价"));
        ListView goods = detail.findViewById(R.id.lvOrderDetail);
        // The evaluate button sits in the first goods row of the detail's list, and its intent
        // must carry that order's first item id.
        click(shown(goods, 0), R.id.bt_evlute);
        Intent evaluate = started(OrderEvaluateActivity.class);
        assertEquals(itemOf(id), evaluate.getStringExtra("itemId"));
        OrderEvaluateActivity form = open(OrderEvaluateActivity.class, evaluate);
        assertTrue(texts(form).contains("机油滤芯"));
        ((RatingBar) form.findViewById(R.id.rating_1)).setRating(4);
        ((EditText) form.findViewById(R.id.edtContent)).setText("很耐用");
        // Submitting four stars and text should close the form and leave the detail offering
        // buy-again; the stored comment row is then found by its text.
        click(form, R.id.layTop_right_tv);                     // 提交评价
        waitFor("the evaluation", () -> form.isFinishing() && texts(detail).contains("再次购买"));
        JSONObject comment;
        synchronized (server.db) {
            comment = server.db.find("goodsComments", "commentText", "很耐用");
        }
        // The stored comment keeps the rating as star 4, and the order status moves on to 5, shown
        // as completed.
        assertEquals(4, comment.getIntValue("star"));
        assertEquals(5, status(id));
        assertTrue(texts(detail).contains("交易完成"));
        click(detail, R.id.tvOrderDetailRight);                // 再次购买
        final Intent[] cart = new Intent[1];
        waitFor("the cart", () -> (cart[0] = nextStarted()) != null);
        assertEquals(ShopCarActivity.class.getName(), cart[0].getComponent().getClassName());
    }

    @Test
    public void returnFromTheOrderGoodsUpToTheBoughtCountWithAPicture() throws Exception {
        String id = order("3", 3, "145");
        synchronized (server.db) {
            // The order is shipped directly on the stub and then received through the API, so the
            // detail shows the refund button without any screen work.
            OrderApi.ship(server.db, id);
        }
        call(api().updateOrderState("Order", "Order_an_UpdateOrderState", me, id, "receipt"));
        OrderDetailsActivity detail = detail(id);
        // The refund button in the first goods row passes the bought quantity, 3, as goodNumber,
        // which the apply screen uses as its upper limit.
        click(shown(detail.findViewById(R.id.lvOrderDetail), 0), R.id.bt_refund);
        Intent intent = started(ApplyAfterActivity.class);
        assertEquals(3, intent.getIntExtra("goodNumber", 0));
        ApplyAfterActivity apply = open(ApplyAfterActivity.class, intent);
        assertTrue(texts(apply).contains("您最多可提交的数量为3个"));
        // Four presses of add must leave the count at 3: the count stops at the bought quantity
        // instead of passing it.
        for (int i = 0; i < 4; i++) {
            click(apply, R.id.ivbAdd);
        }
        assertEquals("3", text(apply.getWindow().getDecorView(), R.id.tvCount));
        // This choice is stored as returnType "2", as checked below.
        click(apply, R.id.dg_prompt_right);                    // 换货

        GridView pictures = apply.findViewById(R.id.sv_post_buy_images);
        // Tapping the first tile of the picture grid opens a popup sheet whose child 1 is the
        // album choice.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        ViewGroup sheet = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.getChildAt(1).performClick();                    // 从相册选择
        // A three-byte file in the cache directory is handed back as the picked picture by
        // answering the activity the sheet started for a result.
        File picture = new File(apply.getCacheDir(), "leak.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        settle();
        ((EditText) apply.findViewById(R.id.edtMark)).setText("油封漏油");
        click(apply, R.id.btn_submit);
        // Submitting finishes the apply screen; the return row must record three goods, type "2"
        // and one image, and the order item's isReturn flag must become "1".
        waitFor("the request", () -> apply.isFinishing());
        JSONObject request;
        synchronized (server.db) {
            request = server.db.find("returns", "orderId", id);
        }
        assertEquals(3, request.getIntValue("returnGoodsnum"));
        assertEquals("2", request.getString("returnType"));
        assertEquals(1, request.getJSONArray("images").size());
        assertEquals("1", row(id).getJSONArray("items").getJSONObject(0).getString("isReturn"));
    }

    @Test
    public void afterSalesListsTheRequestsOpensOneAndShowsTheProgress() throws Exception {
        String id = received();
        // Files one return request directly through the multipart API for the first item of a
        // received order, with no picture parts, so the after-sales list has something to show.
        call(api().returnGoods(part("Order"), part("Order_an_AddReturnGoods"), part("sign"), part(me), part(itemOf(id)),
                part("1"), part("1"), part("滤芯破损"), part("0"), new HashMap<String, RequestBody>()));
        AfterSalesActivity after = open(AfterSalesActivity.class, intent(AfterSalesActivity.class));
        assertTrue(texts(after).contains("待审核"));
        assertTrue(texts(after).contains("机油滤芯"));
        assertTrue(texts(after).contains("订单号: " + row(id).getString("orderNo")));
        // The right-hand button on the first after-sales row reapplies with the same item id;
        // after submitting, the member must still have exactly one return row, now carrying the
        // new message.
        click(shown(after.findViewById(R.id.lvCommon), 0), R.id.tvOrderListRight);   // 重新申请
        Intent again = started(ApplyAfterActivity.class);
        assertEquals(itemOf(id), again.getStringExtra("itemId"));
        ApplyAfterActivity apply = open(ApplyAfterActivity.class, again);
        ((EditText) apply.findViewById(R.id.edtMark)).setText("换一个新的");
        click(apply, R.id.btn_submit);
        waitFor("the request again", () -> apply.isFinishing());
        String service;
        synchronized (server.db) {
            List<JSONObject> requests = server.db.where("returns", "memberId", me);
            assertEquals(1, requests.size());
            assertEquals("换一个新的", requests.get(0).getString("returnMessage"));
            // The request's orderNo serves as the service number, which the progress screen must
            // show with its SH prefix.
            service = requests.get(0).getString("orderNo");
        }
        click(after, R.id.tv_help);
        // The help link opens the web screen with the key "SHBZ".
        assertEquals("SHBZ", started(WebActivity.class).getStringExtra("IntentKey.KEY"));
        click(after, R.id.tv_progress);
        ProgresSelectActivity progress = open(ProgresSelectActivity.class, started(ProgresSelectActivity.class));
        assertTrue(texts(progress).contains("已提交申请，等待审核"));
        assertTrue(service.startsWith("SH") && texts(progress).contains("服务单号: " + service));
    }

    @Test
    public void paidOrderIsNotCancelledAndAnEvaluationNeedsStarsAndText() throws Exception {
        String id = order("3", 1, "0");
        OrderDetailsActivity detail = detail(id);
        synchronized (server.db) {
            // The status changes on the server after the detail has loaded, so the screen still
            // offers cancel; the server must refuse, the refusal toast must appear and the status
            // must stay 2.
            row(id).put("orderStatus", 2);                     // paid meanwhile
        }
        click(detail, R.id.tvOrderDetailLeft);
        confirmDialog();
        waitFor("the refusal", () -> "只能取消待付款的订单".equals(lastToast()));
        assertEquals(2, status(id));

        String received = received();
        // Opens the evaluation form directly with the extras the detail screen would pass to it.
        OrderEvaluateActivity form = open(OrderEvaluateActivity.class, intent(OrderEvaluateActivity.class)
                .putExtra("orderId", received).putExtra("goodsId", "3").putExtra("itemId", itemOf(received))
                .putExtra("goodsName", "机油滤芯"));
        // With no stars the submit is refused first; with stars but no text it is refused again,
        // and neither attempt changes the order status (4) or the item's isComment flag ("0").
        click(form, R.id.layTop_right_tv);
        assertEquals("请选择评价星级", lastToast());
        ((RatingBar) form.findViewById(R.id.rating_1)).setRating(5);
        click(form, R.id.layTop_right_tv);
        assertEquals("请输入评价内容", lastToast());
        assertEquals(4, status(received));
        assertEquals("0", row(received).getJSONArray("items").getJSONObject(0).getString("isComment"));
    }

    @Test
    public void afterSalesAndProgressAskAgainForAFailedPage() throws Exception {
        String id = received();
        call(api().returnGoods(part("Order"), part("Order_an_AddReturnGoods"), part("sign"), part(me), part(itemOf(id)),
                part("1"), part("1"), part("滤芯破损"), part("0"), new HashMap<String, RequestBody>()));
        synchronized (server.db) {
            JSONObject first = server.db.find("returns", "orderId", id);
            // Eleven copies of the first return row, each with a suffixed returnId, give twelve
            // requests: ten on page 1 and two on page 2.
            for (int i = 2; i <= 12; i++) {
                JSONObject copy = JSONObject.parseObject(first.toJSONString());
                copy.put("returnId", first.getString("returnId") + "-" + i);
                server.db.insert("returns", copy);
            }
        }
        AfterSalesActivity after = open(AfterSalesActivity.class, intent(AfterSalesActivity.class));
        ListView requests = after.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> requests.getAdapter().getCount() == 10);
        // The first footer pull runs while the server is down; only the second, after it is back,
        // must bring the missing page, and a third reports the last page.
        server.down = true;
        footer(after);
        server.down = false;
        footer(after);
        waitFor("the failed page", () -> requests.getAdapter().getCount() == 12);
        footer(after);
        assertEquals("已经是最后一页了", lastToast());

        // The progress list is fed from the same twelve returns and pages the same way.
        ProgresSelectActivity progress = open(ProgresSelectActivity.class, intent(ProgresSelectActivity.class));
        ListView steps = progress.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> steps.getAdapter().getCount() == 10);
        server.down = true;
        footer(progress);
        server.down = false;
        // A second failure of a different kind: the request reaches the server but gets an error
        // answer. Only the third pull, after the id is restored, must bring page 2, so neither
        // kind of failure may skip the page.
        synchronized (server.db) {
            server.db.member(me).put("memberId", "away");   // the server answers an error
        }
        footer(progress);
        synchronized (server.db) {
            server.db.member("away").put("memberId", me);
        }
        footer(progress);
        waitFor("the failed page", () -> steps.getAdapter().getCount() == 12);
    }

    @Test
    public void aReusedReviewRowReportsOnlyForItsNewGoods() throws Exception {
        // The adapter is built by hand: position 0 holds five stars and one text, position 1 holds
        // 5 - 3 * 1 = 2 stars and another text.
        OrderEvaluateAdapter adapter = new OrderEvaluateAdapter(RuntimeEnvironment.getApplication());
        List<GoodsModel> goods = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GoodsModel g = new GoodsModel();
            g.setGoodsName("滤芯" + i);
            g.setStart(5 - 3 * i);
            g.setEvaluate(i == 0 ? "好" : "一般");
            goods.add(g);
        }
        adapter.setList(goods);
        List<String> events = new ArrayList<>();
        adapter.setAdpListener((data, type, position) -> events.add(position + " " + type + " " + data));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The view made for position 0 is passed back as convertView for position 1, as a ListView
        // recycles rows. Later edits must be reported only with position 1 (text as type 2, rating
        // as type 1 with 4.0), and rebinding itself must report nothing.
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        ((EditText) row.findViewById(R.id.edtContent)).setText("还行");
        ((RatingBar) row.findViewById(R.id.rating_1)).setRating(4);
        assertEquals(Arrays.asList("1 2 还行", "1 1 4.0"), events);
    }

    /** Pulls the list's footer, as a user does for the next page. */
    private static void footer(Activity screen) throws Exception {
        // footerLoading is not public on the pull view, so it is found by reflection on the view's
        // runtime class and made accessible; getDeclaredMethod looks only at that class, not its
        // superclasses.
        View pull = screen.findViewById(R.id.abCommon);
        java.lang.reflect.Method m = pull.getClass().getDeclaredMethod("footerLoading");
        m.setAccessible(true);
        m.invoke(pull);
        settle();
    }
}
