// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: the seed (seed.json on the class path) plus every table the calls fill (members, carts,
 * orders, ...). Rows are JSON objects; a table is a JSON array under its name.
 */
public class Db {
    private final StubServer server;
    /** Every table and single value, by name. */
    public final JSONObject data;
    /** The last SMS code made per phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** Pictures uploaded by the app, by the name the server gave them. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private long seq = 1000;

    Db(StubServer server) {
        this.server = server;
        try (InputStream in = Db.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            data = JSON.parseObject(new String(Req.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The table of this name (made empty on first use). */
    public JSONArray t(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The single value (object) of this name. */
    public JSONObject one(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            o = new JSONObject();
            data.put(name, o);
        }
        return o;
    }

    public List<JSONObject> rows(String table) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < t(table).size(); i++) l.add(t(table).getJSONObject(i));
        return l;
    }

    /** The rows whose field equals the value (compared as text). */
    public List<JSONObject> where(String table, String key, Object val) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows(table)) if (eq(o.get(key), val)) l.add(o);
        return l;
    }

    public JSONObject find(String table, String key, Object val) {
        for (JSONObject o : rows(table)) if (eq(o.get(key), val)) return o;
        return null;
    }

    /** The row, or a failure with this message. */
    public JSONObject get(String table, String key, Object val, String msg) {
        JSONObject o = find(table, key, val);
        if (o == null) throw new Fail(msg);
        return o;
    }

    public JSONObject insert(String table, JSONObject row) {
        t(table).add(row);
        return row;
    }

    public boolean remove(String table, JSONObject row) {
        return t(table).remove(row);
    }

    /** A new id, unique across tables. */
    public String id() {
        return String.valueOf(++seq);
    }

    /** The member with this id, or "请先登录" when it is unknown. */
    public JSONObject member(String memberId) {
        return get("members", "memberId", memberId, "请先登录");
    }

    /** The address of one of the server's pictures. */
    public String img(String name) {
        return server.url() + "/img/" + name + ".png";
    }

    public String url() {
        return server.url();
    }

    public static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String money(double v) {
        return new DecimalFormat("0.00").format(v);
    }

    public static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Page pageNo (from 1) of size rows. */
    public static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A copy of the row with only these fields. */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, row.get(k));
        return o;
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    // ---- rows as the app reads them ----

    /** A goods row as GoodsModel. */
    public JSONObject goods(JSONObject g) {
        JSONObject o = pick(g, "goodsId", "goodsName", "goodsTitle", "price", "marketPrice", "sellNumber", "stock",
                "jianHao", "unit", "isOnSale", "brandId", "categoryId");
        JSONArray imgs = g.getJSONArray("images");
        o.put("mainImageUrl", imgs == null || imgs.isEmpty() ? "" : img(imgs.getString(0)));
        o.put("sellNumber", String.valueOf(g.get("sellNumber")));
        o.put("isStock", g.getIntValue("stock") > 0 ? 1 : 0);
        o.put("stock_status", g.getIntValue("stock") > 0 ? 0 : 1);
        return o;
    }

    public JSONObject goodsRow(String goodsId) {
        return get("goods", "goodsId", goodsId, "商品不存在");
    }

    /** A member as MemberModel (what login, register and user info answer); memberType is the member's kind
     *  (1 操作手, 2 设备机主, 3 配件店主, 4 其他); repairmen are members marked "repairman". */
    public JSONObject memberOut(JSONObject m) {
        JSONObject o = pick(m, "memberId", "account", "QQKey", "WeChatKey", "nickname", "memberType", "sex", "integral",
                "balance", "useHours", "useAdderss", "useYear", "isBigRepair", "useYearLimit", "brithday", "realname");
        o.put("avatar", avatarOf(m));
        o.put("phone", m.get("account"));
        o.put("userType", m.getBooleanValue("repairman") ? 1 : 0);
        o.put("userId", m.get("memberId"));
        o.put("repairId", m.getBooleanValue("repairman") ? m.getString("memberId") : "0");
        return o;
    }

    public String avatarOf(JSONObject m) {
        String a = m == null ? null : m.getString("avatar");
        return a == null || a.isEmpty() ? "" : img(a);
    }

    public String nameOf(String memberId) {
        JSONObject m = find("members", "memberId", memberId);
        return m == null ? "" : m.getString("nickname");
    }

    /** A post as PostModel, with the reader's like and favourite marks. */
    public JSONObject post(JSONObject p, String readerId) {
        JSONObject o = pick(p, "postId", "memberId", "postTitle", "htmlDesc", "ctime", "zanCount", "viewCount", "isBest");
        JSONObject author = find("members", "memberId", p.get("memberId"));
        o.put("nickname", author == null ? "" : author.getString("nickname"));
        o.put("avatar", avatarOf(author));
        JSONArray urls = new JSONArray();
        JSONArray imgs = p.getJSONArray("images");
        if (imgs != null) for (Object n : imgs) urls.add(img(String.valueOf(n)));
        o.put("img_url", urls);
        StringBuilder sb = new StringBuilder();
        for (Object u : urls) sb.append(sb.length() == 0 ? "" : ",").append(u);
        o.put("imageUrls", sb.toString());
        List<JSONObject> comments = where("postComments", "postId", p.get("postId"));
        o.put("commentCount", String.valueOf(comments.size()));
        o.put("comment_count", comments.size());
        JSONArray cl = new JSONArray();
        for (JSONObject c : comments) cl.add(postComment(c));
        o.put("comment", cl);
        JSONObject board = find("boards", "boardId", p.get("boardId"));
        o.put("boardId", p.get("boardId"));
        o.put("boradName", board == null ? "" : board.getString("boradName"));
        o.put("h5_url", url() + "/shop/wx/postList/postInfoView2Share?postId=" + p.getString("postId"));
        o.put("is_up", p.getJSONArray("zans") != null && p.getJSONArray("zans").contains(readerId) ? 1 : 0);
        o.put("is_attention", p.getJSONArray("collects") != null && p.getJSONArray("collects").contains(readerId) ? 1 : 0);
        return o;
    }

    public JSONObject postComment(JSONObject c) {
        JSONObject m = find("members", "memberId", c.get("memberId"));
        return obj("commentId", c.get("commentId"), "memberId", c.get("memberId"), "nickname", m == null ? "" : m.getString("nickname"),
                "avatar", avatarOf(m), "commtentText", c.get("content"), "content", c.get("content"), "ctime", c.get("ctime"));
    }

    /** An address as UserAddressBean / AddressModel. */
    public JSONObject address(JSONObject a) {
        JSONObject o = pick(a, "addressId", "contacterName", "phone", "provinceName", "cityName", "areaName", "address",
                "receiverLat", "receiverLon", "isDefault", "provinceId", "cityId", "areaId");
        o.put("address_info", fullAddress(a));
        return o;
    }

    public static String fullAddress(JSONObject a) {
        String p = a.getString("provinceName"), c = a.getString("cityName"), d = a.getString("areaName");
        return (p == null ? "" : p) + (c == null || c.equals(p) ? "" : c) + (d == null ? "" : d) + a.getString("address");
    }

    /** A plain HTML page. */
    public static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><div>"
                + body + "</div></body></html>";
    }

    // ---- money and points ----

    /** Changes the member's balance and records it (isZf 1 = money in). */
    public void balance(JSONObject m, double delta, String text) {
        double now = num(m.get("balance")) + delta;
        if (now < -0.001) throw new Fail("余额不足");
        m.put("balance", money(now));
        String v = (delta >= 0 ? "+" : "") + money(delta);
        insert("balanceLog", obj("memberId", m.get("memberId"), "useType", text, "money", v, "recordText", text, "recordValue", v,
                "isZf", delta >= 0 ? 1 : 0, "ctime", now()));
    }

    /** Changes the member's points and records it (isZf 1 = points in). */
    public void points(JSONObject m, int delta, String text) {
        int now = m.getIntValue("integral") + delta;
        if (now < 0) throw new Fail("积分不足");
        m.put("integral", now);
        String v = (delta >= 0 ? "+" : "") + delta;
        insert("pointLog", obj("memberId", m.get("memberId"), "recordText", text, "recordValue", v, "useType", text, "money", v,
                "isZf", delta >= 0 ? 1 : 0, "ctime", now()));
    }

    /** An order or service number: prefix, date and time, and the id. */
    public String number(String prefix, String id) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
    }
}
