/*
 * Drives the cart, order-confirmation and payment screens under Robolectric against the stub
 * server, checking both what the screens show and what the server's tables hold afterwards. Each
 * test signs in the seed member through the base class, seeds cart lines or orders through the
 * same API calls the app makes, then opens screens with open and steps them with click and settle.
 * When one screen starts another, the test catches it with started or requested, opens it itself
 * and, for pickers, hands the result back with answer. Reads and writes of server.db happen inside
 * synchronized (server.db), the same lock the base class takes.
 */
package com.bm.engine.dylan.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.ShopTestBase;
import com.bm.engine.dylan.my.invoice.InvoiceListActivity;
import com.bm.engine.dylan.order.OrderDetailsActivity;
import com.bm.engine.ui.mall.ChooseAddressActivity;
import com.bm.engine.ui.mall.ShoppingPayActivity;
import com.bm.engine.ui.mall.ShoppingPaySuccessActivity;
import com.bm.engine.ui.mall.bean.ShopCarOrderOkModel;
import com.bm.engine.view.wheel.CustomWheelView;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.ShopCarOrderModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Db;

/** The cart, the order confirmation and the payment screens (on a tall screen, so that whole lists show). */
@Config(qualifiers = "w400dp-h2000dp")
public class CartOrderTest extends ShopTestBase {

    /**
     * Adds num of the goods to the signed-in member's cart through the server's AddCart call; call
     * fails the test unless the answer's status is 1.
     */
    private void addToCart(String goodsId, int num) throws Exception {
        call(api().addCart("Goods", "AddCart", me, goodsId, num));
    }

    /**
     * Opens a fresh cart screen each time, so it shows the cart lines the server holds at that
     * moment.
     */
    private ShopCarActivity cart() throws Exception {
        return open(ShopCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCarActivity.class));
    }

    /**
     * The server's cart lines for the member, read under the server.db lock; waitFor polls this to
     * see when a save or delete made on the screen has reached the server.
     */
    private List<JSONObject> carts() {
        synchronized (server.db) {
            return server.db.where("carts", "memberId", me);
        }
    }

    /** The cart's rows all chosen and settled: the confirm screen as the cart opens it. */
    private ShopConfrimOrderActivity settledCart() throws Exception {
        ShopCarActivity cart = cart();
        // All lines are chosen before the settle button is pressed: with nothing chosen the cart
        // only toasts 请选择商品 and starts no screen, as settleNeedsChosenGoodsInStockAndOnSale
        // checks.
        click(cart, R.id.ac_product_cart_rb_all);
        click(cart, R.id.ac_product_cart_tv_balance);
        Intent confirm = started(ShopConfrimOrderActivity.class);
        // The cart opens the confirm screen with IntentKey.KEY true; buyNow below opens the same
        // screen with false.
        assertTrue(confirm.getBooleanExtra("IntentKey.KEY", false));
        return open(ShopConfrimOrderActivity.class, confirm);
    }

    /** Buy now as MallDetailsActivity does it. */
    private ShopConfrimOrderActivity buyNow(String goodsId, int num, double price) throws Exception {
        // The server's confirm call gets the total as price × num (45 × 1 = 45 for one 机油滤芯), and
        // its data is read into the model the confirm screen takes under IntentKey.DATA.
        ShopCarOrderModel model = call(api().buy("Order", "Order_an_OrderGoodsConfirm", me, goodsId, price * num, num))
                .toJavaObject(ShopCarOrderModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopConfrimOrderActivity.class)
                .putExtra("IntentKey.DATA", model).putExtra("IntentKey.KEY", false);
        return open(ShopConfrimOrderActivity.class, intent);
    }

    @Test
    public void cartChangesCountsDeletesAndSettles() throws Exception {
        // Row 0 turns out to be 柴油滤芯 at 58.00 × 2, the line added second, and row 1 is 机油滤芯 at
        // 45.00 × 1; choosing row 0 alone gives 2 × 58 = 116.00.
        addToCart("3", 1);
        addToCart("5", 2);
        ShopCarActivity cart = cart();
        ListView lv = cart.findViewById(R.id.lvShoppingSalesEvalute);
        assertEquals(2, lv.getCount());
        assertTrue(texts(cart).contains("柴油滤芯 | 58.00 | x 2"));
        click(shown(lv, 0), R.id.item_product_cart_ib_select);
        assertEquals("116.00", text(cart.getWindow().getDecorView(), R.id.ac_product_cart_tv_sum));

        click(cart, R.id.layTop_right_tv);                       // 编辑
        click(shown(lv, 0), R.id.item_product_cart_ib_increase); // 3 × 58
        click(shown(lv, 1), R.id.item_product_cart_ib_increase); // 2 × 45, chosen too
        click(shown(lv, 1), R.id.item_product_cart_ib_reduce);   // back to 1
        // Only chosen lines count toward the sum: 3 × 58 + 1 × 45 = 174 + 45 = 219.00.
        assertEquals("219.00", text(cart.getWindow().getDecorView(), R.id.ac_product_cart_tv_sum));
        click(cart, R.id.layTop_right_tv);                       // 完成 saves the counts
        // The counts reach the server only after 完成 and not at once, so the test polls for
        // buyCount 3 rather than checking straight away.
        waitFor("the counts saved", () -> carts().stream().anyMatch(c -> c.getIntValue("buyCount") == 3));

        click(cart, R.id.layTop_right_tv);
        click(shown(lv, 0), R.id.item_product_cart_ib_select);   // only 机油滤芯 stays chosen
        click(cart, R.id.ac_product_cart_tv_balance);            // 删除
        // The server having one line left and the 删除完成 toast are awaited together before the list
        // is checked.
        waitFor("the row deleted", () -> carts().size() == 1 && "删除完成".equals(lastToast()));
        // The line left is 柴油滤芯 (goodsId 5) with its saved count of 3, which the settle below
        // carries.
        assertEquals("5", carts().get(0).getString("goodsId"));
        assertEquals(1, lv.getCount());

        click(cart, R.id.layTop_right_tv);
        click(cart, R.id.ac_product_cart_rb_all);
        click(cart, R.id.ac_product_cart_tv_balance);            // 结算
        Intent confirm = started(ShopConfrimOrderActivity.class);
        ShopCarOrderModel model = (ShopCarOrderModel) confirm.getSerializableExtra("IntentKey.DATA");
        // 174.00 is the remaining line's 3 × 58, and that line's buyCount is passed as "3".
        assertEquals("174.00", model.getGoods_price());
        assertEquals("3", model.getCart_goods().get(0).getBuyCount());
    }

    @Test
    public void settleNeedsChosenGoodsInStockAndOnSale() throws Exception {
        // With no line chosen (here there are none at all), the settle button only toasts.
        ShopCarActivity empty = cart();
        click(empty, R.id.ac_product_cart_tv_balance);
        assertEquals("请选择商品", lastToast());

        addToCart("4", 1);                                       // 履带板: none in stock
        addToCart("6", 1);
        synchronized (server.db) {
            server.db.goodsRow("6").put("isOnSale", 0);          // taken off sale since
        }
        ShopCarActivity cart = cart();
        ListView lv = cart.findViewById(R.id.lvShoppingSalesEvalute);
        // Row 1 is 履带板, the line added first, and row 0 is the off-sale goods 6; choosing the
        // out-of-stock line blocks settling with a toast.
        click(shown(lv, 1), R.id.item_product_cart_ib_select);
        click(cart, R.id.ac_product_cart_tv_balance);
        assertEquals("请删除无货商品后再进行结算", lastToast());

        click(shown(lv, 1), R.id.item_product_cart_ib_select);
        click(shown(lv, 0), R.id.item_product_cart_ib_select);
        click(cart, R.id.ac_product_cart_tv_balance);            // only off-sale goods: they are removed
        waitFor("the off-sale row removed", () -> carts().size() == 1);
        assertEquals("有1件商品已下架，已被移除", lastToast());
        assertEquals("4", carts().get(0).getString("goodsId"));
        // Removing the off-sale line does not go on to the confirm screen: no screen is started.
        assertNull(nextStarted());
    }

    @Test
    public void confirmFromTheCartTakesAddressWayInvoicePointsBalanceAndNote() throws Exception {
        // A second, non-default address and invoice 9 are seeded for the member so the pickers
        // have something to choose; the confirm screen first shows the seed default address (张三).
        synchronized (server.db) {
            server.db.insert("addresses", Db.obj("addressId", "2", "memberId", me, "contacterName", "李四", "phone", "13700000000",
                    "provinceName", "上海市", "cityName", "上海市", "areaName", "浦东新区", "address", "世纪大道1号", "isDefault", 0));
            server.db.insert("invoices", Db.obj("member_invoice_id", "9", "memberId", me, "invoiceType", "1",
                    "invoiceText", "某某工程公司", "ctime", Db.now()));
        }
        addToCart("3", 2);
        ShopConfrimOrderActivity confirm = settledCart();
        String shown = texts(confirm);
        // Two 机油滤芯 at 45.00 give ￥90.00 of goods, ￥10.00 freight and a total of 90 + 10 = 100.00.
        assertTrue(shown, shown.contains("张三") && shown.contains("￥90.00") && shown.contains("￥10.00") && shown.contains("共2件"));
        assertEquals("100.00", text(confirm.getWindow().getDecorView(), R.id.tvOrderMoney));

        click(confirm, R.id.rlShoppingConfirmOrderAddress);
        Intent request = requested(confirm, ChooseAddressActivity.class);
        // The confirm screen asks the address list for a pick with IntentKey.KEY "1"; the test
        // opens that request itself, taps row 1 (李四) and returns its result.
        assertEquals("1", request.getStringExtra("IntentKey.KEY"));
        ChooseAddressActivity choose = open(ChooseAddressActivity.class, request);
        shown(choose.findViewById(R.id.lv_mangeraddress), 1).performClick();
        answer(confirm, request, choose);

        click(confirm, R.id.rel_choose);                         // the way: 同域配送
        // The way sheet's wheel is turned to item 1 directly before 完成 is pressed; the order row
        // later records this choice as deliveryWay "2".
        View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CustomWheelView) find(wheel, CustomWheelView.class)).setCurrentItem(1);
        withText(wheel, "完成").performClick();
        settle();

        click(confirm, R.id.rel_bill);
        request = requested(confirm, InvoiceListActivity.class);
        InvoiceListActivity invoices = open(InvoiceListActivity.class, request);
        // The click goes to ll_content inside the invoice row, not to the row itself.
        shown(invoices.findViewById(R.id.lv), 0).findViewById(R.id.ll_content).performClick();
        answer(confirm, request, invoices);

        click(confirm, R.id.ckIntegral);                         // 800 points: 8.00
        ((EditText) confirm.findViewById(R.id.edtBalance)).setText("20");
        ((EditText) confirm.findViewById(R.id.edtMark)).setText("周末送货");
        // settle lets the screen react to the typed balance and note before its text is read.
        settle();
        shown = texts(confirm);
        assertTrue(shown, shown.contains("李四") && shown.contains("同域配送") && shown.contains("某某工程公司")
                && shown.contains("-￥8.00") && shown.contains("-￥20.00"));
        assertEquals("82.00", text(confirm.getWindow().getDecorView(), R.id.tvOrderMoney));

        // Submitting finishes the confirm screen and starts the payment screen with the 82.00
        // still to pay.
        click(confirm, R.id.tvShoppingConfirmOrdersTJDD);
        waitFor("the order", () -> confirm.isFinishing());
        ShopCarOrderOkModel toPay = (ShopCarOrderOkModel) started(ShoppingPayActivity.class).getSerializableExtra("IntentKey.DATA");
        assertEquals("82.00", toPay.getOrderMoney());
        // The order row carries every choice made above; it stays at orderStatus 1 because money
        // is left to pay, and the member's cart lines are gone.
        JSONObject o = row(toPay.getOrderId());
        assertEquals("李四", o.getString("receiverName"));
        assertEquals("2", o.getString("deliveryWay"));
        assertEquals("9", o.getString("memberInvoiceId"));
        assertEquals("周末送货", o.getString("buyerNote"));
        assertEquals("800", o.getString("useIntegral"));
        assertEquals(1, o.getIntValue("orderStatus"));
        assertTrue(carts().isEmpty());
    }

    @Test
    public void buyNowWithPointsAndBalanceOverTheTotalIsPaidAtOnce() throws Exception {
        // One 机油滤芯 bought at once comes to 45.00 + 10.00 freight = 55.00.
        ShopConfrimOrderActivity confirm = buyNow("3", 1, 45);
        EditText balance = confirm.findViewById(R.id.edtBalance);
        // 600 is more than the member's balance, so the screen toasts and empties the field.
        balance.setText("600");
        assertEquals("抵扣金额不能大于余额", lastToast());
        assertEquals("", balance.getText().toString());
        // 56 is over the 55.00 the order costs.
        balance.setText("56");
        assertEquals("抵扣金额不能大于商品价格", lastToast());
        click(confirm, R.id.ckIntegral);                         // 450 points: 4.50
        // With 4.50 in points and 55 typed as balance, nothing is left to pay, shown as 0.00.
        balance.setText("55");
        settle();
        assertTrue(texts(confirm).contains("-￥4.50"));
        assertEquals("0.00", text(confirm.getWindow().getDecorView(), R.id.tvOrderMoney));

        click(confirm, R.id.tvShoppingConfirmOrdersTJDD);
        waitFor("the order", () -> confirm.isFinishing());
        // With nothing to pay, submitting leads to the success screen, which gets the order id
        // under IntentKey.KEY.
        Intent done = started(ShoppingPaySuccessActivity.class);
        String id = done.getStringExtra("IntentKey.KEY");
        JSONObject o = row(id);
        assertEquals(2, o.getIntValue("orderStatus"));
        // Only 55 − 4.50 = 50.50 of balance is taken and the order goes straight to orderStatus 2;
        // 449.50 is 50.50 below a balance of 500.00.
        assertEquals("50.50", o.getString("useBalance"));
        synchronized (server.db) {
            assertEquals("449.50", server.db.member(me).getString("balance"));
        }
        ShoppingPaySuccessActivity success = open(ShoppingPaySuccessActivity.class, done);
        assertTrue(texts(success).contains(o.getString("orderNo")));
        // The success screen's orders button opens the details of the same order id.
        click(success, R.id.tvShoppingSucessCKOrders);
        assertEquals(id, started(OrderDetailsActivity.class).getStringExtra("IntentKey.KEY"));
    }

    @Test
    public void noAddressNoOrder() throws Exception {
        synchronized (server.db) {
            // With every address row removed, the confirm screen shows its empty-address layout
            // and refuses to submit.
            server.db.t("addresses").clear();
        }
        ShopConfrimOrderActivity confirm = buyNow("3", 1, 45);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_addr_null).getVisibility());
        click(confirm, R.id.tvShoppingConfirmOrdersTJDD);
        assertEquals("请选择收货地址", lastToast());
        assertTrue(server.db.t("orders").isEmpty());
        // The screen stays open after the refusal.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
        // A balance of "0" leaves the order unpaid at orderStatus 1, with the full 55.00 (45.00 +
        // 10.00 freight) to pay.
        String id = order("3", 1, "0");
        // The pay screen is opened with a model built here, holding the order's id, number and
        // amount taken from its server row.
        ShopCarOrderOkModel model = new ShopCarOrderOkModel();
        model.setOrderId(id);
        model.setOrderNo(row(id).getString("orderNo"));
        model.setOrderMoney(row(id).getString("orderMoney"));
        ShoppingPayActivity pay = open(ShoppingPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingPayActivity.class).putExtra("IntentKey.DATA", model));
        assertTrue(texts(pay).contains("55.00"));
        click(pay, R.id.tvShoppingConfirmOrdersConfirmPay);
        assertEquals("请选择支付方式", lastToast());
        for (int way : new int[]{R.id.WeChatPay, R.id.AliPay}) {
            // The toast is reset on each round, so the 支付失败 left by WeChat cannot satisfy the wait
            // for Alipay.
            ShadowToast.reset();
            click(pay, way);
            click(pay, R.id.tvShoppingConfirmOrdersConfirmPay);
            // Neither payment completes here; each answers 支付失败 and the order stays at status 1.
            waitFor("the payment's answer", () -> "支付失败".equals(lastToast()));
            assertEquals(1, status(id));
        }
        assertFalse(pay.isFinishing());
    }

    @Test
    public void nothingLeftToPayPaysByBalance() throws Exception {
        String id = order("3", 1, "0");
        synchronized (server.db) {                               // an unpaid order with nothing left to pay
            row(id).put("orderMoney", "0.00");
        }
        ShopCarOrderOkModel model = new ShopCarOrderOkModel();
        model.setOrderId(id);
        model.setOrderNo(row(id).getString("orderNo"));
        model.setOrderMoney("0.00");
        ShoppingPayActivity pay = open(ShoppingPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingPayActivity.class).putExtra("IntentKey.DATA", model));
        // With 0.00 to pay, the balance option is shown, and confirming pays without any way being
        // chosen, unlike the 请选择支付方式 toast in the test above.
        assertTrue(pay.findViewById(R.id.yuePay).isShown());
        click(pay, R.id.tvShoppingConfirmOrdersConfirmPay);
        waitFor("paid", () -> pay.isFinishing());
        assertEquals(2, status(id));
        ShoppingPaySuccessActivity success = open(ShoppingPaySuccessActivity.class, started(ShoppingPaySuccessActivity.class));
        // The success screen shows the order number with 余额 as the way it was paid.
        assertTrue(texts(success).contains(model.getOrderNo() + " | 余额"));
    }
}
