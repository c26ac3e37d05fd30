// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.Db.obj;

/** The mall: brands, categories, models, goods lists and details, goods comments, favourites, browse history, cart. */
public class MallApi implements Area {
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.api("Goods", "GetBrand", this::brands);
        s.api("Goods", "GetModel", this::models);
        s.api("Goods", "GetCategory", this::categories);
        s.api("Goods", "GetGoodsList", r -> obj("goods_info", goodsList(r, false)));
        s.api("Goods", "GetTQGoodsList", r -> obj("goods_info", goodsList(r, true)));
        s.api("Goods", "GetGoodsInfo", this::goodsInfo);
        s.api("Goods", "GetCommentList", this::comments);
        s.api("Goods", "AddCollection", this::collect);
        s.api("Cas", "GetMyFavoriteList", r -> obj("list", memberGoods(r, "favourites")));
        s.api("Cas", "GetMyViewList", r -> obj("list", memberGoods(r, "views")));
        s.api("Cas", "DeleteViewList", this::clearViews);
        s.entry("/wx/goods/getGoodsShare", this::share);
        s.page("/wx/goods/getGoodsInfor", this::goodsPage);
        s.api("Goods", "AddCart", this::addCart);
        s.api("Goods", "GetCart", this::cart);
        s.api("Goods", "CartAction", this::cartAction);
        s.entry("/app/goodsCart/againAddGoodsCart", this::againAdd);
    }

    Object brands(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject b : db.rows("brands")) l.add(obj("brandId", b.get("brandId"), "brandName", b.get("brandName"), "imageUrl", db.img(b.getString("image"))));
        return obj("brand", l);
    }

    Object models(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject m : db.rows("marques")) {
            if (r.empty("brandId") || Db.eq(m.get("brandId"), r.p("brandId"))) l.add(Db.pick(m, "marqueId", "marqueName", "brandId"));
        }
        return obj("marque", l);
    }

    Object categories(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject c : Db.page(db.rows("categories"), r.i("pageNo", 1), 20)) {
            l.add(obj("categoryId", c.get("categoryId"), "categoryName", c.get("categoryName"), "imageUrl", db.img(c.getString("image"))));
        }
        return obj("category", l);
    }

    /** Goods on sale matching the filters, sorted (1 default, 2 sales, 3 price, 4 newest), 10 a page. */
    JSONArray goodsList(Req r, boolean special) {
        String word = r.p("goodsName");
        HomeApi.searched(db, "1", r.i("pageNo", 1) == 1 ? word : null);
        List<String> marques = r.empty("marque") ? null : Arrays.asList(r.p("marque").split(","));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : db.rows("goods")) {
            if (g.getIntValue("isOnSale") != 1) continue;
            if (special && !g.getBooleanValue("special")) continue;
            if (!r.empty("categoryId") && !Db.eq(g.get("categoryId"), r.p("categoryId"))) continue;
            if (!r.empty("brandId") && !Db.eq(g.get("brandId"), r.p("brandId"))) continue;
            if (marques != null && !anyOf(g.getJSONArray("marques"), marques)) continue;
            double price = Db.num(g.get("price"));
            if (!r.empty("minPrice") && price < r.d("minPrice", 0)) continue;
            if (!r.empty("maxPrice") && price > r.d("maxPrice", Double.MAX_VALUE)) continue;
            if (word != null && !word.trim().isEmpty() && !(g.getString("goodsName") + g.getString("goodsTitle") + g.getString("jianHao")).contains(word.trim())) continue;
            l.add(g);
        }
        int sort = r.i("sortType", 1);
        if (sort == 2) l.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("sellNumber")).reversed());
        if (sort == 3) l.sort(Comparator.comparingDouble((JSONObject g) -> Db.num(g.get("price"))));
        if (sort == 4) l.sort(Comparator.comparing((JSONObject g) -> g.getString("ctime")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject g : Db.page(l, r.i("pageNo", 1), 10)) out.add(db.goods(g));
        return out;
    }

    static boolean anyOf(JSONArray have, List<String> wanted) {
        if (have == null) return false;
        for (String w : wanted) if (have.contains(w.trim())) return true;
        return false;
    }

    /** The goods detail (as GoodsDetailModel); a member's view is kept in the browse history. */
    Object goodsInfo(Req r) {
        JSONObject g = db.goodsRow(r.p("goodsId"));
        JSONObject m = db.find("members", "memberId", r.p("memberId"));
        JSONObject o = db.goods(g);
        o.put("property", g.getJSONArray("property"));
        JSONArray imgs = new JSONArray();
        for (Object n : g.getJSONArray("images")) imgs.add(db.img(String.valueOf(n)));
        o.put("imageUrl", imgs);
        o.put("h5_url", db.url() + "/shop/wx/goods/getGoodsInfor?goodsId=" + g.getString("goodsId"));
        o.put("is_collection", m != null && db.find("favourites", "key", m.getString("memberId") + "/" + g.getString("goodsId")) != null ? 1 : 0);
        List<JSONObject> comments = db.where("goodsComments", "goodsId", g.get("goodsId"));
        double stars = 0;
        for (JSONObject c : comments) stars += c.getIntValue("star");
        JSONArray info = new JSONArray();
        for (JSONObject c : Db.page(reversed(comments), 1, 3)) info.add(comment(c));
        o.put("comment", obj("count", String.valueOf(comments.size()), "starCount", comments.isEmpty() ? 0 : Math.round(stars / comments.size() * 10) / 10.0, "info", info));
        JSONArray rec = new JSONArray();
        for (JSONObject x : db.where("goods", "categoryId", g.get("categoryId"))) {
            if (!Db.eq(x.get("goodsId"), g.get("goodsId")) && x.getIntValue("isOnSale") == 1) rec.add(db.goods(x));
        }
        o.put("goodsList", rec);
        if (m != null) {
            JSONObject old = db.find("views", "key", m.getString("memberId") + "/" + g.getString("goodsId"));
            if (old != null) db.remove("views", old);
            db.insert("views", obj("key", m.getString("memberId") + "/" + g.getString("goodsId"), "memberId", m.get("memberId"), "goodsId", g.get("goodsId"), "ctime", Db.now()));
        }
        return o;
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    JSONObject comment(JSONObject c) {
        JSONObject m = db.find("members", "memberId", c.get("memberId"));
        return obj("avatar", db.avatarOf(m), "nickname", m == null ? "" : m.getString("nickname"), "commentText", c.get("commentText"),
                "star", c.get("star"), "ctime", c.get("ctime"));
    }

    Object comments(Req r) {
        db.goodsRow(r.p("goodsId"));
        JSONArray l = new JSONArray();
        for (JSONObject c : Db.page(reversed(db.where("goodsComments", "goodsId", r.p("goodsId"))), r.i("pageNo", 1), 10)) l.add(comment(c));
        return obj("comment", l);
    }

    /** Toggles the goods in the member's favourites; answers the new state. */
    Object collect(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject g = db.goodsRow(r.p("goodsId"));
        String key = m.getString("memberId") + "/" + g.getString("goodsId");
        JSONObject old = db.find("favourites", "key", key);
        if (old != null) {
            db.remove("favourites", old);
            return obj("is_collection", 0);
        }
        db.insert("favourites", obj("key", key, "memberId", m.get("memberId"), "goodsId", g.get("goodsId"), "ctime", Db.now()));
        return obj("is_collection", 1);
    }

    /** The member's favourite or viewed goods, newest first, 10 a page. */
    JSONArray memberGoods(Req r, String table) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject f : Db.page(reversed(db.where(table, "memberId", m.get("memberId"))), r.i("pageNo", 1), 10)) {
            JSONObject g = db.goods(db.goodsRow(f.getString("goodsId")));
            g.put("ctime", f.get("ctime"));
            l.add(g);
        }
        return l;
    }

    Object clearViews(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        for (JSONObject v : db.where("views", "memberId", m.get("memberId"))) db.remove("views", v);
        return null;
    }

    Object share(Req r) {
        JSONObject g = db.goodsRow(r.p("goodsId"));
        g.put("shareCount", g.getIntValue("shareCount") + 1);
        return String.valueOf(g.getIntValue("shareCount"));
    }

    Object goodsPage(Req r) {
        JSONObject g = db.find("goods", "goodsId", r.p("goodsId"));
        if (g == null) return Db.html("商品不存在", "");
        StringBuilder sb = new StringBuilder(g.getString("goodsTitle") + "<p>￥" + g.getString("price") + "</p>");
        for (Object n : g.getJSONArray("images")) sb.append("<img src=\"").append(db.img(String.valueOf(n))).append("\"/>");
        for (Object p : g.getJSONArray("property")) {
            JSONObject pp = (JSONObject) p;
            sb.append("<p>").append(pp.getString("propertyName")).append("：").append(pp.getString("propertyDetails")).append("</p>");
        }
        return Db.html(g.getString("goodsName"), sb.toString());
    }

    // ---- cart ----

    /** Adds num of the goods to the member's cart (to the row already there, if any). */
    static JSONObject addToCart(Db db, JSONObject m, JSONObject g, int num) {
        if (g.getIntValue("isOnSale") != 1) throw new Fail("商品已下架");
        if (num < 1) throw new Fail("请选择购买数量");
        for (JSONObject c : db.where("carts", "memberId", m.get("memberId"))) {
            if (Db.eq(c.get("goodsId"), g.get("goodsId"))) {
                c.put("buyCount", c.getIntValue("buyCount") + num);
                return c;
            }
        }
        return db.insert("carts", obj("cartId", db.id(), "memberId", m.get("memberId"), "goodsId", g.get("goodsId"), "buyCount", num, "ctime", Db.now()));
    }

    Object addCart(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        addToCart(db, m, db.goodsRow(r.p("goodsId")), r.i("num", 1));
        return null;
    }

    /** A cart row as ShopCarIModel. */
    JSONObject cartRow(JSONObject c) {
        JSONObject g = db.goodsRow(c.getString("goodsId"));
        JSONObject info = db.goods(g);
        info.put("isOnSale", String.valueOf(g.getIntValue("isOnSale")));
        return obj("cartId", c.get("cartId"), "goodsId", c.get("goodsId"), "buyCount", String.valueOf(c.get("buyCount")), "goods_info", info);
    }

    Object cart(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONArray l = new JSONArray();
        for (JSONObject c : MallApi.reversed(db.where("carts", "memberId", m.get("memberId")))) l.add(cartRow(c));
        return obj("cart", l);
    }

    /** type "1": delete the cart rows cartIds "7,9"; type "2": set counts from cartCounts "7:2,9:1". */
    Object cartAction(Req r) {
        if ("1".equals(r.p("type"))) {
            for (String id : r.need("cartIds", "请选择商品").split(",")) {
                JSONObject c = db.find("carts", "cartId", id.trim());
                if (c != null) db.remove("carts", c);
            }
        } else if ("2".equals(r.p("type"))) {
            for (String pair : r.need("cartCounts", "请选择商品").split(",")) {
                String[] kv = pair.split(":");
                JSONObject c = db.get("carts", "cartId", kv[0].trim(), "购物车中没有该商品");
                int n = Integer.parseInt(kv[1].trim());
                if (n < 1) throw new Fail("数量不能小于1");
                c.put("buyCount", n);
            }
        } else {
            throw new Fail("操作类型错误");
        }
        return null;
    }

    /** Buy again: the order's goods go back into the cart; answers the cart rows (ShopCarIModel list). */
    Object againAdd(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        String[] ids = r.need("goodsIds", "请选择商品").split(",");
        String[] nums = r.p("buyNums") == null ? new String[0] : r.p("buyNums").split(",");
        JSONArray l = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            int n = i < nums.length ? Integer.parseInt(nums[i].trim()) : 1;
            JSONObject c = addToCart(db, m, db.goodsRow(ids[i].trim()), n);
            JSONObject row = cartRow(c);
            row.put("buyCount", String.valueOf(n));
            l.add(row);
        }
        return l;
    }
}
