// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Db.obj;

/** Start and home: start ad, red dot, version, home ads and hot goods, regions, single pages, messages, payment setup. */
public class HomeApi implements Area {
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.entry("/app/advertisemet/getStartImageInfor", this::startImage);
        s.entry("/app/systemMessage/isShowRedDot", this::redDot);
        s.api("System", "System_an_UpdateVersion", this::version);
        s.api("Advert", "GetAdvertList", this::adverts);
        s.api("System", "System_an_GetRegionCity", this::cities);
        s.api("System", "System_an_GetRegion", this::regions);
        s.entry("/app/memberDeliveryaddress/getSystemRegionList", this::regionList);
        s.api("System", "H5", this::h5);
        s.api("System", "HotSearch", this::hotSearch);
        s.api("System", "MessageList", this::messages);
        s.api("System", "MessageInfo", this::messageInfo);
        s.api("System", "Feedback", this::feedback);
        s.entry("/app/systemFeedback/addNewFeedback", this::feedback);
        s.api("System", "System_an_ALiPayment", r -> obj("payment", db.one("payment").getJSONObject("alipay")));
        s.api("System", "System_an_TXunWechat", r -> obj("wechat", db.one("payment").getJSONObject("wechat")));
        s.entry("/app/singlepage/getConnectTelphone", r -> "400-800-8888");
        s.page("/app/singlepage/getSinglepageInfor", this::singlePage);
        s.page("/app/systemMessage/getSystemMessageInfoById", this::messagePage);
    }

    /** The start ad's picture address. */
    Object startImage(Req r) {
        return db.img(db.data.getString("startAd"));
    }

    /** "1" when the member has a message not yet read, else "0". */
    Object redDot(Req r) {
        JSONObject m = db.find("members", "memberId", r.p("memberId"));
        if (m == null) return "0";
        for (JSONObject msg : messagesOf(m)) if (!read(m, msg)) return "1";
        return "0";
    }

    Object version(Req r) {
        JSONObject v = db.one("version").getJSONObject("server".equals(r.p("type")) ? "server" : "user");
        return obj("version_num", String.valueOf(v.get("version_num")), "version_name", v.getString("version_name"),
                "version_url", db.url() + "/download/fenrobex-" + v.getString("version_name") + ".apk");
    }

    /** Carousel ads (web or goods) and the hot goods strip. */
    Object adverts(Req r) {
        JSONArray ads = new JSONArray();
        for (JSONObject a : db.rows("ads")) {
            String text = a.getString("resourceText");
            ads.add(obj("imageUrl", db.img(a.getString("imageUrl")), "resourceType", a.get("resourceType"),
                    "resourceText", text.startsWith("/") ? db.url() + text : text));
        }
        JSONArray hot = new JSONArray();
        for (JSONObject g : db.rows("goods")) if (g.getBooleanValue("hot") && g.getIntValue("isOnSale") == 1) hot.add(db.goods(g));
        return obj("advert", obj("list", ads), "goods", obj("list", hot));
    }

    Object cities(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject g : db.where("regions", "level", 2)) l.add(Db.pick(g, "regionId", "regionName"));
        return obj("region_info", l);
    }

    Object regions(Req r) {
        JSONArray l = new JSONArray();
        String parent = r.empty("regionId") ? "0" : r.p("regionId");
        for (JSONObject g : db.where("regions", "parentId", parent)) l.add(Db.pick(g, "regionId", "regionName"));
        return obj("region_info", l);
    }

    Object regionList(Req r) {
        return ((JSONObject) regions(r)).getJSONArray("region_info");
    }

    /** Addresses of the single pages, by the names WebActivity reads (and by page code). */
    Object h5(Req r) {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : db.one("h5Keys").entrySet()) o.put(e.getKey(), pageUrl(String.valueOf(e.getValue())));
        for (String code : db.one("pages").keySet()) o.put(code, pageUrl(code));
        return o;
    }

    String pageUrl(String code) {
        return db.url() + "/shop/app/singlepage/getSinglepageInfor?pageCode=" + code;
    }

    /** The most searched words of this kind ("1" goods, "2" posts), counted from the searches made. */
    Object hotSearch(Req r) {
        JSONObject counts = db.one("hotSearch").getJSONObject("2".equals(r.p("type")) ? "2" : "1");
        List<String> words = new ArrayList<>(counts == null ? new ArrayList<String>() : counts.keySet());
        final JSONObject c = counts;
        words.sort((a, b) -> c.getIntValue(b) - c.getIntValue(a));
        return obj("data", Db.page(words, 1, 10));
    }

    /** Counts one search for the hot words. */
    static void searched(Db db, String type, String word) {
        if (word == null || word.trim().isEmpty()) return;
        JSONObject counts = db.one("hotSearch").getJSONObject(type);
        if (counts == null) {
            counts = new JSONObject();
            db.one("hotSearch").put(type, counts);
        }
        counts.put(word.trim(), counts.getIntValue(word.trim()) + 1);
    }

    List<JSONObject> messagesOf(JSONObject m) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject msg : db.rows("messages")) {
            String to = msg.getString("memberId");
            if (to == null || to.isEmpty() || to.equals(m.getString("memberId"))) l.add(0, msg);
        }
        return l;
    }

    boolean read(JSONObject m, JSONObject msg) {
        JSONArray l = m.getJSONArray("readMessages");
        return l != null && l.contains(msg.getString("messageId"));
    }

    Object messages(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject msg : Db.page(messagesOf(m), r.i("pageNo", 1), 10)) {
            l.add(obj("messageId", msg.get("messageId"), "messageTitle", msg.get("title"), "messageText", msg.get("content"),
                    "ctime", msg.get("ctime"), "isRead", read(m, msg) ? 1 : 0));
        }
        return obj("message", l);
    }

    /** The message's page address; reading it clears it from the red dot. */
    Object messageInfo(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject msg = db.get("messages", "messageId", r.p("messageId"), "消息不存在");
        if (m.getJSONArray("readMessages") == null) m.put("readMessages", new JSONArray());
        if (!read(m, msg)) m.getJSONArray("readMessages").add(msg.getString("messageId"));
        return obj("h5_url", db.url() + "/shop/app/systemMessage/getSystemMessageInfoById?memberId=" + m.getString("memberId")
                + "&messageId=" + msg.getString("messageId"));
    }

    Object feedback(Req r) {
        String content = r.need("content", "请输入反馈内容");
        db.insert("feedback", obj("feedbackId", db.id(), "account", r.p("account", "memberId"), "content", content, "ctime", Db.now()));
        return null;
    }

    Object singlePage(Req r) {
        JSONObject p = db.one("pages").getJSONObject(r.p("pageCode") == null ? "" : r.p("pageCode"));
        if (p == null) return Db.html("页面不存在", "没有这个页面。");
        return Db.html(p.getString("title"), p.getString("content"));
    }

    Object messagePage(Req r) {
        JSONObject msg = db.find("messages", "messageId", r.p("messageId"));
        if (msg == null) return Db.html("消息不存在", "没有这条消息。");
        return Db.html(msg.getString("title"), msg.getString("content") + "<p>" + msg.getString("ctime") + "</p>");
    }

    /** A message to one member (e.g. an order's state changed). */
    static void notify(Db db, String memberId, String title, String content) {
        db.insert("messages", obj("messageId", db.id(), "memberId", memberId, "title", title, "content", content, "ctime", Db.now()));
    }
}
