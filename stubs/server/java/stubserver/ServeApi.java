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
 * Repair requests and maintenance bookings: the repairers' map, fault types and shared options, mileage price,
 * maintenance suites and cycles, placing, listing, detail, cancel, the repairman's completion, and the rating.
 * States: 1 待支付, 2 待处理, 3 在处理 (the assigned repairman has opened it), 4 待评价, 5 完成, 6 取消.
 * A service is paid only by balance or a zero amount (the payment services are stand-ins that never pay).
 */
public class ServeApi implements Area {
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.api("Serve", "Serve_an_ServeLonLatList", this::repairers);
        s.api("Serve", "Serve_an_ServeFaultList", r -> obj("fault_list", db.t("faults")));
        s.api("Serve", "Serve_an_ServeCommunal", r -> db.one("communal"));
        s.api("Serve", "Serve_an_GetMileageAmount", this::mileage);
        s.api("Goods", "GetMaintainList", this::suites);
        s.api("Serve", "Serve_an_ServeMaintainCycle", this::cycle);
        s.api("Serve", "Serve_an_AddServeRepair", this::addRepair);
        s.api("Serve", "Serve_an_AddServeMaintain", this::addMaintain);
        s.api("Serve", "Serve_an_ServeRepairList", r -> obj("repair_list", list(r, "repairs")));
        s.api("Serve", "Serve_an_ServeMaintainList", r -> obj("maintain_list", list(r, "maintains")));
        s.api("Serve", "Serve_an_ServeRepairInfo", this::repairInfo);
        s.api("Serve", "Serve_an_ServeMaintainInfo", this::maintainInfo);
        s.api("Serve", "Serve_an_CancelServeRepair", r -> cancel(r, "repairs", r.p("serveRepairId")));
        s.api("Serve", "Serve_an_CancelServeMaintain", r -> cancel(r, "maintains", r.p("serveMaintainId")));
        s.api("Serve", "Serve_an_UpdateServeRepair", this::updateRepair);
        s.api("Serve", "Serve_an_UpdateServeMaintain", this::updateMaintain);
        s.api("Serve", "Serve_an_AddServeComment", this::comment);
        s.page("/wx/serve/serveShare", this::sharePage);
    }

    List<JSONObject> repairmen() {
        return db.where("members", "repairman", true);
    }

    Object repairers(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject m : Db.page(repairmen(), r.i("pageNo", 1), r.i("pageSize", 100))) {
            l.add(obj("maintenance_user_id", m.get("memberId"), "realname", m.get("realname"), "avatar", db.avatarOf(m),
                    "phone", m.get("account"), "serve_lat", m.getDoubleValue("lat"), "serve_lon", m.getDoubleValue("lng")));
        }
        return obj("serve_repair", l);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    JSONObject address(Req r, String memberId) {
        JSONObject a = db.get("addresses", "addressId", r.need("addressId", "请选择服务地址"), "请选择服务地址");
        if (!Db.eq(a.get("memberId"), memberId)) throw new Fail("请选择服务地址");
        return a;
    }

    /** The nearest storehouse to the address and the mileage fee from it (per km, rounded to yuan). */
    JSONObject storehouse(JSONObject a) {
        JSONObject best = null;
        double bestKm = 0;
        for (JSONObject h : db.rows("storehouses")) {
            double d = km(num(a.get("receiverLat")), num(a.get("receiverLon")), h.getDoubleValue("lat"), h.getDoubleValue("lng"));
            if (best == null || d < bestKm) {
                best = h;
                bestKm = d;
            }
        }
        double fee = Math.round(bestKm * db.data.getDoubleValue("mileagePerKm"));
        return obj("storehouse_id", best.get("storehouse_id"), "storehouse_name", best.get("storehouse_name"), "distance", money(bestKm),
                "distance_money", money(fee));
    }

    Object mileage(Req r) {
        JSONObject m = db.member(r.p("userId"));
        return obj("storehouse_info", storehouse(address(r, m.getString("memberId"))), "user_balance", money(num(m.get("balance"))));
    }

    /** Maintenance suites for one hour cycle ("" = the first), with their goods; times lists every cycle. */
    Object suites(Req r) {
        db.member(r.p("userId"));
        JSONArray times = new JSONArray();
        for (JSONObject s : db.rows("maintainSuites")) times.add(s.getString("type"));
        String hours = r.empty("hours") ? times.getString(0) : r.p("hours").trim();
        JSONArray l = new JSONArray();
        for (JSONObject s : db.where("maintainSuites", "type", hours)) {
            JSONArray goods = new JSONArray();
            for (Object id : s.getJSONArray("goods")) goods.add(Db.pick(db.goods(db.goodsRow(String.valueOf(id))), "goodsId", "goodsName", "price", "mainImageUrl"));
            l.add(obj("maintain_id", s.get("maintain_id"), "title", s.get("title"), "type", s.get("type"), "server_fee", s.get("server_fee"), "goods_info", goods));
        }
        return obj("times", times, "maintain_info", l);
    }

    /** The official maintenance table: one row per item, "1" under each cycle where it is due. */
    Object cycle(Req r) {
        JSONObject c = db.one("maintainCycle");
        JSONArray rows = new JSONArray();
        for (Object x : c.getJSONArray("items")) {
            JSONObject item = (JSONObject) x;
            JSONObject row = obj("title", item.get("title"));
            for (Object cy : c.getJSONArray("cycles")) row.put(String.valueOf(cy), item.getJSONArray("due").contains(cy) ? "1" : "0");
            rows.add(row);
        }
        return obj("maintain_time", rows, "m_mtime", c.getJSONArray("cycles"));
    }

    JSONObject nearestRepairman(JSONObject a) {
        JSONObject best = null;
        double bestKm = 0;
        for (JSONObject m : repairmen()) {
            double d = km(num(a.get("receiverLat")), num(a.get("receiverLon")), m.getDoubleValue("lat"), m.getDoubleValue("lng"));
            if (best == null || d < bestKm) {
                best = m;
                bestKm = d;
            }
        }
        return best;
    }

    String communal(String kind, String id) {
        for (Object x : db.one("communal").getJSONArray(kind)) {
            if (Db.eq(((JSONObject) x).get("communal_resource_id"), id)) return ((JSONObject) x).getString("communal_resource_name");
        }
        return "";
    }

    /** Fills what both kinds share, takes the balance used, and marks it paid when nothing is left to pay. */
    void place(JSONObject o, JSONObject m, JSONObject a, Req r, double total, String key) {
        double balance = Math.min(r.d("useBalance", 0), total);
        if (balance < 0 || balance > num(m.get("balance")) + 0.001) throw new Fail("余额不足");
        JSONObject man = nearestRepairman(a);
        o.put("memberId", m.get("memberId"));
        o.put("maintenance_user_id", man == null ? "" : man.get("memberId"));
        o.put("supplement_payment_state", "0");
        o.put("device_name", r.p("deviceName"));
        o.put("device_brand", r.p("deviceBrand"));
        o.put("device_model", r.p("deviceModel"));
        o.put("member_models_id", r.p("memberModelsId"));
        o.put("device_serial", r.p("seriesNo"));
        o.put("serve_reserve_time", r.need("reserveTime", "请选择预约时间"));
        o.put("receiverName", a.get("contacterName"));
        o.put("receiverPhone", a.get("phone"));
        o.put("receiverAddress", Db.fullAddress(a));
        o.put("receiverLat", a.get("receiverLat"));
        o.put("receiverLon", a.get("receiverLon"));
        o.put("accompanying_name", communal("identity", r.p("identity")));
        o.put("useBalance", money(balance));
        o.put(key, money(total));
        o.put("pay_amount", money(total - balance));
        o.put("payment_id", "0");
        o.put("repair_note", "");
        o.put("supplement_actual_amount", "0.00");
        o.put("ctime", Db.now());
        if (balance > 0) db.balance(m, -balance, "服务支付 " + o.getString("number"));
        o.put("state", total - balance <= 0.001 ? 2 : 1);
        if (o.getIntValue("state") == 2) o.put("payment_id", "3");
    }

    Object addRepair(Req r) {
        JSONObject m = db.member(r.p("userId"));
        JSONObject a = address(r, m.getString("memberId"));
        JSONObject fault = db.get("faults", "serve_fault_id", r.need("faultId", "请选择故障类型"), "请选择故障类型");
        String title = r.need("faultTitle", "请输入故障标题");
        String id = db.id();
        JSONObject o = obj("id", id, "number", db.number("BX", id), "serve_fault_id", fault.get("serve_fault_id"),
                "serve_fault_name", fault.get("serve_fault_name"), "serve_repair_name", title, "serve_fault_describe", r.p("faultContent"),
                "emergency_degree_name", communal("emergency", r.p("emergency")), "is_insurance_within", r.p("insurance"),
                "mileage_amount", storehouse(a).getString("distance_money"), "labor_costs_amount", "0.00", "parts_amount", "0.00",
                "repair_supplement_amount", "0.00", "repair_return_amount", "0.00", "goods", new JSONArray(), "images", new JSONArray());
        for (List<byte[]> files : r.files.values()) {
            for (byte[] f : files) {
                String name = "repair" + db.id();
                db.uploads.put(name, f);
                o.getJSONArray("images").add(name);
            }
        }
        place(o, m, a, r, num(o.get("mileage_amount")), "repair_amount");
        db.insert("repairs", o);
        return obj("serve_repair_id", id, "serve_repair_number", o.get("number"), "share_url", shareUrl("repairs", id),
                "pay_amount", o.get("pay_amount"));
    }

    /** maintainInfo "maintain_id:server_fee:type,..."; goodsInfo "goodsId:num|goodsId:num,..." (one group per suite);
     *  storeDelivery "2" adds the mileage fee. The server prices everything from its own data: as on the selection
     *  screen, the goods and each booked suite's labour (together the parts amount, as the detail counts it), then
     *  the mileage. */
    Object addMaintain(Req r) {
        JSONObject m = db.member(r.p("userId"));
        JSONObject a = address(r, m.getString("memberId"));
        String[] suites = r.need("maintainInfo", "请选择保养项目").split(",");
        String[] groups = r.p("goodsInfo") == null ? new String[0] : r.p("goodsInfo").split(",");
        double goodsMoney = 0, labour = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; i < suites.length; i++) {
            JSONObject s = db.get("maintainSuites", "maintain_id", suites[i].split(":")[0].trim(), "保养项目不存在");
            labour += num(s.get("server_fee"));
            JSONArray goods = new JSONArray();
            if (i < groups.length) {
                for (String gn : groups[i].split("\\|")) {
                    if (gn.trim().isEmpty()) continue;
                    String[] kv = gn.split(":");
                    JSONObject g = db.goodsRow(kv[0].trim());
                    int n = kv.length > 1 ? Integer.parseInt(kv[1].trim()) : 1;
                    goodsMoney += num(g.get("price")) * n;
                    goods.add(obj("goodsId", g.get("goodsId"), "buyCount", n, "price", g.get("price"), "priceType", 0));
                }
            }
            list.add(obj("maintain_suite_id", s.get("maintain_id"), "maintain_suite_name", s.get("title"), "maintain_suite_time", s.get("type"),
                    "suite_labor_costs_amount", s.get("server_fee"), "goods", goods));
        }
        double mileage = "2".equals(r.p("storeDelivery")) ? num(storehouse(a).get("distance_money")) : 0;
        String id = db.id();
        JSONObject o = obj("id", id, "number", db.number("BY", id), "suites", list, "is_insurance_within", "2",
                "parts_amount", money(goodsMoney + labour), "mileage_amount", money(mileage), "labor_costs_amount", "0.00",
                "maintain_supplement_amount", "0.00", "maintain_return_amount", "0.00", "store_delivery", r.p("storeDelivery"));
        place(o, m, a, r, goodsMoney + labour + mileage, "maintain_amount");
        db.insert("maintains", o);
        return obj("serve_maintain_id", id, "serve_maintain_number", o.get("number"), "share_url", shareUrl("maintains", id),
                "pay_amount", o.get("pay_amount"));
    }

    String shareUrl(String table, String id) {
        return db.url() + "/shop/wx/serve/serveShare?type=" + table + "&id=" + id;
    }

    /** The member's own services (repairId "0"), or those assigned to the repairman repairId in the states shown to him (2-5); newest first. */
    JSONArray list(Req r, String table) {
        String repairId = r.p("repairId");
        boolean man = repairId != null && !repairId.isEmpty() && !"0".equals(repairId);
        JSONObject who = db.member(man ? repairId : r.p("userId"));
        JSONArray l = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : MallApi.reversed(db.rows(table))) {
            if (Db.eq(o.get(man ? "maintenance_user_id" : "memberId"), who.get("memberId")) && (!man || o.getIntValue("state") >= 2 && o.getIntValue("state") <= 5)) all.add(o);
        }
        for (JSONObject o : Db.page(all, r.i("pageNo", 1), r.i("pageSize", 10))) {
            if ("repairs".equals(table)) {
                l.add(obj("serve_repair_id", o.get("id"), "serve_repair_number", o.get("number"), "serve_repair_name", o.get("serve_repair_name"),
                        "serve_repair_state", String.valueOf(o.get("state")), "supplement_payment_state", o.get("supplement_payment_state"), "ctime", o.get("ctime")));
            } else {
                JSONArray suites = o.getJSONArray("suites");
                StringBuilder names = new StringBuilder();
                for (Object s : suites) names.append(names.length() == 0 ? "" : ",").append(((JSONObject) s).getString("maintain_suite_name"));
                l.add(obj("serve_maintain_id", o.get("id"), "serve_maintain_number", o.get("number"), "maintain_suite_name", names.toString(),
                        "serve_maintain_state", String.valueOf(o.get("state")), "supplement_payment_state", o.get("supplement_payment_state"), "ctime", o.get("ctime")));
            }
        }
        return l;
    }

    /** The service, seen by its member or its repairman; the repairman's first look takes it up (2 → 3). */
    JSONObject open(String table, String id, Req r) {
        JSONObject o = db.get(table, "id", id, "订单不存在");
        String repairId = r.p("repairId");
        boolean man = repairId != null && !repairId.isEmpty() && !"0".equals(repairId);
        if (man) {
            if (!Db.eq(o.get("maintenance_user_id"), repairId)) throw new Fail("订单不存在");
            if (o.getIntValue("state") == 2) o.put("state", 3);
        } else if (!Db.eq(o.get("memberId"), r.p("userId"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    JSONObject common(JSONObject o) {
        JSONObject out = Db.pick(o, "supplement_payment_state", "maintenance_user_id", "memberId", "is_insurance_within", "device_model",
                "device_brand", "device_name", "device_serial", "serve_reserve_time", "receiverName", "receiverPhone", "receiverAddress",
                "receiverLat", "receiverLon", "accompanying_name", "useBalance", "mileage_amount", "labor_costs_amount", "parts_amount",
                "repair_note", "payment_id", "supplement_actual_amount", "pay_amount", "ctime");
        return out;
    }

    JSONObject extras(JSONObject o, JSONObject out, String table) {
        JSONObject man = db.find("members", "memberId", o.get("maintenance_user_id"));
        out.put("serve_repair_user", man == null ? obj() : obj("realname", man.get("realname"), "phone", man.get("account"),
                "lat", man.getDoubleValue("lat"), "lng", man.getDoubleValue("lng"), "avatar", db.avatarOf(man)));
        out.put("share_url", shareUrl(table, o.getString("id")));
        JSONObject c = o.getJSONObject("comment");
        out.put("serve_comment", c == null ? obj() : c);
        return out;
    }

    JSONObject goodsLine(JSONObject x) {
        JSONObject g = db.find("goods", "goodsId", x.get("goodsId"));
        return obj("goodsId", x.get("goodsId"), "goodsName", g == null ? "" : g.get("goodsName"), "goodsImage_array", g == null ? "" : db.goods(g).get("mainImageUrl"),
                "price", x.get("price"), "buyCount", String.valueOf(x.get("buyCount")), "priceType", x.get("priceType"));
    }

    Object repairInfo(Req r) {
        JSONObject o = open("repairs", r.p("serveRepairId"), r);
        JSONObject info = common(o);
        for (String k : new String[]{"serve_fault_name", "serve_fault_id", "serve_repair_name", "serve_fault_describe", "emergency_degree_name",
                "repair_supplement_amount", "repair_return_amount", "repair_amount"}) info.put(k, o.get(k));
        info.put("serve_repair_state", String.valueOf(o.get("state")));
        info.put("serve_repair_number", o.get("number"));
        JSONArray imgs = new JSONArray();
        for (Object n : o.getJSONArray("images")) imgs.add(db.img(String.valueOf(n)));
        info.put("repair_img_array", imgs);
        JSONArray goods = new JSONArray();
        for (Object x : o.getJSONArray("goods")) goods.add(goodsLine((JSONObject) x));
        return extras(o, obj("repair_Info", info, "serve_repair_goods", goods), "repairs");
    }

    Object maintainInfo(Req r) {
        JSONObject o = open("maintains", r.p("serveMaintainId"), r);
        JSONObject info = common(o);
        for (String k : new String[]{"maintain_supplement_amount", "maintain_return_amount", "maintain_amount"}) info.put(k, o.get(k));
        info.put("serve_maintain_state", String.valueOf(o.get("state")));
        info.put("serve_maintain_number", o.get("number"));
        JSONArray suites = new JSONArray();
        for (Object x : o.getJSONArray("suites")) {
            JSONObject s = (JSONObject) x;
            JSONArray goods = new JSONArray();
            for (Object g : s.getJSONArray("goods")) goods.add(goodsLine((JSONObject) g));
            JSONObject out = Db.pick(s, "maintain_suite_id", "maintain_suite_name", "maintain_suite_time", "suite_labor_costs_amount");
            out.put("maintain_suite_goods", goods);
            suites.add(out);
        }
        info.put("serve_maintain_suite", suites);
        return extras(o, obj("maintain_Info", info), "maintains");
    }

    /** type "cancel": the member cancels a service not yet taken up; the balance used goes back. */
    Object cancel(Req r, String table, String id) {
        JSONObject o = db.get(table, "id", id, "订单不存在");
        JSONObject m = db.member(r.p("userId"));
        if (!Db.eq(o.get("memberId"), m.get("memberId"))) throw new Fail("订单不存在");
        if (!"cancel".equals(r.p("type"))) throw new Fail("操作类型错误");
        if (o.getIntValue("state") > 2) throw new Fail("师傅已接单，不能取消");
        if (num(o.get("useBalance")) > 0) db.balance(m, num(o.get("useBalance")), "服务取消退还 " + o.getString("number"));
        o.put("state", 6);
        return null;
    }

    /** The repairman's submit: the final amounts; the service waits for the member's rating. The detail screen works
     *  out what is still due (parts + mileage + labour + supplement - return - what was paid, never below 0) and
     *  sends it as supplementActualAmount: above 0 the member is asked to pay it ("追加支付"); where the final
     *  amounts come to less than was paid, the rest goes back to the member's balance. */
    void finish(JSONObject o, Req r, String man, String supplementKey, String returnKey, String paidKey) {
        if (!Db.eq(o.get("maintenance_user_id"), man)) throw new Fail("不是您的订单");
        if (o.getIntValue("state") != 3) throw new Fail("订单不在处理中");
        double supplement = r.d("supplementAmount", 0), back = r.d("returnAmount", 0);
        if (supplement < 0 || back < 0) throw new Fail("金额不正确");
        o.put("parts_amount", money(r.d("partsAmount", num(o.get("parts_amount")))));
        o.put("mileage_amount", money(r.d("mileageAmount", num(o.get("mileage_amount")))));
        o.put("labor_costs_amount", money(r.d("laborCostsAmount", num(o.get("labor_costs_amount")))));
        o.put(supplementKey, money(supplement));
        o.put(returnKey, money(back));
        double due = r.d("supplementActualAmount", 0);
        if (due < 0) throw new Fail("金额不正确");
        o.put("supplement_actual_amount", money(due));
        o.put("repair_note", r.p("repairNote") == null ? "" : r.p("repairNote"));
        if (r.p("insurance") != null && !r.p("insurance").isEmpty()) o.put("is_insurance_within", r.p("insurance"));
        o.put("supplement_payment_state", due > 0.001 ? "1" : "0");
        double net = num(o.get("parts_amount")) + num(o.get("mileage_amount")) + num(o.get("labor_costs_amount")) + supplement - back
                - num(o.get(paidKey));
        if (net < -0.001) db.balance(db.member(o.getString("memberId")), -net, "服务退款 " + o.getString("number"));
        o.put("state", 4);
        HomeApi.notify(db, o.getString("memberId"), "服务已完成", "订单" + o.getString("number") + "已完成，请评价。");
    }

    /** Goods "goodsId:buyCount,..." (or "|" between them) priced from the server's goods. */
    JSONArray goodsOf(String spec, int priceType) {
        JSONArray l = new JSONArray();
        if (spec == null) return l;
        for (String gn : spec.split("[,|]")) {
            if (gn.trim().isEmpty()) continue;
            String[] kv = gn.split(":");
            JSONObject g = db.goodsRow(kv[0].trim());
            l.add(obj("goodsId", g.get("goodsId"), "buyCount", kv.length > 1 ? Integer.parseInt(kv[1].trim()) : 1, "price", g.get("price"), "priceType", priceType));
        }
        return l;
    }

    Object updateRepair(Req r) {
        JSONObject o = db.get("repairs", "id", r.p("serveRepairId"), "订单不存在");
        if (!r.empty("serveFaultId")) {
            JSONObject f = db.get("faults", "serve_fault_id", r.p("serveFaultId"), "请选择故障类型");
            o.put("serve_fault_id", f.get("serve_fault_id"));
            o.put("serve_fault_name", f.get("serve_fault_name"));
        }
        if (r.p("faultDescribe") != null) o.put("serve_fault_describe", r.p("faultDescribe"));
        JSONArray goods = goodsOf(r.p("goods"), 1);
        finish(o, r, r.p("repairId"), "repair_supplement_amount", "repair_return_amount", "repair_amount");
        o.put("goods", goods);
        return null;
    }

    /** suites "maintain_suite_id:labour:time,..." and goods "goodsId:buyCount|...,..." (one group per suite). */
    Object updateMaintain(Req r) {
        JSONObject o = db.get("maintains", "id", r.p("serveMaintainId"), "订单不存在");
        JSONArray suites = new JSONArray();
        if (!r.empty("suites")) {
            String[] groups = r.p("goods") == null ? new String[0] : r.p("goods").split(",");
            String[] ss = r.p("suites").split(",");
            for (int i = 0; i < ss.length; i++) {
                String[] kv = ss[i].split(":");
                JSONObject s = db.get("maintainSuites", "maintain_id", kv[0].trim(), "保养项目不存在");
                suites.add(obj("maintain_suite_id", s.get("maintain_id"), "maintain_suite_name", s.get("title"),
                        "maintain_suite_time", kv.length > 2 ? kv[2] : s.get("type"), "suite_labor_costs_amount", kv.length > 1 ? kv[1] : s.get("server_fee"),
                        "goods", goodsOf(i < groups.length ? groups[i] : null, 0)));
            }
        }
        finish(o, r, r.p("maintenanceUserId"), "maintain_supplement_amount", "maintain_return_amount", "maintain_amount");
        if (!suites.isEmpty()) o.put("suites", suites);
        return null;
    }

    /** The member rates a finished service: scores "name:id:score,...", the mean is the overall score. */
    Object comment(Req r) {
        String table = "2".equals(r.p("serverType")) ? "maintains" : "repairs";
        JSONObject o = db.get(table, "id", r.p("serveId"), "订单不存在");
        if (!Db.eq(o.get("memberId"), r.p("userId"))) throw new Fail("订单不存在");
        if (o.getIntValue("state") != 4) throw new Fail("订单不是待评价状态");
        if ("1".equals(o.getString("supplement_payment_state"))) throw new Fail("请先完成追加支付");
        String content = r.need("content", "请输入评价内容");
        JSONArray scores = new JSONArray();
        double sum = 0;
        for (String s : r.need("scores", "请评分").split(",")) {
            String[] kv = s.split(":");
            int score = kv.length > 2 ? Integer.parseInt(kv[2].trim()) : 0;
            if (score < 1 || score > 5) throw new Fail("请为每一项评分");
            sum += score;
            scores.add(obj("score_project_name", kv[0], "score_project", String.valueOf(score)));
        }
        o.put("comment", obj("comprehensive_score", String.format("%.1f", sum / scores.size()), "comment_content", content, "score_project_array", scores));
        o.put("state", 5);
        return null;
    }

    Object sharePage(Req r) {
        JSONObject o = db.find("maintains".equals(r.p("type")) ? "maintains" : "repairs", "id", r.p("id"));
        if (o == null) return Db.html("订单不存在", "");
        return Db.html("机车隆隆服务单 " + o.getString("number"), o.getString("device_name") + " " + o.getString("device_model") + "<p>"
                + o.getString("receiverAddress") + "</p>");
    }
}
