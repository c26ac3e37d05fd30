// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Db.obj;

/** The forum: boards, posts (list, search, detail, like, favourite, share, new, delete), comments, my posts and favourites. */
public class ForumApi implements Area {
    /**
     * Set by register and read by every handler, so register must run before any call reaches this
     * area.
     */
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        // Several handlers sit behind more than one route (addComment, delete, info, toggle, add),
        // so a change to one of them changes every route that points to it.
        s.api("Bbs", "GetBoard", this::boards);
        s.api("Bbs", "GetHotList", this::hot);
        s.api("Bbs", "GetBbsList", this::list);
        s.api("Bbs", "GetBbsCommentList", this::comments);
        s.api("Bbs", "AddComment", this::addComment);
        s.entry("/app/postComment/addPostComment", this::addComment);
        s.api("Cas", "GetMyBbsList", r -> obj("list", posts(mineOf(r, "memberId"), r)));
        s.api("Cas", "DeleteMyBbs", this::delete);
        s.entry("/app/postList/delete", this::delete);
        s.api("Cas", "GetMyFaverateBbsList", r -> obj("list", posts(mineOf(r, "collects"), r)));
        s.entry("/app/postList/getPostInfoByPostId", this::info);
        s.api("Bbs", "GetBbsInfo", this::info);
        s.api("Bbs", "ZanBbs", r -> toggle(r, "zans"));
        s.api("Bbs", "CollectBbs", r -> toggle(r, "collects"));
        s.api("Bbs", "AddBbs", this::add);
        s.entry("/app/postList/zanPost", r -> toggle(r, "zans"));
        s.entry("/app/postList/collectPost", r -> toggle(r, "collects"));
        s.entry("/app/postList/getAddPostListShareCount", this::share);
        s.entry("/app/postList/addNewPost", this::add);
        s.page("/wx/postList/postInfoView2Share", this::page);
    }

    Object boards(Req r) {
        JSONArray l = new JSONArray();
        // Boards come ten per page; postCount counts the posts whose boardId matches, compared as
        // text by Db.eq.
        for (JSONObject b : Db.page(db.rows("boards"), r.i("pageNo", 1), 10)) {
            l.add(obj("boardId", b.get("boardId"), "boradName", b.get("boradName"), "imageUrl", db.img(b.getString("image")),
                    "htmlDesc", b.get("htmlDesc"), "postCount", String.valueOf(db.where("posts", "boardId", b.get("boardId")).size())));
        }
        return obj("bbs_board", l);
    }

    /**
     * Views count once, each like ten and each comment twenty: 30 views, 2 likes and 1 comment
     * give 30 + 20 + 20 = 70.
     */
    static int heat(JSONObject p, Db db) {
        return p.getIntValue("viewCount") + 10 * p.getIntValue("zanCount") + 20 * db.where("postComments", "postId", p.get("postId")).size();
    }

    /** The hottest posts (views, likes and comments), for the home tab. */
    Object hot(Req r) {
        List<JSONObject> l = db.rows("posts");
        // db.rows builds a new list, so this descending sort leaves the stored table in its own
        // order.
        l.sort(Comparator.comparingInt((JSONObject p) -> heat(p, db)).reversed());
        JSONArray out = new JSONArray();
        // Always the first five, whatever pageNo the request carries.
        for (JSONObject p : Db.page(l, 1, 5)) out.add(db.post(p, r.p("memberId")));
        return obj("bbs_info", out);
    }

    /** Posts of a board or matching a title; clickType 1 newest, 2 most viewed, 3 most commented, 4 best only. */
    Object list(Req r) {
        String title = r.p("postTitle");
        // HomeApi.searched is called only when pageNo is 1 (the default), so later pages of the
        // same query do not call it again.
        if (r.i("pageNo", 1) == 1) HomeApi.searched(db, "2", title);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : db.rows("posts")) {
            if (!r.empty("boardId") && !Db.eq(p.get("boardId"), r.p("boardId"))) continue;
            if (title != null && !title.trim().isEmpty() && !p.getString("postTitle").contains(title.trim())) continue;
            // clickType 4 only filters to isBest 1; below it falls to the last branch and sorts
            // newest first.
            if (r.i("clickType", 1) == 4 && p.getIntValue("isBest") != 1) continue;
            l.add(p);
        }
        int type = r.i("clickType", 1);
        // The default branch compares ctime as text, which follows time order for values in
        // Db.now's yyyy-MM-dd HH:mm:ss form.
        if (type == 2) l.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("viewCount")).reversed());
        else if (type == 3) l.sort(Comparator.comparingInt((JSONObject p) -> db.where("postComments", "postId", p.get("postId")).size()).reversed());
        else l.sort(Comparator.comparing((JSONObject p) -> p.getString("ctime")).reversed());
        return obj("bbs_info", posts(l, r));
    }

    JSONArray posts(List<JSONObject> l, Req r) {
        JSONArray out = new JSONArray();
        // Ten posts per page; the request's memberId is the reader whose like and favourite marks
        // db.post sets.
        for (JSONObject p : Db.page(l, r.i("pageNo", 1), 10)) out.add(db.post(p, r.p("memberId")));
        return out;
    }

    /** The member's own posts ("memberId") or favourite posts ("collects"), newest first. */
    List<JSONObject> mineOf(Req r, String how) {
        // Fails with 请先登录 when the member is unknown, before any post is read.
        JSONObject m = db.member(r.p("memberId"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : db.rows("posts")) {
            // insert appends, so putting each match at index 0 reverses table order and lists the
            // newest first.
            if ("memberId".equals(how) ? Db.eq(p.get("memberId"), m.get("memberId"))
                    : p.getJSONArray("collects") != null && p.getJSONArray("collects").contains(m.getString("memberId"))) l.add(0, p);
        }
        return l;
    }

    JSONObject post(Req r) {
        return db.get("posts", "postId", r.p("postId"), "帖子不存在");
    }

    Object comments(Req r) {
        // Called only for its check, so an unknown postId fails instead of answering an empty
        // list.
        post(r);
        JSONArray l = new JSONArray();
        // Comments come ten per page by pageNo.
        for (JSONObject c : Db.page(MallApi.reversed(db.where("postComments", "postId", r.p("postId"))), r.i("pageNo", 1), 10)) l.add(db.postComment(c));
        return obj("comment", l);
    }

    Object addComment(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject p = post(r);
        String text = r.p("content", "commtentText");
        if (text == null || text.trim().isEmpty()) throw new Fail("请输入评论内容");
        db.insert("postComments", obj("commentId", db.id(), "postId", p.get("postId"), "memberId", m.get("memberId"), "content", text.trim(), "ctime", Db.now()));
        // No notification when members comment on their own post.
        if (!Db.eq(p.get("memberId"), m.get("memberId"))) {
            HomeApi.notify(db, p.getString("memberId"), "帖子有新评论", m.getString("nickname") + "评论了《" + p.getString("postTitle") + "》：" + text.trim());
        }
        return null;
    }

    Object delete(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject p = post(r);
        // Only the author may delete; anyone else gets 只能删除自己的帖子.
        if (!Db.eq(p.get("memberId"), m.get("memberId"))) throw new Fail("只能删除自己的帖子");
        db.remove("posts", p);
        // where returns a new list, so removing rows from the table inside this loop does not
        // disturb the iteration.
        for (JSONObject c : db.where("postComments", "postId", p.get("postId"))) db.remove("postComments", c);
        return null;
    }

    /** The post (as PostModel) for its detail; each read counts as a view. */
    Object info(Req r) {
        JSONObject p = post(r);
        // The count goes up before the answer is built, so the reply already includes this read.
        p.put("viewCount", p.getIntValue("viewCount") + 1);
        return db.post(p, r.p("memberId"));
    }

    /** Toggles the member in the post's likes ("zans") or favourites ("collects"); answers the post as it is now. */
    Object toggle(Req r, String list) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject p = post(r);
        // The list is made on first use, for rows that do not have it yet.
        if (p.getJSONArray(list) == null) p.put(list, new JSONArray());
        JSONArray l = p.getJSONArray(list);
        // A member not yet in the list is added; a second call removes them again.
        boolean on = !l.contains(m.getString("memberId"));
        if (on) l.add(m.getString("memberId"));
        else l.remove(m.getString("memberId"));
        // Only likes keep a count; Math.max keeps it at 0 or above, so removing a like from a post
        // whose zanCount is already 0 leaves 0.
        if ("zans".equals(list)) p.put("zanCount", Math.max(0, p.getIntValue("zanCount") + (on ? 1 : -1)));
        return db.post(p, m.getString("memberId"));
    }

    Object share(Req r) {
        JSONObject p = post(r);
        // The answer is the new share count as text, e.g. "1" after the first share of a post with
        // no shareCount.
        p.put("shareCount", p.getIntValue("shareCount") + 1);
        return String.valueOf(p.getIntValue("shareCount"));
    }

    /** A new post in a board: title, text and any pictures sent. */
    Object add(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        JSONObject b = db.get("boards", "boardId", r.need("boardId", "请选择版块"), "版块不存在");
        String title = r.need("postTitle", "请输入标题");
        String text = r.p("htmlDesc", "postContent", "content");
        if (text == null || text.trim().isEmpty()) throw new Fail("请输入内容");
        JSONArray imgs = new JSONArray();
        // Every uploaded file, under any field name, becomes one of the post's pictures, named
        // "post" plus a new id and kept in db.uploads.
        for (List<byte[]> files : r.files.values()) {
            for (byte[] f : files) {
                String name = "post" + db.id();
                db.uploads.put(name, f);
                imgs.add(name);
            }
        }
        // zans and collects start empty so that toggle and db.post find lists to read.
        JSONObject p = db.insert("posts", obj("postId", db.id(), "boardId", b.get("boardId"), "memberId", m.get("memberId"), "postTitle", title,
                "htmlDesc", text.trim(), "images", imgs, "zanCount", 0, "viewCount", 0, "isBest", 0, "ctime", Db.now(),
                "zans", new JSONArray(), "collects", new JSONArray()));
        return db.post(p, m.getString("memberId"));
    }

    Object page(Req r) {
        JSONObject p = db.find("posts", "postId", r.p("postId"));
        // An unknown post answers an HTML page saying so, not a Fail.
        if (p == null) return Db.html("帖子不存在", "");
        StringBuilder sb = new StringBuilder("<p>" + db.nameOf(p.getString("memberId")) + " " + p.getString("ctime") + "</p>" + p.getString("htmlDesc"));
        // Each stored picture name becomes an img tag pointing at the server's picture address.
        for (Object n : p.getJSONArray("images")) sb.append("<img src=\"").append(db.img(String.valueOf(n))).append("\"/>");
        return Db.html(p.getString("postTitle"), sb.toString());
    }
}
