// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Db.money;
import static stubserver.Db.num;
import static stubserver.Db.obj;

/**
 * Goods orders: confirm (from the cart or one goods), place, pay (only by balance/points or a zero amount: the payment
 * services are stand-ins that never pay), list, detail, cancel, receive, evaluate, after-sales.
 * States: 1 待付款, 2 待发货, 3 待收货, 4 待评价, 5 交易成功, 6 交易取消.
 */
public class OrderApi implements Area {
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.api("Order", "Order_an_OrderGoodsConfirm", this::goodsConfirm);
        s.api("Order", "Order_an_OrderCartConfirm", this::cartConfirm);
        s.api("Order", "Order_an_AddCartOrder", r -> place(r, true));
        s.api("Order", "Order_an_AddGoodsOrder", r -> place(r, false));
        s.entry("/app/goodsOrder/getPayZeroMoney", this::payZero);
        s.api("Order", "Order_an_OrderList", this::list);
        s.api("Order", "Order_an_OrderInfo", r -> obj("order_info", order(mine(r))));
        s.api("Order", "Order_an_CancelOrder", this::cancel);
        s.api("Order", "Order_an_UpdateOrderState", this::receive);
        s.api("Order", "Order_an_AddOrderGoodsComment", this::evaluate);
        s.api("Order", "Order_an_AddReturnGoods", this::returnGoods);
        s.api("Order", "Order_an_ReturnGoodsList", this::returnList);
        s.entry("/app/goodsReturn/getAppGoodsReturnList", this::returnPage);
        s.entry("/app/goodsOrder/getGoodsOrderNumber", this::counts);
    }

    /** What the confirm screen needs besides the goods: freights, points, balance, default address. */
    JSONObject confirmBase(JSONObject m, double goodsMoney) {
        JSONObject d = db.one("delivery");
        JSONObject o = obj("expressPrice", d.getString("expressPrice"), "consignPrice", d.getString("consignPrice"),
                "freightMoney", d.getString("expressPrice"), "integral", String.valueOf(m.getIntValue("integral")),
                "deductionIntegral", deductible(m, goodsMoney), "balance", money(num(m.get("balance"))));
        JSONObject addr = null;
        for (JSONObject a : db.where("addresses", "memberId", m.get("memberId"))) if (addr == null || a.getIntValue("isDefault") == 1) addr = a;
        o.put("user_address", addr == null ? null : db.address(addr));
        return o;
    }

    /** Points usable on an order: at most a tenth of the goods money (100 points = 1 yuan). */
    static int deductible(JSONObject m, double goodsMoney) {
        return Math.min(m.getIntValue("integral"), (int) Math.floor(goodsMoney * 10));
    }

    JSONObject item(JSONObject g, int count) {
        JSONObject o = db.goods(g);
        o.put("buyCount", String.valueOf(count));
        return o;
    }

    static void stock(JSONObject g, int count) {
        if (g.getIntValue("isOnSale") != 1) throw new Fail(g.getString("goodsName") + "已下架");
        if (count < 1) throw new Fail("请选择购买数量");
        if (g.getIntValue("stock") < count) throw new Fail(g.getString("goodsName") + "库存不足");
    }

    Object goodsConfirm(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject g = db.goodsRow(r.p("goodsId"));
        int num = r.i("num", 1);
        stock(g, num);
        double money = num(g.get("price")) * num;
        JSONObject o = confirmBase(m, money);
        JSONArray l = new JSONArray();
        l.add(item(g, num));
        o.put("goodsId", g.get("goodsId"));
        o.put("goodsNum", String.valueOf(num));
        o.put("goods_info", l);
        o.put("goods_price", money(money));
        return o;
    }

    Object cartConfirm(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        double money = 0;
        int count = 0;
        JSONArray l = new JSONArray();
        for (JSONObject c : cartRows(m, r.need("cartIds", "请选择商品"))) {
            JSONObject g = db.goodsRow(c.getString("goodsId"));
            stock(g, c.getIntValue("buyCount"));
            money += num(g.get("price")) * c.getIntValue("buyCount");
            count += c.getIntValue("buyCount");
            l.add(item(g, c.getIntValue("buyCount")));
        }
        JSONObject o = confirmBase(m, money);
        o.put("cartId", r.p("cartIds"));
        o.put("cart_goods", l);
        o.put("cart_total_amount", money(money));
        o.put("goods_price", money(money));
        o.put("goodsNum", String.valueOf(count));
        return o;
    }

    List<JSONObject> cartRows(JSONObject m, String ids) {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject c = db.find("carts", "cartId", id.trim());
            if (c == null || !Db.eq(c.get("memberId"), m.get("memberId"))) throw new Fail("购物车中没有该商品");
            l.add(c);
        }
        return l;
    }

    /** Places the order; the server works out every amount. Answers orderId, orderNo and orderMoney (what is left to pay). */
    Object place(Req r, boolean fromCart) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject addr = db.get("addresses", "addressId", r.need("addressId", "请选择收货地址"), "请选择收货地址");
        List<JSONObject> carts = new ArrayList<>();
        List<Object[]> lines = new ArrayList<>();
        if (fromCart) {
            carts = cartRows(m, r.need("cartIds", "请选择商品"));
            for (JSONObject c : carts) lines.add(new Object[]{db.goodsRow(c.getString("goodsId")), c.getIntValue("buyCount")});
        } else {
            lines.add(new Object[]{db.goodsRow(r.p("goodsId")), r.i("goodsNum", 1)});
        }
        double goodsMoney = 0;
        for (Object[] l : lines) {
            stock((JSONObject) l[0], (Integer) l[1]);
            goodsMoney += num(((JSONObject) l[0]).get("price")) * (Integer) l[1];
        }
        int way = r.i("deliveryWay", 1);
        JSONObject d = db.one("delivery");
        double freight = way == 1 ? num(d.get("expressPrice")) : way == 2 ? num(d.get("consignPrice")) : 0;
        int points = r.i("useIntegral", 0);
        if (points < 0 || points > deductible(m, goodsMoney)) throw new Fail("积分抵扣超出可用积分");
        double pointMoney = points / 100.0;
        if (r.p("integralMoney") != null && Math.abs(r.d("integralMoney", 0) - pointMoney) > 0.001) throw new Fail("积分抵扣金额不符");
        double balance = r.d("useBalance", 0);
        if (balance < 0 || balance > num(m.get("balance")) + 0.001) throw new Fail("余额不足");
        balance = Math.min(balance, goodsMoney + freight - pointMoney);
        double pay = Math.max(0, goodsMoney + freight - pointMoney - balance);
        String invoiceId = r.p("memberInvoiceId");
        if (invoiceId != null && !invoiceId.isEmpty() && !"0".equals(invoiceId)) db.get("invoices", "member_invoice_id", invoiceId, "发票不存在");

        String id = db.id();
        JSONObject o = db.insert("orders", obj("orderId", id, "orderNo", db.number("GO", id), "memberId", m.get("memberId"),
                "orderStatus", 1, "goodsMoney", money(goodsMoney), "freightMoney", money(freight), "useIntegral", String.valueOf(points),
                "integralMoney", money(pointMoney), "useBalance", money(balance), "totalMoney", money(goodsMoney + freight), "orderMoney", money(pay),
                "deliveryWay", String.valueOf(way), "buyerNote", r.p("note"), "memberInvoiceId", invoiceId,
                "receiverName", addr.get("contacterName"), "receiverPhone", addr.get("phone"), "receiverAddress", Db.fullAddress(addr),
                "payWay", "", "payTime", "", "logisticsNo", "", "ctime", Db.now(), "mtime", Db.now(), "items", new JSONArray()));
        for (Object[] l : lines) {
            JSONObject g = (JSONObject) l[0];
            int n = (Integer) l[1];
            g.put("stock", g.getIntValue("stock") - n);
            g.put("sellNumber", g.getIntValue("sellNumber") + n);
            o.getJSONArray("items").add(obj("itemId", db.id(), "goodsId", g.get("goodsId"), "goodsName", g.get("goodsName"),
                    "price", g.get("price"), "buyCount", n, "isReturn", "0", "isComment", "0"));
        }
        for (JSONObject c : carts) db.remove("carts", c);
        if (points > 0) db.points(m, -points, "订单抵扣 " + o.getString("orderNo"));
        if (balance > 0) db.balance(m, -balance, "订单支付 " + o.getString("orderNo"));
        if (pay <= 0) paid(o, "3");
        return obj("orderId", id, "orderNo", o.get("orderNo"), "orderMoney", money(pay), "totalMoney", o.get("totalMoney"));
    }

    /** The order is paid (payWay 1 WeChat, 2 Alipay, 3 balance): it waits for delivery, and the member earns points. */
    void paid(JSONObject o, String payWay) {
        o.put("orderStatus", 2);
        o.put("payWay", payWay);
        o.put("payTime", Db.now());
        o.put("mtime", Db.now());
        JSONObject m = db.member(o.getString("memberId"));
        int earned = (int) Math.floor(num(o.get("goodsMoney")));
        if (earned > 0) db.points(m, earned, "购物赠送 " + o.getString("orderNo"));
        HomeApi.notify(db, o.getString("memberId"), "订单支付成功", "订单" + o.getString("orderNo") + "已支付，等待发货。");
    }

    /** The warehouse ships a paid order (nothing in the app does this; tests and the README run call it). */
    public static void ship(Db db, String orderId) {
        JSONObject o = db.get("orders", "orderId", orderId, "订单不存在");
        if (o.getIntValue("orderStatus") != 2) throw new Fail("订单不是待发货状态");
        o.put("orderStatus", 3);
        o.put("logisticsNo", "SF" + orderId);
        o.put("stime", Db.now());
        HomeApi.notify(db, o.getString("memberId"), "订单已发货", "订单" + o.getString("orderNo") + "已发货，快递单号SF" + orderId + "。");
    }

    /** An order whose amount left to pay is zero is paid here; any other is refused. */
    Object payZero(Req r) {
        JSONObject o = db.get("orders", "orderNo", r.p("orderNo"), "订单不存在");
        if (o.getIntValue("orderStatus") != 1) throw new Fail("订单已支付或已取消");
        if (num(o.get("orderMoney")) > 0) throw new Fail("订单需支付¥" + o.getString("orderMoney"));
        paid(o, r.p("payWay") == null ? "3" : r.p("payWay"));
        return null;
    }

    JSONObject mine(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject o = db.get("orders", "orderId", r.p("orderId"), "订单不存在");
        if (!Db.eq(o.get("memberId"), m.get("memberId"))) throw new Fail("订单不存在");
        return o;
    }

    /** An order as OrderModel / OrderDetailData. */
    JSONObject order(JSONObject o) {
        JSONObject out = Db.pick(o, "orderId", "orderNo", "memberId", "goodsMoney", "freightMoney", "useIntegral", "integralMoney",
                "useBalance", "totalMoney", "orderMoney", "deliveryWay", "buyerNote", "receiverName", "receiverPhone", "receiverAddress",
                "payWay", "payTime", "logisticsNo", "ctime", "mtime", "stime");
        out.put("orderStatus", o.getIntValue("orderStatus"));
        // The detail shows "积分抵扣" as money ("-￥"), so the answer carries the points' worth there.
        out.put("useIntegral", o.get("integralMoney"));
        JSONArray goods = new JSONArray();
        int count = 0;
        for (Object x : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) x;
            JSONObject g = db.find("goods", "goodsId", it.get("goodsId"));
            JSONObject row = Db.pick(it, "itemId", "goodsId", "goodsName", "price", "buyCount", "isReturn", "isComment");
            row.put("goodsImage", g == null ? "" : db.goods(g).getString("mainImageUrl"));
            row.put("mainImageUrl", row.get("goodsImage"));
            goods.add(row);
            count += it.getIntValue("buyCount");
        }
        out.put("order_goods", goods);
        out.put("count", count);
        return out;
    }

    Object list(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        String st = r.p("orderStatus");
        JSONArray l = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : MallApi.reversed(db.where("orders", "memberId", m.get("memberId")))) {
            int s = o.getIntValue("orderStatus");
            if ("payment".equals(st) && s != 1) continue;
            if ("received".equals(st) && s != 2 && s != 3) continue;
            if ("evaluated".equals(st) && s != 4) continue;
            all.add(o);
        }
        for (JSONObject o : Db.page(all, r.i("pageNo", 1), r.i("pageSize", 10))) l.add(order(o));
        return obj("order_list", l);
    }

    /** type "cancel": an unpaid order is cancelled; its stock, points and balance go back. */
    Object cancel(Req r) {
        JSONObject o = mine(r);
        if (!"cancel".equals(r.p("type"))) throw new Fail("操作类型错误");
        if (o.getIntValue("orderStatus") != 1) throw new Fail("只能取消待付款的订单");
        JSONObject m = db.member(o.getString("memberId"));
        for (Object x : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) x;
            JSONObject g = db.goodsRow(it.getString("goodsId"));
            g.put("stock", g.getIntValue("stock") + it.getIntValue("buyCount"));
            g.put("sellNumber", g.getIntValue("sellNumber") - it.getIntValue("buyCount"));
        }
        if (o.getIntValue("useIntegral") > 0) db.points(m, o.getIntValue("useIntegral"), "订单取消退还 " + o.getString("orderNo"));
        if (num(o.get("useBalance")) > 0) db.balance(m, num(o.get("useBalance")), "订单取消退还 " + o.getString("orderNo"));
        o.put("orderStatus", 6);
        o.put("mtime", Db.now());
        return null;
    }

    /** type "receipt": a shipped order is received and waits for evaluation. */
    Object receive(Req r) {
        JSONObject o = mine(r);
        if (!"receipt".equals(r.p("type"))) throw new Fail("操作类型错误");
        if (o.getIntValue("orderStatus") != 3) throw new Fail("订单尚未发货");
        o.put("orderStatus", 4);
        o.put("mtime", Db.now());
        return null;
    }

    JSONObject itemOf(JSONObject o, String itemId) {
        for (Object x : o.getJSONArray("items")) if (Db.eq(((JSONObject) x).get("itemId"), itemId)) return (JSONObject) x;
        throw new Fail("订单商品不存在");
    }

    /** Rates one goods of a received order; when every goods is rated the order is done. */
    Object evaluate(Req r) {
        JSONObject o = mine(r);
        if (o.getIntValue("orderStatus") != 4) throw new Fail("订单不是待评价状态");
        JSONObject it = itemOf(o, r.p("itemId"));
        if ("1".equals(it.getString("isComment"))) throw new Fail("该商品已评价");
        String content = r.need("content", "请输入评价内容");
        int star = r.i("star", 5);
        if (star < 1 || star > 5) throw new Fail("请选择评分");
        db.insert("goodsComments", obj("commentId", db.id(), "goodsId", it.get("goodsId"), "memberId", o.get("memberId"), "star", star,
                "commentText", content, "ctime", Db.now()));
        it.put("isComment", "1");
        boolean all = true;
        for (Object x : o.getJSONArray("items")) all &= "1".equals(((JSONObject) x).getString("isComment"));
        if (all) o.put("orderStatus", 5);
        return null;
    }

    /** An after-sales request (returnType "1" return, "2" exchange) for one goods of a received order. */
    Object returnGoods(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject order = null, it = null;
        for (JSONObject o : db.where("orders", "memberId", m.get("memberId"))) {
            for (Object x : o.getJSONArray("items")) {
                if (Db.eq(((JSONObject) x).get("itemId"), r.p("itemId"))) {
                    order = o;
                    it = (JSONObject) x;
                }
            }
        }
        if (it == null) throw new Fail("订单商品不存在");
        int s = order.getIntValue("orderStatus");
        if (s != 3 && s != 4 && s != 5) throw new Fail("该订单不能申请售后");
        // A request still waiting for review (returnStatus 0) may be sent again (AfterSalesActivity); it replaces the old one.
        JSONObject pending = null;
        for (JSONObject x : db.where("returns", "itemId", it.get("itemId"))) if (x.getIntValue("returnStatus") == 0) pending = x;
        if ("1".equals(it.getString("isReturn")) && pending == null) throw new Fail("该商品已申请售后");
        int n = r.i("returnGoodsnum", 0);
        if (n < 1 || n > it.getIntValue("buyCount")) throw new Fail("申请数量不正确");
        String msg = r.need("returnMessage", "请输入问题描述");
        JSONArray imgs = new JSONArray();
        for (String k : r.files.keySet()) {
            for (byte[] b : r.files.get(k)) {
                String name = "return" + db.id();
                db.uploads.put(name, b);
                imgs.add(name);
            }
        }
        if (pending != null) db.remove("returns", pending);
        String id = db.id();
        // As ReturnOrderModel reads them: returnNumber is the order's number, orderNo the after-sales service number.
        db.insert("returns", obj("returnId", id, "returnNumber", order.get("orderNo"), "memberId", m.get("memberId"), "orderId", order.get("orderId"),
                "orderNo", db.number("SH", id), "itemId", it.get("itemId"), "goodsId", it.get("goodsId"), "goodsName", it.get("goodsName"),
                "returnGoodsnum", n, "returnType", r.p("returnType"), "returnMessage", msg, "images", imgs, "returnStatus", 0, "ctime", Db.now()));
        it.put("isReturn", "1");
        return null;
    }

    /** An after-sales request as ReturnOrderModel. */
    JSONObject ret(JSONObject x) {
        JSONObject o = Db.pick(x, "returnId", "returnNumber", "orderId", "orderNo", "itemId", "goodsId", "goodsName", "returnGoodsnum",
                "returnType", "returnMessage", "returnStatus", "ctime");
        JSONObject g = db.find("goods", "goodsId", x.get("goodsId"));
        String img = g == null ? "" : db.goods(g).getString("mainImageUrl");
        o.put("goodsImage", img);
        o.put("count", x.get("returnGoodsnum"));
        // The order's goods line (what ApplyAfterActivity needs to send the request again): its item and bought count.
        JSONObject order = db.find("orders", "orderId", x.get("orderId"));
        int bought = order == null ? x.getIntValue("returnGoodsnum") : itemOf(order, x.getString("itemId")).getIntValue("buyCount");
        JSONArray goods = new JSONArray();
        goods.add(obj("itemId", x.get("itemId"), "goodsId", x.get("goodsId"), "goodsName", x.get("goodsName"), "goodsImage", img,
                "buyCount", bought));
        o.put("order_goods", goods);
        return o;
    }

    List<JSONObject> returnsOf(String memberId) {
        return MallApi.reversed(db.where("returns", "memberId", memberId));
    }

    Object returnList(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject x : Db.page(returnsOf(m.getString("memberId")), r.i("pageNo", 1), r.i("pageSize", 10))) l.add(ret(x));
        return obj("return_goods_list", l);
    }

    /** The old paged form: {firstPage, lastPage, list}. */
    Object returnPage(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        List<JSONObject> all = returnsOf(m.getString("memberId"));
        int page = r.i("pageNumber", 1);
        JSONArray l = new JSONArray();
        for (JSONObject x : Db.page(all, page, 10)) l.add(ret(x));
        return obj("firstPage", page <= 1, "lastPage", page * 10 >= all.size(), "list", l);
    }

    /** The mine tab's badges: "to pay,to receive,to evaluate,after-sales". */
    Object counts(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        int[] c = new int[4];
        for (JSONObject o : db.where("orders", "memberId", m.get("memberId"))) {
            int s = o.getIntValue("orderStatus");
            if (s == 1) c[0]++;
            if (s == 2 || s == 3) c[1]++;
            if (s == 4) c[2]++;
        }
        for (JSONObject x : db.where("returns", "memberId", m.get("memberId"))) if (x.getIntValue("returnStatus") == 0) c[3]++;
        return c[0] + "," + c[1] + "," + c[2] + "," + c[3];
    }
}
