/*
 * Drives the forum screens under Robolectric against the stub server's boards, posts and
 * postComments tables, which the helpers at the bottom seed and read under a lock on server.db.
 * Tests open an activity or host a fragment, press views or fake touch gestures, wait with waitFor
 * and settle for requests to land, then check both the adapters and the server rows. Lists load
 * ten rows per page: pullUp drags past a list's end to ask for the next page, and failOnceThenPage
 * checks that a page lost while server.down is set is asked for again. row builds adapter views on
 * demand, and rowText flattens their visible texts for matching.
 */
package com.bm.engine.dylan.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.main.PostFragment;
import com.bm.engine.dylan.my.post.UserPostsActivity;
import com.bm.engine.ui.comm.CommentActivity;
import com.bm.engine.ui.comm.PostsActivity;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.comm.SearchResultActivity;
import com.bm.engine.ui.comm.fragment.CommFragment;
import com.bm.engine.ui.comm.model.BoardModel;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.utils.LocatData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The forum: the forum tab, boards and their posts, a post, its comments, a new post, post search and my posts. */
public class ForumTest extends ServerTestBase {

    @Test
    public void forumTabShowsBoardsAndPostsByPictureCountAndOpensThem() throws Exception {
        // Adds one three-picture post to board 1 by member 201; with the seeded board-1 posts, the
        // tab should list three rows, this one first as the newest.
        addPosts(1, "1", "201", "三图帖", 3);
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_rb_4)).performClick();
        settle();
        View tab = null;
        // Scans the attached fragments for the PostFragment; the last match wins, and tab stays
        // null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof PostFragment ? f.getView() : tab;
        }
        final TabLayout tb = tab.findViewById(R.id.tb);
        final ListView lv = tab.findViewById(R.id.lv);
        waitFor("the boards", () -> tb.getTabCount() == 3);
        assertEquals("维修交流", tb.getTabAt(0).getText());
        // Rows are read through the adapter, so off-screen rows can be checked without scrolling.
        waitFor("the posts", () -> lv.getAdapter().getCount() == 3);
        // Newest first; the row's kind follows the picture count (3 pictures, 1, 2).
        assertTrue(rowText(row(lv, 0)).contains("三图帖1"));
        RecyclerView pics = row(lv, 0).findViewById(R.id.rv);
        assertEquals(3, pics.getAdapter().getItemCount());
        // View type 1 at position 1 and type 2 at position 2 go with posts carrying one and two
        // pictures, while the three-picture row at position 0 shows its pictures in a RecyclerView
        // of three.
        assertEquals(1, lv.getAdapter().getItemViewType(1));
        assertEquals(2, lv.getAdapter().getItemViewType(2));
        assertTrue(rowText(row(lv, 2)).contains("320D液压无力怎么排查"));

        // Clicking a row starts the post screen with that row's PostModel under "IntentKey.DATA";
        // position 2 is post "1".
        lv.performItemClick(row(lv, 2), 2, 2);
        Intent info = nextStarted();
        assertEquals(PostsInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1", ((PostModel) info.getSerializableExtra("IntentKey.DATA")).getPostId());

        // Selecting the third tab reloads the list with that board's single post.
        tb.getTabAt(2).select();
        waitFor("the third board", () -> lv.getAdapter().getCount() == 1 && rowText(row(lv, 0)).contains("出售2018年SY215"));

        tab.findViewById(R.id.flSearch).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search box opens SearchActivity with "IntentKey.KEY" false; the default of true
        // makes a missing extra fail.
        assertFalse(search.getBooleanExtra("IntentKey.KEY", true));

        // The write button first sends a logged-out user to login; after login the same button
        // opens the writer with the board currently chosen in the tab, board "3".
        tab.findViewById(R.id.ib_white).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        tab.findViewById(R.id.ib_white).performClick();
        Intent write = nextStarted();
        assertEquals(MadePostsActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("3", ((BoardModel) write.getSerializableExtra("IntentKey.DATA")).getBoardId());
    }

    @Test
    public void boardListOpensABoardsPostsSortedAndPagedAndWrite() throws Exception {
        // A bare FragmentActivity hosts CommFragment; commitNow attaches it synchronously, so its
        // list exists before the next line looks it up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommFragment()).commitNow();
        final ListView boards = host.findViewById(R.id.lvCommon);
        waitFor("the boards", () -> boards.getAdapter().getCount() == 3);
        // The second board's row shows its name, its post count and its description.
        assertTrue(rowText(row(boards, 1)).contains("配件求购 | 1帖子 | 求购与推荐配件"));
        row(boards, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());

        // Eleven new board-1 posts plus the two already there make thirteen: ten on page 1, three
        // after one pull.
        addPosts(11, "1", "202", "新帖", 0);
        PostsActivity posts = open(PostsActivity.class, intent);
        assertEquals("维修交流", ((TextView) posts.findViewById(R.id.layTop_title)).getText());
        final ListView lv = posts.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        assertTrue(rowText(row(lv, 0)).contains("新帖11"));
        pullUp(posts.findViewById(R.id.abCommon), lv);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 13);

        // The browse sort must put the most viewed seeded post first, and the essence filter
        // narrows the list to two posts.
        posts.findViewById(R.id.rbBrowse).performClick();
        waitFor("most viewed first", () -> rowText(row(lv, 0)).contains("保养周期分享"));
        posts.findViewById(R.id.rbEssence).performClick();
        waitFor("the best posts", () -> lv.getAdapter().getCount() == 2);

        row(lv, 1).performClick();
        assertEquals(PostsInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Releasing needs a login, so the click after login must start the writer with this
        // board's name.
        login();
        posts.findViewById(R.id.ibRelease).performClick();
        Intent write = nextStarted();
        assertEquals(MadePostsActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("维修交流", ((BoardModel) write.getSerializableExtra("IntentKey.DATA")).getBoradName());
    }

    @Test
    public void postShowsItsPicturesAndTakesLikeFavouriteShareAndComments() throws Exception {
        // Two added comments plus the existing one make three, all shown inline under the post.
        addComments("1", 2);
        login();
        PostsInfoActivity info = open(PostsInfoActivity.class, postIntent(PostsInfoActivity.class, "1"));
        waitFor("the post", () -> texts(info).contains("先查液压油位和滤芯"));
        assertTrue(texts(info).contains("320D液压无力怎么排查"));
        assertTrue(texts(info).contains("231浏览"));
        assertTrue(texts(info).contains("评论(3)"));
        assertEquals(2, ((LinearLayout) info.findViewById(R.id.ll_pics)).getChildCount());
        assertEquals(3, ((LinearLayout) info.findViewById(R.id.ll_comments)).getChildCount());

        // Favouriting must relabel the button and add member "100" to the post's collects on the
        // server.
        info.findViewById(R.id.tvCollect).performClick();
        waitFor("the favourite", () -> "已收藏".equals(text(info, R.id.tvCollect)));
        assertEquals("收藏成功", lastToast());
        assertTrue(post("1").getJSONArray("collects").contains("100"));

        info.findViewById(R.id.tvShare).performClick();
        // The share sheet is taken as the latest dialog; picking WeChat shows the
        // client-unavailable string.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rel_wechat).performClick();
        settle();
        assertEquals(info.getString(R.string.wechat_client_inavailable), lastToast());

        // More comments opens the comment screen for the same post id.
        info.findViewById(R.id.tvMoreComm).performClick();
        Intent comments = nextStarted();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", ((PostModel) comments.getSerializableExtra("IntentKey.DATA")).getPostId());
    }

    @Test
    public void likingTwiceTakesTheLikeBack() throws Exception {
        login();
        PostsInfoActivity info = open(PostsInfoActivity.class, postIntent(PostsInfoActivity.class, "2"));
        // The first click raises the count from 30 to 31 and relabels the button; the second
        // brings it back to 30, so the server count and the zans array end where they began.
        waitFor("the post", () -> "点赞 30".equals(text(info, R.id.tvZan)));
        info.findViewById(R.id.tvZan).performClick();
        waitFor("the like", () -> "已赞 31".equals(text(info, R.id.tvZan)));
        assertEquals("点赞成功", lastToast());
        info.findViewById(R.id.tvZan).performClick();
        waitFor("the like taken back", () -> "点赞 30".equals(text(info, R.id.tvZan)));
        assertEquals("已取消点赞", lastToast());
        assertEquals(30, post("2").getIntValue("zanCount"));
        assertFalse(post("2").getJSONArray("zans").contains("100"));
    }

    @Test
    public void commentsArePagedAndALoggedInMemberWritesOne() throws Exception {
        // Twelve added comments plus the existing one make thirteen over two pages, with the
        // highest-numbered one first.
        addComments("1", 12);
        CommentActivity screen = open(CommentActivity.class, postIntent(CommentActivity.class, "1"));
        final ListView lv = screen.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        assertTrue(rowText(row(lv, 0)).contains("评论12"));
        pullUp(screen.findViewById(R.id.abCommon), lv);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 13);

        // Tapping the write bar while logged out starts login instead of opening the dialog.
        screen.findViewById(R.id.etComm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        writeComment(screen, "先换滤芯试试");
        // After sending, the list is expected to reload from page 1, so it holds ten rows with the
        // new comment on top, while the server now holds 14 for this post.
        waitFor("the new comment", () -> lv.getAdapter().getCount() == 10 && rowText(row(lv, 0)).contains("先换滤芯试试"));
        assertEquals("评论成功", lastToast());
        assertTrue(rowText(row(lv, 0)).contains("张机主"));
        assertEquals(14, server.db.where("postComments", "postId", "1").size());
    }

    @Test
    public void aNewPostWithPicturesShowsInItsBoard() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MadePostsActivity.class);
        // The writer receives board "2" as a BoardModel built from the server row, so its board
        // label shows that board's name.
        intent.putExtra("IntentKey.DATA", board("2"));
        MadePostsActivity made = open(MadePostsActivity.class, intent);
        assertEquals("配件求购", text(made, R.id.tvBoard));
        ((EditText) made.findViewById(R.id.etTitle)).setText("求购320D主泵");
        ((EditText) made.findViewById(R.id.etContent)).setText("要拆机件，价格好谈");
        // Two pictures picked make three tiles: the two images and the add tile kept last.
        pickPicture(made, "a");
        pickPicture(made, "b");
        assertEquals(3, ((GridView) made.findViewById(R.id.gv_image)).getAdapter().getCount());
        made.findViewById(R.id.layTop_right_tv).performClick();
        // Sending finishes the writer; the new post row must belong to board "2" and hold both
        // images.
        waitFor("the post to be sent", made::isFinishing);
        assertEquals("发布成功", lastToast());
        JSONObject added = server.db.find("posts", "postTitle", "求购320D主泵");
        assertEquals("2", added.getString("boardId"));
        assertEquals(2, added.getJSONArray("images").size());

        Intent board = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class);
        board.putExtra("IntentKey.DATA", board("2"));
        PostsActivity posts = open(PostsActivity.class, board);
        final ListView lv = posts.findViewById(R.id.lvCommon);
        // The board's list then shows the new post first, above the one seeded post, with its two
        // images in the row's grid.
        waitFor("the board's posts", () -> lv.getAdapter().getCount() == 2);
        assertTrue(rowText(row(lv, 0)).contains("求购320D主泵 | 要拆机件，价格好谈"));
        assertEquals(2, ((GridView) row(lv, 0).findViewById(R.id.gvImg)).getAdapter().getCount());
    }

    @Test
    public void searchShowsHotWordsAndHistoryAndFindsPostsByTitle() throws Exception {
        // A history word is stored in LocatData before the screen opens, so it must appear
        // alongside the hot words loaded from the server.
        LocatData.Init().addPost("斗齿");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("IntentKey.KEY", false);
        SearchActivity search = open(SearchActivity.class, intent);
        waitFor("the hot words", () -> texts(search).contains("保养 | 液压"));
        assertTrue(texts(search).contains("斗齿"));
        EditText box = search.findViewById(R.id.etSearch);
        box.setText("液压");
        // Firing the keyboard's search action starts the result screen with the typed word and
        // puts that word at the head of the search history.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("液压", result.getStringExtra("IntentKey.KEY"));
        assertEquals("液压", LocatData.Init().getPosts().get(0));

        // Eleven board-3 posts whose titles contain the word, plus one seeded match, make twelve
        // results; post "1"'s body is given an HTML line break and an entity.
        addPosts(11, "3", "202", "液压阀", 0);
        synchronized (server.db) {
            server.db.find("posts", "postId", "1").put("htmlDesc", "第一行<br>第二行 &amp; 更多");
        }
        SearchResultActivity found = open(SearchResultActivity.class, result);
        assertEquals("液压", text(found, R.id.tvSearch));
        final ListView lv = found.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        pullUp(found.findViewById(R.id.abCommon), lv);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);
        // Row 11, the oldest match, is post "1"; its summary must render <br> as a line break and
        // &amp; as &.
        assertTrue(rowText(row(lv, 11)).contains("320D液压无力怎么排查 | 第一行\n第二行 & 更多"));
        row(lv, 11).performClick();
        assertEquals("1", ((PostModel) nextStarted().getSerializableExtra("IntentKey.DATA")).getPostId());
    }

    @Test
    public void myPostsArePagedAndSwipedAway() throws Exception {
        // Ten posts by member "100" plus two seeded ones make twelve across two pages for the
        // logged-in member.
        addPosts(10, "2", "100", "我的帖", 0);
        login();
        UserPostsActivity mine = open(UserPostsActivity.class);
        final ListView lv = mine.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        pullUp(mine.findViewById(R.id.abCommon), lv);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);
        assertTrue(rowText(row(lv, 11)).contains("320D液压无力怎么排查"));

        // item_right is the row's delete button; deleting row 11 drops it from the list and
        // removes post "1" from the server, and a later pull only reports the last page.
        row(lv, 11).findViewById(R.id.item_right).performClick();
        waitFor("the post deleted", () -> lv.getAdapter().getCount() == 11);
        assertEquals("删除成功", lastToast());
        assertNull(server.db.find("posts", "postId", "1"));
        pullUp(mine.findViewById(R.id.abCommon), lv);
        assertEquals("已经是最后一页了", lastToast());
    }

    @Test
    public void withoutTheBoardsTheForumTabRefreshesAndWritesWithoutCrashing() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The server is down while the tab first loads, so no boards arrive; a pull to refresh
        // afterwards must leave the header closed (scrollY 0) and still show no tabs.
        server.down = true;
        ((RadioButton) main.findViewById(R.id.tab_rb_4)).performClick();
        settle();
        server.down = false;
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof PostFragment ? f.getView() : tab;
        }
        AbPullToRefreshView refresh = tab.findViewById(R.id.refresh);
        refresh.headerRefreshing();
        settle();
        assertEquals(0, refresh.getScrollY());
        assertEquals(0, ((TabLayout) tab.findViewById(R.id.tb)).getTabCount());
        login();
        // Drains every intent started so far, so the next nextStarted returns the writer.
        while (nextStarted() != null) {
            // what Main started on its way up
        }
        tab.findViewById(R.id.ib_white).performClick();
        Intent write = nextStarted();
        assertEquals(MadePostsActivity.class.getName(), write.getComponent().getClassName());
        // With no boards loaded, the writer is started without board data.
        assertNull(write.getSerializableExtra("IntentKey.DATA"));
    }

    @Test
    public void anEmptyTitleOrCommentIsRefused() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MadePostsActivity.class);
        intent.putExtra("IntentKey.DATA", board("1"));
        MadePostsActivity made = open(MadePostsActivity.class, intent);
        ((EditText) made.findViewById(R.id.etContent)).setText("没有标题");
        made.findViewById(R.id.layTop_right_tv).performClick();
        settle();
        assertEquals("请输入标题", lastToast());
        assertFalse(made.isFinishing());
        assertEquals(4, server.db.rows("posts").size());

        CommentActivity screen = open(CommentActivity.class, postIntent(CommentActivity.class, "1"));
        // A comment of only spaces is refused too, leaving post "1" with its single comment.
        writeComment(screen, "  ");
        assertEquals("评论内容不能为空", lastToast());
        assertEquals(1, server.db.where("postComments", "postId", "1").size());
    }

    @Test
    public void aFailedPageOfABoardsPostsIsAskedForAgain() throws Exception {
        // Thirteen board-1 posts leave three for page 2, which failOnceThenPage must see arrive
        // after the failed pull.
        addPosts(11, "1", "202", "新帖", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class);
        intent.putExtra("IntentKey.DATA", board("1"));
        PostsActivity posts = open(PostsActivity.class, intent);
        ListView lv = posts.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        failOnceThenPage(posts.findViewById(R.id.abCommon), lv, 13);
    }

    @Test
    public void aFailedPageOfFoundPostsIsAskedForAgain() throws Exception {
        // Twelve search matches leave two for page 2.
        addPosts(11, "3", "202", "液压阀", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("IntentKey.KEY", "液压");
        SearchResultActivity found = open(SearchResultActivity.class, intent);
        ListView lv = found.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        failOnceThenPage(found.findViewById(R.id.abCommon), lv, 12);
    }

    @Test
    public void aFailedPageOfCommentsIsAskedForAgain() throws Exception {
        // Thirteen comments leave three for page 2.
        addComments("1", 12);
        CommentActivity screen = open(CommentActivity.class, postIntent(CommentActivity.class, "1"));
        ListView lv = screen.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        failOnceThenPage(screen.findViewById(R.id.abCommon), lv, 13);
    }

    @Test
    public void boardsAreNotRepeatedWhenTheForumComesBack() throws Exception {
        synchronized (server.db) {
            // Nine more boards bring the total to twelve: ten on page 1 and two after a pull.
            for (int i = 4; i <= 12; i++) {
                server.db.insert("boards", JSONObject.parseObject("{\"boardId\":\"" + i + "\",\"boradName\":\"板块" + i
                        + "\",\"image\":\"board1\",\"htmlDesc\":\"\"}"));
            }
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommFragment()).commitNow();
        final ListView boards = host.get().findViewById(R.id.lvCommon);
        waitFor("page 1", () -> boards.getAdapter().getCount() == 10);
        pullUp(host.get().findViewById(R.id.abCommon), boards);
        waitFor("page 2", () -> boards.getAdapter().getCount() == 12);
        // Pausing and resuming the host reloads the boards from page 1; the list must drop back to
        // ten rows with the first board on top, not append ten more to the twelve.
        host.pause().resume();
        settle();
        assertEquals(10, boards.getAdapter().getCount());
        assertTrue(rowText(row(boards, 0)).contains("维修交流"));
    }

    // ---- helpers ----

    /** Pulls up while the server is down, then once it is back: the failed page comes, and a further pull says it was the last. */
    private void failOnceThenPage(AbPullToRefreshView frame, ListView lv, int all) throws Exception {
        server.down = true;
        pullUp(frame, lv);
        server.down = false;
        pullUp(frame, lv);
        waitFor("the failed page", () -> lv.getAdapter().getCount() == all);
        pullUp(frame, lv);
        assertEquals("已经是最后一页了", lastToast());
        // The unchanged count proves the last-page pull appended nothing.
        assertEquals(all, lv.getAdapter().getCount());
    }

    /**
     * Each post gets id "9" followed by its index (91, 92, ... 911), picture names "t<index>_<k>",
     * empty zans and collects, and a ctime whose day is the index, so a higher index is newer and
     * the last one added is listed first.
     */
    private void addPosts(int n, String boardId, String memberId, String title, int pictures) {
        synchronized (server.db) {
            for (int i = 1; i <= n; i++) {
                JSONArray images = new JSONArray();
                for (int k = 0; k < pictures; k++) {
                    images.add("t" + i + "_" + k);
                }
                JSONObject p = new JSONObject();
                p.put("postId", "9" + i);
                p.put("boardId", boardId);
                p.put("memberId", memberId);
                p.put("postTitle", title + i);
                p.put("htmlDesc", "正文" + i);
                p.put("images", images);
                p.put("ctime", String.format("2024-05-%02d 08:00:00", i));
                p.put("zans", new JSONArray());
                p.put("collects", new JSONArray());
                server.db.insert("posts", p);
            }
        }
    }

    private void addComments(String postId, int n) {
        synchronized (server.db) {
            for (int i = 1; i <= n; i++) {
                JSONObject c = new JSONObject();
                // Comment ids are "8" followed by the index; every comment shares one ctime and
                // member "201".
                c.put("commentId", "8" + i);
                c.put("postId", postId);
                c.put("memberId", "201");
                c.put("content", "评论" + i);
                c.put("ctime", "2024-05-01 08:00:00");
                server.db.insert("postComments", c);
            }
        }
    }

    private JSONObject post(String id) {
        // Reads under the same lock the seeding helpers take, so a read never overlaps one of
        // their writes.
        synchronized (server.db) {
            return server.db.find("posts", "postId", id);
        }
    }

    /** A post as the lists hand it on (its id, title and author). */
    private static Intent postIntent(Class<? extends Activity> screen, String postId) {
        // Only the post id is set; the screens receiving it load the rest of the post themselves.
        PostModel model = new PostModel();
        model.setPostId(postId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("IntentKey.DATA", model);
        return intent;
    }

    private BoardModel board(String id) {
        BoardModel b = new BoardModel();
        b.setBoardId(id);
        // The board name comes from the server row, so an id with no board row makes getString run
        // on null.
        b.setBoradName(server.db.find("boards", "boardId", id).getString("boradName"));
        return b;
    }

    /** Taps the write bar, types into the dialog and sends. */
    private static void writeComment(CommentActivity screen, String text) {
        // The write bar opens a dialog, which is taken as the latest one, filled and sent; settle
        // then lets the request run.
        screen.findViewById(R.id.etComm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dg_etWrite)).setText(text);
        dialog.findViewById(R.id.dg_tvSend).performClick();
        settle();
    }

    /** Taps the add tile, picks "from the album" and hands back one picture file. */
    private static void pickPicture(MadePostsActivity made, String name) throws Exception {
        // Camera permission is granted before the picker opens; the add tile is always the last
        // adapter position, so its index is count minus one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GridView gv = made.findViewById(R.id.gv_image);
        int add = gv.getAdapter().getCount() - 1;
        // A freshly built view for the add tile is passed to performItemClick, since the tile need
        // not be laid out as a child of the grid.
        gv.performItemClick(gv.getAdapter().getView(add, null, gv), add, add);
        ViewGroup sheet = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the popup sheet is the album choice, and the activity it starts for a result
        // is answered with a file Uri.
        sheet.getChildAt(1).performClick();
        Intent pick = shadowOf(made).getNextStartedActivityForResult().intent;
        File file = new File(made.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds the first four bytes of the PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(made).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** Scrolls the list to its end and pulls up past the footer, as a finger would. */
    private static void pullUp(AbPullToRefreshView frame, ListView lv) {
        // Selects the last row, then scrolls one list height at a time, at most 20 times, while
        // content remains below, so the list sits at its very end before the gesture.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        settle();
        for (int i = 0; i < 20 && lv.canScrollVertically(1); i++) {
            lv.scrollListBy(lv.getHeight());
            settle();
        }
        long t = SystemClock.uptimeMillis();
        // The gesture starts at 80% of the frame's height and moves up 40 and then 400 pixels at x
        // 50, 10 ms apart, dragging the footer up past the list's end.
        float y = frame.getHeight() * 0.8f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y - 40, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y - 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y - 400, 0));
        settle();
    }

    /** Row i of the list as its adapter draws it. */
    private static View row(ListView lv, int i) {
        // Passing null as convertView builds a new row on every call, so the view returned is
        // never the one on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The texts of a row, joined by " | ". */
    private static String rowText(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        // Views that are not visible are skipped together with their children, and empty TextViews
        // add nothing; texts are collected depth first in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so an id naming another kind of view throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
