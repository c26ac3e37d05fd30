/*
 * These tests check the search screens. In goods mode (the extra "IntentKey.KEY" set to true) the
 * screen shows hot words and the local goods history, and a submitted word opens MallListActivity.
 * Without that extra, SearchActivitytwo and SearchActivityThree open SearchResultActivity and
 * record the word in the posts history. Each search trims the word, starts the result screen with
 * the word in "IntentKey.KEY", and stores the word in LocatData. In the first test the order of
 * steps matters, because the history written by the first search is what later reopenings show.
 */
package com.bm.engine.ui.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.engine.dylan.mall.MallTestBase;
import com.bm.engine.ui.mall.MallListActivity;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.LocatData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The goods search: hot words, the local history, the keyword's goods list; its two other forms. */
public class GoodsSearchTest extends MallTestBase {

    /**
     * The true extra puts the screen in goods mode. Opening a screen without it, as later with
     * SearchActivityThree, gives the posts form.
     */
    private static Intent goodsSearch(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("IntentKey.KEY", true);
    }

    /**
     * Reads the tag view's shown text, trims it and splits it on single spaces, giving e.g. [滤芯,
     * 液压泵, 斗齿]. A tag containing a space would split into two entries.
     */
    private static List<String> tags(Activity screen) {
        return Arrays.asList(shown(screen.findViewById(R.id.tagView)).trim().split(" "));
    }

    /**
     * Fires the keyboard's search action, as a user does, then settles. It returns the next
     * started intent, or null when nothing was started, as happens with a blank word.
     */
    private static Intent search(Activity screen, String word) {
        EditText box = screen.findViewById(R.id.etSearch);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return nextStarted();
    }

    @Test
    public void goodsSearchOffersHotWordsAndHistoryAndListsTheKeywordsGoods() throws Exception {
        // Seeds extra goods so the keyword's list spans pages: 10 rows, then 15, then the
        // last-page toast.
        moreGoods(12, false);
        SearchActivity screen = open(SearchActivity.class, goodsSearch(SearchActivity.class));
        assertEquals(Arrays.asList("滤芯", "液压泵", "斗齿"), tags(screen));
        // The word is typed with spaces around it, but the intent carries "滤芯", so the screen
        // trims before searching.
        Intent list = search(screen, " 滤芯 ");
        assertEquals(MallListActivity.class.getName() + " 滤芯", list.getComponent().getClassName() + " " + list.getStringExtra("IntentKey.KEY"));
        // The search screen closes itself once it starts the list.
        assertTrue(screen.isFinishing());

        MallListActivity goods = open(MallListActivity.class, list);
        AdapterView<?> grid = goods.findViewById(R.id.gvCommon);
        waitFor("the first page", () -> grid.getAdapter().getCount() == 10);
        TextView word = goods.findViewById(R.id.tvSearch);
        // The list screen shows the searched word in its own search field.
        assertTrue(word.isShown() && "滤芯".equals(word.getText().toString()));
        // Each pull loads the next page. The second pull finds no more goods and says so in a
        // toast.
        pull(goods.findViewById(R.id.gvAbPull), false);
        waitFor("the second page", () -> grid.getAdapter().getCount() == 15);
        pull(goods.findViewById(R.id.gvAbPull), false);
        waitFor("the last page said", () -> "已经是最后一页了".equals(lastToast()));

        // Reopening shows the goods history, which now holds the one word searched above.
        screen = open(SearchActivity.class, goodsSearch(SearchActivity.class));
        AdapterView<?> history = screen.findViewById(R.id.lvItem);
        assertEquals(Arrays.asList("滤芯"), rows(history));
        tap(history, 0);
        assertEquals("滤芯", nextStarted().getStringExtra("IntentKey.KEY"));

        screen = open(SearchActivity.class, goodsSearch(SearchActivity.class));
        // Tag 0 is still the first hot word, and clicking tag 1 searches 液压泵 directly.
        assertEquals("滤芯", tags(screen).get(0));
        ((ViewGroup) screen.findViewById(R.id.tagView)).getChildAt(1).performClick();
        assertEquals("液压泵", nextStarted().getStringExtra("IntentKey.KEY"));
        screen = open(SearchActivity.class, goodsSearch(SearchActivity.class));
        // tvEmpty clears both the shown history and the stored goods history.
        screen.findViewById(R.id.tvEmpty).performClick();
        assertEquals(0, ((AdapterView<?>) screen.findViewById(R.id.lvItem)).getAdapter().getCount());
        assertTrue(LocatData.Init().getGoods().isEmpty());
    }

    @Test
    public void anEmptySearchWordIsRefused() throws Exception {
        SearchActivity screen = open(SearchActivity.class, goodsSearch(SearchActivity.class));
        // Three spaces trim to nothing, so no screen starts, a toast refuses the search, the
        // screen stays open and nothing is stored.
        assertNull(search(screen, "   "));
        assertEquals("搜索条件不能为空!", lastToast());
        assertFalse(screen.isFinishing());
        assertTrue(LocatData.Init().getGoods().isEmpty());
    }

    @Test
    public void theOtherSearchFormsOpenTheirResults() throws Exception {
        // In goods mode SearchActivitytwo also lists goods through MallListActivity.
        SearchActivitytwo two = open(SearchActivitytwo.class, goodsSearch(SearchActivitytwo.class));
        assertEquals("滤芯", tags(two).get(0));
        Intent list = search(two, "液压");
        assertEquals(MallListActivity.class.getName() + " 液压", list.getComponent().getClassName() + " " + list.getStringExtra("IntentKey.KEY"));

        // Opened without the extra, the screen's history list starts empty and the search goes to
        // SearchResultActivity, storing the word in the posts history.
        SearchActivityThree three = open(SearchActivityThree.class);
        assertTrue(rows((AdapterView<?>) three.findViewById(R.id.lvItem)).isEmpty());
        Intent posts = search(three, "保养");
        assertEquals(SearchResultActivity.class.getName() + " 保养", posts.getComponent().getClassName() + " " + posts.getStringExtra("IntentKey.KEY"));
        assertEquals(Arrays.asList("保养"), LocatData.Init().getPosts());

        two = open(SearchActivitytwo.class);
        posts = search(two, "液压");
        assertEquals(SearchResultActivity.class.getName() + " 液压", posts.getComponent().getClassName() + " " + posts.getStringExtra("IntentKey.KEY"));
        assertTrue(LocatData.Init().getPosts().contains("液压"));
        // The goods history shown here holds "液压" from the SearchActivitytwo goods search at the
        // start of this test.
        three = open(SearchActivityThree.class, goodsSearch(SearchActivityThree.class));
        assertEquals(Arrays.asList("液压"), rows((AdapterView<?>) three.findViewById(R.id.lvItem)));
        list = search(three, "斗齿");
        assertEquals(MallListActivity.class.getName() + " 斗齿", list.getComponent().getClassName() + " " + list.getStringExtra("IntentKey.KEY"));
        // The newest word comes first: [斗齿, 液压].
        assertEquals(Arrays.asList("斗齿", "液压"), LocatData.Init().getGoods());
    }
}
