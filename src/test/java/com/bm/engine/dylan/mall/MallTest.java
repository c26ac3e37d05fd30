/*
 * Runs the mall screens under Robolectric against the stub server, whose database each test seeds
 * or edits before it acts. Each test opens a screen or tab and polls with waitFor until the
 * adapter shows the server's answer. It then taps, sorts, filters or pulls, and checks the rows
 * drawn or the intent started next. Rows are read through the inherited rows and names helpers.
 * Database writes happen only while holding the server.db lock, and server.down makes requests
 * fail while it is set.
 */
package com.bm.engine.dylan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.main.MallFragment;
import com.bm.engine.dylan.main.SarFragment;
import com.bm.engine.ui.mall.MallListActivity;
import com.bm.engine.user.LoginActivity;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsCategoryModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.Db;

/** The goods tab, the brand tab and the category grid down to the goods list, with its sorts, filter and pages. */
public class MallTest extends MallTestBase {

    /**
     * Returns the first fragment of this type that is on screen, or null; fragments that are added
     * but not visible are skipped, so only the tab now showing matches.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Clicks the tab button, lets the pending work run, then returns the root view of the fragment
     * that tab made visible; the result is dereferenced without a check, so a tab that shows no
     * such fragment throws NullPointerException here.
     */
    private static View tab(MainActivity main, int tab, Class<?> type) {
        main.findViewById(tab).performClick();
        settle();
        return shown(main, type).getView();
    }

    @Test
    public void goodsTabSortsPagesAndOpensTheTappedGoods() throws Exception {
        // Built as a controller instead of through open, so the same activity can be paused and
        // resumed near the end of the test.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        View sar = tab(main, R.id.tab_rb_2, SarFragment.class);
        GridView grid = sar.findViewById(R.id.gvCommon);
        // The grid starts empty and fills once the server answers; the seed data holds four
        // special goods.
        waitFor("the special goods", () -> grid.getAdapter().getCount() == 4);
        sar.findViewById(R.id.rbSarPrice).performClick();
        waitFor("the price order", () -> names(grid).equals(Arrays.asList("机油滤芯", "发动机活塞环", "液压油", "履带板")));
        sar.findViewById(R.id.rbSarNew).performClick();
        waitFor("the newest first", () -> names(grid).get(0).equals("液压油"));
        // The filter opens in a PopupWindow, whose content view is taken from the latest popup the
        // application shadow recorded.
        sar.findViewById(R.id.rlScreen).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> models = pop.findViewById(R.id.gv_model);
        // Tapping brand 1 loads that brand's two models; choosing model 1 and confirming with
        // empty bounds narrows the grid to one item.
        tap((AdapterView<?>) pop.findViewById(R.id.gv_brand), 1);
        waitFor("the brand's models", () -> rows(models).equals(Arrays.asList("PC200-8", "PC360")));
        tap(models, 1);
        confirm(pop, "", "");
        waitFor("the filtered goods", () -> names(grid).equals(Arrays.asList("履带板")));
        // The code keeps using the pop view it fetched first, so the popup must show the same
        // content view each time it opens. The brand is tapped a second time and confirmed, and
        // the page counts below assume the grid lists every special goods again.
        sar.findViewById(R.id.rlScreen).performClick();
        tap((AdapterView<?>) pop.findViewById(R.id.gv_brand), 1);
        confirm(pop, "", "");

        sar.findViewById(R.id.rbSarAll).performClick();
        waitFor("the first order", () -> names(grid).get(0).equals("发动机活塞环"));
        // Twelve special copies join the four seed ones, 16 in all. A refresh shows a page of 10,
        // the next page adds the other 6, and a third pull finds nothing, so the count stays 16
        // and the last-page toast appears.
        moreGoods(12, true);
        pull(sar.findViewById(R.id.abCommon), true);
        waitFor("a full first page", () -> grid.getAdapter().getCount() == 10);
        pull(sar.findViewById(R.id.abCommon), false);
        waitFor("the second page", () -> grid.getAdapter().getCount() == 16);
        pull(sar.findViewById(R.id.abCommon), false);
        waitFor("the last page said", () -> "已经是最后一页了".equals(lastToast()));
        assertEquals(16, grid.getAdapter().getCount());

        // Position 0 in the all order is the goods whose id, "2", the details screen receives
        // under IntentKey.KEY.
        tap(grid, 0);
        Intent detail = started(MallDetailsActivity.class);
        assertEquals("2", detail.getStringExtra("IntentKey.KEY"));
        // After the pause and resume, the grid holds 10 rows again, so returning to the tab
        // reloads only the first page.
        app.pause().resume();
        waitFor("the first page on return", () -> grid.getAdapter().getCount() == 10);

        // Before login, tapping position 2 starts the app's LoginActivity; after login, the same
        // tap starts a class from another package, which is compared by its name string.
        tap(grid, 2);
        started(LoginActivity.class);
        login();
        tap(grid, 2);
        assertEquals("com.easemob.helpdeskdemo.ui.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void brandTabLeadsThroughTheCategoriesToTheBrandsGoods() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The brand tab's fragment is found by its class, and its grid uses the same gvCommon id
        // as the goods tab.
        GridView brands = tab(main, R.id.tab_rb_3, com.bm.engine.dylan.main.MallBrandFragment.class).findViewById(R.id.gvCommon);
        waitFor("the brands", () -> brands.getAdapter().getCount() == 3);
        assertEquals("小松", rows(brands).get(1));
        tap(brands, 1);
        Intent classify = started(MallClassifyActivity.class);
        // The brand row at position 1 hands its id, "2", to the category screen.
        assertEquals("2", classify.getStringExtra("brandId"));

        MallClassifyActivity categories = open(MallClassifyActivity.class, classify);
        GridView cats = categories.findViewById(R.id.gvCommon);
        waitFor("the categories", () -> cats.getAdapter().getCount() == 4);
        // Category 3 is passed on as a serializable GoodsCategoryModel under IntentKey.DATA, and
        // the brandId from the previous screen is carried along with it.
        tap(cats, 3);
        Intent list = started(MallListActivity.class);
        assertEquals("2", list.getStringExtra("brandId"));
        assertEquals("底盘件", ((GoodsCategoryModel) list.getSerializableExtra("IntentKey.DATA")).getCategoryName());

        MallListActivity goods = open(MallListActivity.class, list);
        GridView grid = goods.findViewById(R.id.gvCommon);
        waitFor("the brand's goods of the category", () -> names(grid).equals(Arrays.asList("履带板")));
        // iv_fenlei switches from the grid to the list view; both adapters must draw the same row
        // texts.
        goods.findViewById(R.id.iv_fenlei).performClick();
        ListView lines = goods.findViewById(R.id.lv_list);
        assertTrue(lines.isShown() && !grid.isShown());
        assertEquals(rows(grid), rows(lines));

        // The new brand is written under the same lock as every other database write in these
        // tests.
        synchronized (server.db) {
            server.db.insert("brands", Db.obj("brandId", "4", "brandName", "徐工", "image", "brand4"));
        }
        // The brands grid still belongs to the main activity opened earlier; its parent is the
        // pull frame, so pulling down refetches the brands.
        pull((ViewGroup) brands.getParent(), true);
        waitFor("the brands pulled again", () -> rows(brands).contains("徐工"));
    }

    @Test
    public void categoryGridOpensTheCategorysGoods() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // MallFragment is hosted in a bare FragmentActivity, and commitNow creates its views
        // before the grid is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MallFragment()).commitNow();
        settle();
        GridView cats = host.findViewById(R.id.gvCommon);
        waitFor("the categories", () -> cats.getAdapter().getCount() == 4);
        tap(cats, 2);
        Intent classify = started(MallClassifyActivity.class);
        assertEquals("滤芯", ((GoodsCategoryModel) classify.getSerializableExtra("IntentKey.DATA")).getCategoryName());

        MallClassifyActivity screen = open(MallClassifyActivity.class, classify);
        GridView grid = screen.findViewById(R.id.gvCommon);
        waitFor("the categories", () -> grid.getAdapter().getCount() == 4);
        // Position 0 on the category screen opens the goods list for that category, and the list
        // shows its two items.
        tap(grid, 0);
        MallListActivity goods = open(MallListActivity.class, started(MallListActivity.class));
        GridView list = goods.findViewById(R.id.gvCommon);
        waitFor("the hydraulic parts", () -> names(list).equals(Arrays.asList("液压主泵", "液压油")));
    }

    @Test
    public void filterKeepsTheBrandJoinsTheModelsAndBoundsThePrice() throws Exception {
        GoodsCategoryModel filters = new GoodsCategoryModel();
        filters.setCategoryId("3");
        // The list is started directly with brand "1" and category "3", skipping the category
        // screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class)
                .putExtra("brandId", "1").putExtra("IntentKey.DATA", filters);
        MallListActivity goods = open(MallListActivity.class, intent);
        GridView grid = goods.findViewById(R.id.gvCommon);
        waitFor("the brand's filters", () -> names(grid).equals(Arrays.asList("柴油滤芯", "空气滤芯")));
        goods.findViewById(R.id.rbSarNew).performClick();
        waitFor("the newest first", () -> names(grid).equals(Arrays.asList("空气滤芯", "柴油滤芯")));

        // The brand comes from the intent, so the popup lists that brand's two models without a
        // brand being tapped.
        goods.findViewById(R.id.rlScreen).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> models = pop.findViewById(R.id.gv_model);
        waitFor("the brand's models", () -> models.getAdapter().getCount() == 2);
        // Bounds of 40 to 100 with no model chosen leave the same two goods, showing the intent's
        // brand is still applied.
        confirm(pop, "40", "100");
        waitFor("the brand kept", () -> names(grid).equals(Arrays.asList("空气滤芯", "柴油滤芯")));

        // Model 1 alone gives one item; adding model 0 returns both, so the chosen models are
        // joined.
        tap(models, 1);
        confirm(pop, "", "");
        waitFor("one model", () -> names(grid).equals(Arrays.asList("空气滤芯")));
        tap(models, 0);
        confirm(pop, "", "");
        waitFor("both models", () -> names(grid).equals(Arrays.asList("空气滤芯", "柴油滤芯")));

        // Each model is tapped once more, then bounds of 50 to 60 leave only the one goods priced
        // inside them.
        tap(models, 0);
        tap(models, 1);
        confirm(pop, "50", "60");
        waitFor("the price bounds", () -> names(grid).equals(Arrays.asList("柴油滤芯")));
    }

    @Test
    public void aFailedPageOfTheGoodsListIsAskedForAgain() throws Exception {
        // Twelve non-special copies named after the keyword make 15 matches, so the first page
        // holds 10. If the failed pull had advanced the page, the retry would ask past the end and
        // the count would stay 10 instead of reaching 15.
        moreGoods(12, false);
        MallListActivity goods = open(MallListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class)
                .putExtra("IntentKey.KEY", "滤芯"));
        AdapterView<?> grid = goods.findViewById(R.id.gvCommon);
        waitFor("the first page", () -> grid.getAdapter().getCount() == 10);
        server.down = true;
        pull(goods.findViewById(R.id.gvAbPull), false);
        server.down = false;
        pull(goods.findViewById(R.id.gvAbPull), false);
        waitFor("the failed page", () -> grid.getAdapter().getCount() == 15);
    }

    /**
     * Empty strings leave a bound unset. Settling after the click lets the filtered request finish
     * before the caller polls the grid.
     */
    private static void confirm(View pop, String min, String max) {
        ((EditText) pop.findViewById(R.id.etMin)).setText(min);
        ((EditText) pop.findViewById(R.id.etMax)).setText(max);
        pop.findViewById(R.id.btn_confirm).performClick();
        settle();
    }
}
