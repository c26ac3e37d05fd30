// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static stubserver.Db.obj;

/** The user centre: wallet, points, delivery addresses, invoices, devices (machine models), the old brand/model list. */
public class UserApi implements Area {
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.api("Cas", "GetMyBalanceList", r -> log(r, "balanceLog", "balance", db.member(r.p("memberId")).getString("balance")));
        s.api("Cas", "GetMyPointList", r -> log(r, "pointLog", "integral", db.member(r.p("memberId")).getString("integral")));
        s.api("Member", "Member_an_UserAddressList", this::addresses);
        s.api("Member", "Member_an_AddressDefaultDelete", this::addressAction);
        s.api("Member", "Member_an_AddAddress", r -> saveAddress(r, null));
        s.api("Member", "Member_an_UpdateAddress", r -> saveAddress(r, own(r, r.p("addressId"))));
        s.entry("/app/memberDeliveryaddress/getMemberDeliveryaddressList", r -> ((JSONObject) addresses(r)).getJSONArray("address_list"));
        s.entry("/app/memberDeliveryaddress/addMemberDeliveryaddress", r -> saveAddress(r, null));
        s.entry("/app/memberDeliveryaddress/updateMemberDeliveryaddress", r -> saveAddress(r, own(r, r.p("addressId"))));
        s.entry("/app/memberDeliveryaddress/delMemberDeliveryaddress", r -> deleteAddress(own(r, r.p("addressId"))));
        s.entry("/app/memberDeliveryaddress/isDefault", r -> makeDefault(own(r, r.p("addressId"))));
        s.api("Member", "Member_an_UserInvoiceList", this::invoices);
        s.api("Member", "Member_an_InvoiceDefaultDelete", this::invoiceAction);
        s.api("Member", "Member_an_UserInvoiceInfo", r -> obj("invoice_info", invoice(ownInvoice(r))));
        s.api("Member", "Member_an_InvoiceReceiveList", this::receivers);
        s.api("Member", "Member_an_AddUserInvoice", r -> saveInvoice(r, null));
        s.api("Member", "Member_an_UpdateUserInvoice", r -> saveInvoice(r, ownInvoice(r)));
        s.api("Cas", "GetUserJx", this::devices);
        s.api("Cas", "UserJxAction", this::deviceAction);
        s.api("Cas", "GetJxInfo", this::catalog);
        s.api("Cas", "AddUserJx", r -> saveDevice(r, null));
        s.api("Cas", "UpdateUserJx", r -> saveDevice(r, ownDevice(r)));
        s.entry("/app/memberJx/getAppMemberJxList", this::jxList);
        s.entry("/app/memberJx/addOrEditMemberJx", this::jxSave);
        s.entry("/app/memberJx/delMemberJx", this::jxDelete);
    }

    /** A money or points record list, newest first, 10 a page, with the current total. */
    Object log(Req r, String table, String key, String total) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject x : Db.page(MallApi.reversed(db.where(table, "memberId", m.get("memberId"))), r.i("pageNo", 1), 10)) l.add(x);
        return obj(key, total, "list", l);
    }

    // ---- addresses ----

    Object addresses(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject a : Db.page(db.where("addresses", "memberId", m.get("memberId")), r.i("pageNo", 1), r.i("pageSize", 100))) l.add(db.address(a));
        return obj("address_list", l);
    }

    JSONObject own(Req r, String addressId) {
        JSONObject m = db.member(r.p("memberId", "memberDeliveryaddress.memberId"));
        JSONObject a = db.get("addresses", "addressId", addressId, "地址不存在");
        if (!Db.eq(a.get("memberId"), m.get("memberId"))) throw new Fail("地址不存在");
        return a;
    }

    Object addressAction(Req r) {
        JSONObject a = own(r, r.p("addressId"));
        if ("delete".equals(r.p("type"))) return deleteAddress(a);
        if ("default".equals(r.p("type"))) return makeDefault(a);
        throw new Fail("操作类型错误");
    }

    Object deleteAddress(JSONObject a) {
        db.remove("addresses", a);
        if (a.getIntValue("isDefault") == 1) {
            List<JSONObject> rest = db.where("addresses", "memberId", a.get("memberId"));
            if (!rest.isEmpty()) rest.get(0).put("isDefault", 1);
        }
        return null;
    }

    Object makeDefault(JSONObject a) {
        for (JSONObject x : db.where("addresses", "memberId", a.get("memberId"))) x.put("isDefault", x == a ? 1 : 0);
        return null;
    }

    /** Adds (a == null) or edits an address. Fields: contacterName, phone, province/city/area names (or ids), address,
     *  receiverLat, receiverLon, isDefault (region ids left out on an edit keep the old region). The first address of a member is its default. */
    Object saveAddress(Req r, JSONObject a) {
        JSONObject m = db.member(r.p("memberId", "memberDeliveryaddress.memberId"));
        String name = need(r, "请输入收货人", "contacterName", "receiverName");
        String phone = need(r, "请输入手机号码", "phone", "receiverPhone");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        String detail = need(r, "请输入详细地址", "addressInfo", "address", "receiverAddress");
        if (a == null) {
            a = db.insert("addresses", obj("addressId", db.id(), "memberId", m.get("memberId"), "isDefault",
                    db.where("addresses", "memberId", m.get("memberId")).isEmpty() ? 1 : 0));
        }
        a.put("contacterName", name);
        a.put("phone", phone);
        a.put("address", detail);
        for (String level : new String[]{"province", "city", "area"}) {
            String id = r.p(level + "Id");
            JSONObject region = id == null ? null : db.find("regions", "regionId", id);
            String n = r.p(level + "Name");
            if (region != null) {
                a.put(level + "Id", id);
                a.put(level + "Name", region.getString("regionName"));
            } else if (n != null) {
                a.put(level + "Name", n);
            }
        }
        if (a.getString("provinceName") == null) throw new Fail("请选择所在地区");
        for (String k : new String[]{"receiverLat", "receiverLon"}) if (r.p(k) != null) a.put(k, r.p(k));
        if ("1".equals(r.p("isDefault"))) makeDefault(a);
        return db.address(a);
    }

    static String need(Req r, String msg, String... names) {
        String v = r.p(names);
        if (v == null || v.trim().isEmpty()) throw new Fail(msg);
        return v.trim();
    }

    // ---- invoices ----

    Object invoices(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject x : Db.page(MallApi.reversed(db.where("invoices", "memberId", m.get("memberId"))), r.i("pageNo", 1), r.i("pageSize", 10))) {
            l.add(Db.pick(x, "member_invoice_id", "invoiceType", "invoiceText", "ctime"));
        }
        return obj("invoice_list", l);
    }

    JSONObject ownInvoice(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject x = db.get("invoices", "member_invoice_id", r.p("memberInvoiceId"), "发票不存在");
        if (!Db.eq(x.get("memberId"), m.get("memberId"))) throw new Fail("发票不存在");
        return x;
    }

    Object invoiceAction(Req r) {
        JSONObject x = ownInvoice(r);
        if (!"delete".equals(r.p("type"))) throw new Fail("操作类型错误");
        db.remove("invoices", x);
        return null;
    }

    JSONObject invoice(JSONObject x) {
        JSONObject o = Db.pick(x, "member_invoice_id", "invoiceType", "invoiceText", "invoiceAddress", "invoicePhone", "invoiceReceive",
                "dutyParagraph", "invoiceBank", "invoiceBankAccount", "ctime");
        JSONObject house = db.find("storehouses", "storehouse_id", x.get("invoiceReceive"));
        o.put("invoice_receive_name", house == null ? "" : house.getString("storehouse_name"));
        for (String k : new String[]{"taxpayer_qualification", "company_license", "information_seal"}) {
            o.put(k + "_url", x.getString(k) == null ? "" : db.img(x.getString(k)));
        }
        return o;
    }

    Object receivers(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject h : db.rows("storehouses")) l.add(Db.pick(h, "storehouse_id", "storehouse_name"));
        return obj("invoice_receive_list", l);
    }

    /** invoiceType "1" normal (title only), "2" VAT (tax number, bank, address, phone and the three pictures). */
    Object saveInvoice(Req r, JSONObject x) {
        JSONObject m = db.member(r.p("memberId"));
        String type = r.need("invoiceType", "请选择发票类型");
        String text = r.need("invoiceText", "请输入发票抬头");
        if ("2".equals(type)) {
            r.need("dutyParagraph", "请输入纳税人识别号");
            r.need("invoiceBank", "请输入开户银行");
            r.need("invoiceBankAccount", "请输入银行账号");
        }
        r.need("invoiceReceive", "请选择收票仓库");
        if (x == null) x = db.insert("invoices", obj("member_invoice_id", db.id(), "memberId", m.get("memberId"), "ctime", Db.now()));
        x.put("invoiceType", type);
        x.put("invoiceText", text);
        for (String k : new String[]{"dutyParagraph", "invoiceAddress", "invoicePhone", "invoiceBank", "invoiceBankAccount", "invoiceReceive"}) {
            x.put(k, r.p(k) == null ? "" : r.p(k));
        }
        for (String part : r.files.keySet()) {
            String name = "invoice" + db.id();
            db.uploads.put(name, r.files.get(part).get(0));
            String k = part.contains("taxpayer") ? "taxpayer_qualification" : part.contains("license") ? "company_license" : "information_seal";
            x.put(k, name);
        }
        if ("2".equals(type) && (x.get("taxpayer_qualification") == null || x.get("company_license") == null || x.get("information_seal") == null)) {
            db.remove("invoices", x);
            throw new Fail("请上传完整的资质图片");
        }
        return null;
    }

    // ---- devices ----

    JSONObject device(JSONObject d) {
        JSONObject o = Db.pick(d, "member_models_id", "device_id", "device_brand_id", "jx_id", "buy_time", "series_no", "is_default", "ctime");
        JSONObject dev = db.find("devices", "device_id", d.get("device_id"));
        JSONObject brand = db.find("deviceBrands", "device_brand_id", d.get("device_brand_id"));
        JSONObject jx = db.find("deviceModels", "jx_id", d.get("jx_id"));
        o.put("device_name", dev == null ? "" : dev.getString("device_name"));
        o.put("brandName", brand == null ? "" : brand.getString("brandName"));
        o.put("jx_name", jx == null ? "" : jx.getString("jx_name"));
        o.put("imgUrl", d.getString("image") == null ? "" : db.img(d.getString("image")));
        return o;
    }

    Object devices(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject d : db.where("memberDevices", "memberId", m.get("memberId"))) l.add(device(d));
        return obj("data", l);
    }

    JSONObject ownDevice(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject d = db.get("memberDevices", "member_models_id", r.p("memberModelsId"), "机型不存在");
        if (!Db.eq(d.get("memberId"), m.get("memberId"))) throw new Fail("机型不存在");
        return d;
    }

    /** type "1": make it the default device; "2": delete it. */
    Object deviceAction(Req r) {
        JSONObject d = ownDevice(r);
        List<JSONObject> mine = db.where("memberDevices", "memberId", d.get("memberId"));
        if ("1".equals(r.p("type"))) {
            for (JSONObject x : mine) x.put("is_default", x == d ? "1" : "0");
        } else if ("2".equals(r.p("type"))) {
            db.remove("memberDevices", d);
            if ("1".equals(d.getString("is_default"))) {
                List<JSONObject> rest = db.where("memberDevices", "memberId", d.get("memberId"));
                if (!rest.isEmpty()) rest.get(0).put("is_default", "1");
            }
        } else {
            throw new Fail("操作类型错误");
        }
        return null;
    }

    /** The catalogue: no ids = device kinds; a device id = its brands; device and brand ids = the brand's models. */
    Object catalog(Req r) {
        JSONArray l = new JSONArray();
        if (r.empty("deviceId")) {
            for (JSONObject d : db.rows("devices")) l.add(d);
        } else if (r.empty("deviceBrandId")) {
            for (JSONObject b : db.where("deviceBrands", "device_id", r.p("deviceId"))) l.add(b);
        } else {
            for (JSONObject j : db.where("deviceModels", "device_brand_id", r.p("deviceBrandId"))) l.add(j);
        }
        return obj("data", l);
    }

    Object saveDevice(Req r, JSONObject d) {
        JSONObject m = db.member(r.p("memberId"));
        db.get("devices", "device_id", r.need("deviceId", "请选择设备"), "请选择设备");
        JSONObject brand = db.get("deviceBrands", "device_brand_id", r.need("deviceBrandId", "请选择品牌"), "请选择品牌");
        JSONObject jx = db.get("deviceModels", "jx_id", r.need("jxId", "请选择机型"), "请选择机型");
        if (!Db.eq(brand.get("device_id"), r.p("deviceId")) || !Db.eq(jx.get("device_brand_id"), brand.get("device_brand_id"))) {
            throw new Fail("品牌与机型不匹配");
        }
        String buy = r.need("buyTime", "请选择购买时间");
        String serial = r.need("seriesNo", "请输入序列号");
        if (d == null) {
            d = db.insert("memberDevices", obj("member_models_id", db.id(), "memberId", m.get("memberId"), "ctime", Db.now(),
                    "is_default", db.where("memberDevices", "memberId", m.get("memberId")).isEmpty() ? "1" : "0"));
        }
        d.put("device_id", r.p("deviceId"));
        d.put("device_brand_id", r.p("deviceBrandId"));
        d.put("jx_id", r.p("jxId"));
        d.put("buy_time", buy);
        d.put("series_no", serial);
        for (String part : r.files.keySet()) {
            String name = "device" + db.id();
            db.uploads.put(name, r.files.get(part).get(0));
            d.put("image", name);
        }
        return null;
    }

    // ---- the old brand/model list (memberJx) ----

    Object jxList(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject x : db.where("memberJx", "memberId", m.get("memberId"))) l.add(x);
        return l;
    }

    Object jxSave(Req r) {
        JSONObject m = db.member(r.p("memberJx.memberId"));
        String brand = r.need("memberJx.pinPai", "请输入品牌");
        String model = r.need("memberJx.jiXing", "请输入机型");
        JSONObject x;
        if (!r.empty("memberJx.jxId")) {
            x = db.get("memberJx", "jxId", r.p("memberJx.jxId"), "机型不存在");
            if (!Db.eq(x.get("memberId"), m.get("memberId"))) throw new Fail("机型不存在");
        } else {
            x = db.insert("memberJx", obj("jxId", db.id(), "memberId", m.get("memberId")));
        }
        x.put("pinPai", brand);
        x.put("jiXing", model);
        return x;
    }

    Object jxDelete(Req r) {
        for (String id : r.need("jxId", "请选择机型").split(",")) {
            JSONObject x = db.find("memberJx", "jxId", id.trim());
            if (x == null) throw new Fail("机型不存在");
            db.remove("memberJx", x);
        }
        return null;
    }
}
