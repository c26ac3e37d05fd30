/*
 * Exercises the repair request form, its confirmation, the work order list and detail, the parts
 * chooser with its search, picture compression, rating, the pay-success screen and the repairman
 * map deep link. The checks read both screens and the server's "repairs" rows. Orders come either
 * from the form or from placeRepair(). A useBalance of "4.00" leaves them paid and at state 3 for
 * the repairman, while "0" leaves them unpaid at state 1. The tests switch between the seed member
 * and the repairman account and follow one order through its states. Results between screens
 * opened for a result are handed over by hand with receiveResult, then settled.
 */
package com.fenrobex.base.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.home.RepairLatLngListActivitytwo;
import com.bm.engine.dylan.my.model.ModelListActivity;
import com.bm.engine.dylan.repair.AddRepairActivity;
import com.bm.engine.dylan.repair.ConfirmRepairActivity;
import com.bm.engine.ui.WebActivity;
import com.bm.fenrobex.R;
import com.fenrobex.base.order.OrderPaySuccessActivity;
import com.fenrobex.base.order.ReparirPayActivity;
import com.fenrobex.base.repair.goods.ChooseGoodsListActivity;
import com.fenrobex.base.repair.goods.SearchActivityfour;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.CompressFileUtils;
import com.fenrobex.base.utils.CompressUtils;
import com.fenrobex.base.utils.LocatData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bluemobi.dylan.photoview.ImagePagerActivity;

/** Repair: the request form and its confirmation, the work orders as member and repairman, rating, payment. */
public class RepairTest extends ServeTestBase {

    /** A repair request of the seed member placed through the server; balance pays it or it stays unpaid. */
    private String placeRepair(String useBalance) throws Exception {
        // Balance "4.00" covers the order, as the repairman test finds it at state 3; "0" leaves
        // it unpaid at state 1.
        return call("m", "Serve", "a", "Serve_an_AddServeRepair", "userId", "100", "deviceName", "挖掘机",
                "deviceBrand", "卡特", "deviceModel", "320D", "memberModelsId", "1", "seriesNo", "CAT320D-0001", "faultId", "2",
                "faultTitle", "动臂无力", "faultContent", "提不起来", "emergency", "12", "insurance", "2", "reserveTime", day(1),
                "addressId", "1", "identity", "21", "useBalance", useBalance).getString("serve_repair_id");
    }

    private JSONObject repair(String id) {
        // Looks the row up on every call, so waitFor conditions see the updates the server makes.
        return server.db.find("repairs", "id", id);
    }

    /** The member's work orders from the mine tab, then the first one. */
    private RepairDetailActivity openFirstOrder() throws Exception {
        UserRepairListActivity list = open(UserRepairListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        waitFor("the work orders", () -> lv.getAdapter().getCount() > 0);
        // The tap only records a started intent; the detail is built from it and waited on until
        // its content shows.
        tapRow(lv, 0);
        RepairDetailActivity detail = open(RepairDetailActivity.class, started(RepairDetailActivity.class));
        waitFor("the detail", () -> detail.getViewContent().getVisibility() == View.VISIBLE);
        return detail;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void requestFormGoesThroughTheConfirmationToANewWorkOrder() throws Exception {
        login();
        AddRepairActivity add = open(AddRepairActivity.class);
        // The form fills in the member's default device and address asynchronously; both must
        // arrive before the serial is checked.
        waitFor("the default device and address", () -> text(add, R.id.tv_device_name).length() > 0 && text(add, R.id.tvAddrName).length() > 0);
        assertEquals("序列号：CAT320D-0001", text(add, R.id.tv_serious_no));
        click(add, R.id.layTop_right_tv);
        // The top-right text opens the fee page keyed "FYSM".
        assertEquals("FYSM", started(WebActivity.class).getStringExtra("IntentKey.KEY"));

        click(add, R.id.tv_select_fault);
        // The second fault option is the hydraulic fault the server stores as serve_fault_name.
        pick(1);
        ((EditText) add.findViewById(R.id.et_title)).setText("动臂无力");
        ((EditText) add.findViewById(R.id.et_fault_content)).setText("满载时动臂提不起来");
        click(add, R.id.tv_emergency_level);
        // The second emergency option becomes emergency_degree_name "紧急".
        pick(1);
        click(add, R.id.tv_shifoubaonei);
        // The first insurance option is stored as is_insurance_within "1".
        pick(0);
        click(add, R.id.tv_select_date);
        pickDay(2);
        click(add, R.id.tv_identity);
        pick(0);
        // Leaves one picture on the form, which the confirmation receives as a single path.
        addPicture(add);
        click(add, R.id.tv_commit);

        Intent confirm = started(ConfirmRepairActivity.class);
        assertEquals("液压系统故障", confirm.getStringExtra("faultType"));
        assertEquals(1, confirm.getStringArrayListExtra("paths").size());
        ConfirmRepairActivity c = open(ConfirmRepairActivity.class, confirm);
        // The mileage fee shown on the confirmation becomes the amount to pay, compared below.
        String fee = text(c, R.id.tv_mileage_amount);
        assertTrue(texts(c), texts(c).contains("动臂无力") && texts(c).contains(day(2)));
        click(c, R.id.tv_pay);
        Intent pay = started(ReparirPayActivity.class);
        // The order is placed when the confirmation pays, so the row exists only from here on.
        assertEquals(fee, pay.getStringExtra("repair_amount"));

        JSONObject o = server.db.rows("repairs").get(0);
        assertEquals("液压系统故障", o.getString("serve_fault_name"));
        assertEquals("紧急", o.getString("emergency_degree_name"));
        assertEquals("1", o.getString("is_insurance_within"));
        assertEquals(day(2), o.getString("serve_reserve_time"));
        assertEquals(1, o.getJSONArray("images").size());
        assertEquals(1, o.getIntValue("state"));
    }

    @Test
    public void requestFormRefusesAPastDateAndSendsAMemberWithoutDevicesToAddOne() throws Exception {
        login();
        // With the devices cleared the member has none, so the form cannot default one.
        server.db.t("memberDevices").clear();
        AddRepairActivity add = open(AddRepairActivity.class);
        click(add, R.id.tv_select_date);
        // Yesterday is refused and the date field is cleared.
        pickDay(-1);
        assertEquals("预约时间不能小于当前时间", lastToast());
        assertEquals("", text(add, R.id.tv_select_date));
        click(add, R.id.tv_commit);
        // With no device the commit stops at the device check.
        assertEquals("请选择机型", lastToast());
        click(add, R.id.ll_select_device);
        // The device row sends a member without devices to the model list.
        started(ModelListActivity.class);
        click(add, R.id.layTop_left_tv);
        assertTrue(add.isFinishing());
    }

    @Test
    public void memberPaysAWorkOrderFromTheListAndItStaysUnpaid() throws Exception {
        login();
        String id = placeRepair("0");
        RepairDetailActivity detail = openFirstOrder();
        assertTrue(texts(detail), texts(detail).contains("动臂无力") && texts(detail).contains("取消订单"));
        click(detail, R.id.bt_orange);
        Intent payIntent = started(ReparirPayActivity.class);
        ReparirPayActivity pay = open(ReparirPayActivity.class, payIntent);
        // The pay screen shows the row's own pay_amount.
        assertEquals(repair(id).getString("pay_amount"), text(pay, R.id.tvMoney));
        click(pay, R.id.bt_pay);
        assertEquals("支付失败", lastToast());
        // The payment fails, so the order stays at state 1.
        assertEquals(1, repair(id).getIntValue("state"));
    }

    @Test
    public void memberCancelsAnUnpaidWorkOrder() throws Exception {
        login();
        String id = placeRepair("0");
        RepairDetailActivity detail = openFirstOrder();
        click(detail, R.id.bt_gray);
        confirmDialog();
        // State 6 marks the cancel; the detail then reloads and hides its cancel button.
        waitFor("the cancel", () -> repair(id).getIntValue("state") == 6);
        waitFor("the reload", () -> detail.findViewById(R.id.bt_gray).getVisibility() == View.GONE);
        // The cancelled row keeps repairman 201 assigned, yet his list must be empty.
        assertEquals("201", repair(id).getString("maintenance_user_id"));
        loginAs("13900000001");                                 // its repairman never had it
        ListView lv = open(UserRepairListActivity.class).findViewById(R.id.lv);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void repairmanTakesUpTheOrderPicksPartsAndSubmitsThenTheMemberOwesTheSupplement() throws Exception {
        String id = placeRepair("4.00");
        loginAs("13900000001");
        RepairDetailActivity detail = openFirstOrder();
        // Paid by balance, the order reaches the repairman at state 3.
        assertEquals(3, repair(id).getIntValue("state"));
        click(detail, R.id.tv_select_fault_type);
        // The third fault option changes the fault to the electrical one stored on submit.
        pick(2);
        tapRightButton(detail, "编辑");
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        ChooseGoodsListActivity chooser = open(ChooseGoodsListActivity.class, choose);
        GridView grid = chooser.findViewById(R.id.gvCommon);
        // All seven parts are on the first page.
        waitFor("the parts", () -> grid.getAdapter().getCount() == 7);
        ((android.widget.CheckBox) grid.getAdapter().getView(2, null, grid).findViewById(R.id.cb)).setChecked(true);
        click(chooser, R.id.bt_ok);
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result is handed to the detail here.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        settle();
        assertEquals("45.00", text(detail, R.id.tv_parts_amount));
        ((EditText) detail.findViewById(R.id.tv_labor_costs_amount)).setText("100");
        ((EditText) detail.findViewById(R.id.tv_repair_note)).setText("换滤芯");
        // 45.00 of parts plus 100.00 of labour gives the 145.00 supplement.
        assertEquals("145.00", text(detail, R.id.tv_supplement_actual_amount));
        // The first tap moves the button to its finishing label, and the second submits, which
        // sets state 4.
        click(detail, R.id.bt_orange);
        assertEquals("报修完成", text(detail, R.id.bt_orange));
        click(detail, R.id.bt_orange);
        waitFor("the submit", () -> repair(id).getIntValue("state") == 4);
        JSONObject o = repair(id);
        assertEquals("电气故障", o.getString("serve_fault_name"));
        assertEquals("100.00", o.getString("labor_costs_amount"));
        assertEquals("145.00", o.getString("supplement_actual_amount"));
        assertEquals("3", o.getJSONArray("goods").getJSONObject(0).getString("goodsId"));

        login();
        RepairDetailActivity mine = openFirstOrder();
        // The member's detail now offers the 145.00 supplement as an extra payment.
        assertEquals("追加支付", text(mine, R.id.bt_orange));
        click(mine, R.id.bt_orange);
        ReparirPayActivity pay = open(ReparirPayActivity.class, started(ReparirPayActivity.class));
        assertEquals("145.00", text(pay, R.id.tvMoney));
        click(pay, R.id.bt_pay);
        assertEquals("支付失败", lastToast());
        // The failed payment leaves supplement_payment_state at "1".
        assertEquals("1", repair(id).getString("supplement_payment_state"));
    }

    @Test
    public void partsChooserSortsFiltersPagesAndSearchesKeepingTheRequestForTheResult() throws Exception {
        login();
        ChooseGoodsListActivity chooser = open(ChooseGoodsListActivity.class);
        GridView grid = chooser.findViewById(R.id.gvCommon);
        waitFor("the parts", () -> grid.getAdapter().getCount() == 7);
        click(chooser, R.id.rbSarPrice);
        // Sorting by price puts the cheapest part first.
        waitFor("the cheapest first", () -> "机油滤芯".equals(((GoodsModel) grid.getAdapter().getItem(0)).getGoodsName()));
        click(chooser, R.id.iv_fenlei);
        // The category button swaps the grid for the list view.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.lvAbPull).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.gvAbPull).getVisibility());

        click(chooser, R.id.rlScreen);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView brands = pop.findViewById(R.id.gv_brand), models = pop.findViewById(R.id.gv_model);
        brands.getAdapter().getView(0, null, brands).performClick();
        // Picking the first brand loads its two models into the filter popup.
        waitFor("the brand's models", () -> models.getAdapter().getCount() == 2);
        models.getAdapter().getView(1, null, models).performClick();
        pop.findViewById(R.id.btn_confirm).performClick();
        // The second model narrows the parts to two.
        waitFor("the filtered parts", () -> grid.getAdapter().getCount() == 2);
        chooser.onFooterLoad(chooser.findViewById(R.id.lvAbPull));
        settle();
        // With both filtered parts already shown, the footer load reports there is no more and
        // leaves the count at two.
        assertEquals("没有了", lastToast());
        assertEquals(2, grid.getAdapter().getCount());

        click(chooser, R.id.rel_search);
        Intent search = started(SearchActivityfour.class);
        // The search forwards the chooser's result request, so a part picked after searching still
        // reaches whoever opened the chooser.
        assertTrue((search.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        SearchActivityfour four = open(SearchActivityfour.class, search);
        EditText word = four.findViewById(R.id.etSearchh);
        word.setText("滤芯");
        // The send action on the keyboard runs the search and opens a new chooser, which also
        // forwards the result.
        word.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent found = started(ChooseGoodsListActivity.class);
        assertTrue((found.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ChooseGoodsListActivity again = open(ChooseGoodsListActivity.class, found);
        GridView grid2 = again.findViewById(R.id.gvCommon);
        // Three parts match the filter search word.
        waitFor("the parts found", () -> grid2.getAdapter().getCount() == 3);

        four = open(SearchActivityfour.class, search);
        ListView history = four.findViewById(R.id.lvItem);
        // Reopening the search shows the last word first in its history.
        assertEquals("滤芯", history.getAdapter().getItem(0));
        click(four, R.id.tvEmpty);
        assertEquals(0, history.getAdapter().getCount());
        // Emptying the history also clears the goods words kept in LocatData.
        assertTrue(LocatData.Init().getGoods().isEmpty());
    }

    @Test
    public void thePartsChooserAsksAgainForAPageThatFailed() throws Exception {
        login();
        synchronized (server.db) {
            // Five copies of part "3" under new ids bring the parts to twelve, two more than the
            // first page of ten.
            for (int i = 0; i < 5; i++) {
                JSONObject g = JSON.parseObject(server.db.goodsRow("3").toJSONString());
                // The new ids run from "3100" to "3104", so none collides with an existing
                // goodsId.
                g.put("goodsId", "3" + (100 + i));
                server.db.insert("goods", g);
            }
        }
        ChooseGoodsListActivity chooser = open(ChooseGoodsListActivity.class);
        GridView grid = chooser.findViewById(R.id.gvCommon);
        waitFor("the first page", () -> grid.getAdapter().getCount() == 10);
        // While the server is down the footer load fails.
        server.down = true;
        chooser.onFooterLoad(chooser.findViewById(R.id.gvAbPull));
        settle();
        server.down = false;
        chooser.onFooterLoad(chooser.findViewById(R.id.gvAbPull));
        // The next footer load asks for the failed page again, so the two extra parts arrive
        // rather than being skipped.
        waitFor("the failed page", () -> grid.getAdapter().getCount() == 12);
    }

    @Test
    public void workOrderListLoadsAgainThePageAPullFailedOnAndKeepsOneListWhenRecreated() throws Exception {
        login();
        // Eleven unpaid orders give the list more than one page to load.
        for (int i = 0; i < 11; i++) placeRepair("0");
        failedPageThenRecreated(UserRepairListActivity.class, RepairFragment.class);
    }

    @Test
    public void picturesThatCannotBeCompressedGoOnAsTheyAre() throws Exception {
        login();
        AddRepairActivity add = open(AddRepairActivity.class);
        // The compressor's cache directory is already taken by a plain file, so compression cannot
        // write.
        assertTrue(new File(add.getCacheDir(), "luban_disk_cache").createNewFile());   // the compressor has nowhere to write
        File picked = new File(add.getCacheDir(), "fault.png");
        List<String> paths = new ArrayList<>();
        // Both paths come back through the callback even though compression fails.
        new CompressUtils(add, Arrays.asList(picked.getPath(), picked.getPath()), paths::addAll);
        waitFor("the pictures", () -> paths.size() == 2);
        // A failed picture keeps its original path.
        assertEquals(picked.getPath(), paths.get(1));
        List<File> files = new ArrayList<>();
        // The File version must hand back both files as well.
        new CompressFileUtils(add, Arrays.asList(picked, picked), files::addAll);
        waitFor("the files", () -> files.size() == 2);
    }

    @Test
    public void memberRatesAFinishedRepairWithStarsAndText() throws Exception {
        String id = placeRepair("4.00");
        // These server calls move the paid order through the repairman's steps with no supplement,
        // so the detail offers the rating.
        call("m", "Serve", "a", "Serve_an_ServeRepairInfo", "serveRepairId", id, "userId", "201", "repairId", "201");
        call("m", "Serve", "a", "Serve_an_UpdateServeRepair", "repairId", "201", "serveRepairId", id,
                "supplementActualAmount", "0.00");
        login();
        RepairDetailActivity detail = openFirstOrder();
        assertEquals("评价", text(detail, R.id.bt_orange));
        click(detail, R.id.bt_orange);
        Intent rate = started(AppraisalActivity.class);
        // The rating screen gets the order's id as serve_id.
        assertEquals(id, rate.getStringExtra("serve_id"));
        AppraisalActivity appraisal = open(AppraisalActivity.class, rate);
        ListView lv = appraisal.findViewById(R.id.lv_score);
        waitFor("the criteria", () -> lv.getAdapter().getCount() == 3);
        tapRightButton(appraisal, "提交评价");
        // Submitting without text is refused before any request is sent.
        assertEquals("请输入评价内容", lastToast());
        View stars = lv.getAdapter().getView(0, null, lv).findViewById(R.id.rb_score);
        // A touch lifted just inside the bar's left padding sets the lowest score, shown below as
        // one point for the first criterion.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getPaddingLeft() + 1, 5, 0));
        ((EditText) appraisal.findViewById(R.id.et_evluete_content)).setText("师傅很专业");
        tapRightButton(appraisal, "提交评价");
        waitFor("the rating", () -> repair(id).getIntValue("state") == 5);
        // State 5 marks the order as rated.
        assertEquals("评价成功", lastToast());
        waitFor("the detail reloaded", () -> detail.findViewById(R.id.ll_evluate).getVisibility() == View.VISIBLE);
        assertTrue(texts(detail), texts(detail).contains("师傅很专业") && texts(detail).contains("服务态度(1分)"));
    }

    @Test
    public void detailShowsPicturesCallsTheRepairmanAndPaySuccessLeadsOn() throws Exception {
        login();
        // The call permission is granted, so tapping the phone starts the dial intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String id = placeRepair("4.00");
        // The extra image is added to the row before the detail loads, so it arrives as the one
        // picture.
        repair(id).getJSONArray("images").add("goods1");
        RepairDetailActivity detail = openFirstOrder();
        GridView pics = detail.findViewById(R.id.gv_image);
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        Intent pager = started(ImagePagerActivity.class);
        // The pager gets exactly the order's one image URL.
        assertEquals(1, pager.getStringArrayExtra("image_urls").length);
        assertEquals("王师傅", text(detail, R.id.shifu_name));
        click(detail, R.id.shifu_dianhua);
        // The phone button dials the assigned repairman's number.
        assertEquals("tel:13900000001", nextStarted().getDataString());

        Intent success = new Intent(detail, OrderPaySuccessActivity.class).putExtra("orderId", id)
                .putExtra("orderNumber", repair(id).getString("number")).putExtra("payType", "余额").putExtra("serverType", 1);
        OrderPaySuccessActivity ok = open(OrderPaySuccessActivity.class, success);
        assertTrue(texts(ok).contains(repair(id).getString("number")));
        click(ok, R.id.bt_checkOrder);
        // Checking the order opens the repair detail for the same id, since serverType 1 means
        // repair.
        assertEquals(id, started(RepairDetailActivity.class).getStringExtra("serve_repair_id"));
        ok = open(OrderPaySuccessActivity.class, success);
        click(ok, R.id.bt_returnHome);
        // Returning home starts the main screen and finishes the success screen.
        started(MainActivity.class);
        assertTrue(ok.isFinishing());

        PayDetailActivity payDetail = open(PayDetailActivity.class);
        assertTrue(texts(payDetail).contains("支付详情"));
    }

    @Test
    public void repairmanMapOpensThroughItsDeepLinkOnTheOneNamed() throws Exception {
        login();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("watson://goods:8888/goodsDetail?goodsId=李师傅"));
        // The custom-scheme link resolves to the map screen through the manifest.
        assertEquals(RepairLatLngListActivitytwo.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        RepairLatLngListActivitytwo map = open(RepairLatLngListActivitytwo.class, link);
        com.baidu.mapapi.map.MapView view = map.findViewById(R.id.bmapView);
        // The map must end up centred within 0.01 of latitude 31.23, the position of the repairman
        // named in the link.
        waitFor("the map on 李师傅", () -> Math.abs(view.getMap().getMapStatus().target.latitude - 31.23) < 0.01);
    }

    private static void addPicture(Activity a) throws Exception {
        // Camera permission is granted so the picture sheet opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GridView gv = a.findViewById(R.id.gv_image);
        // The first grid cell opens the picture sheet.
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
        ViewGroup sheet = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The sheet's second child starts the picker for a result.
        sheet.getChildAt(1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File file = new File(a.getCacheDir(), "fault.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 x 30 PNG is written so the returned URI points at a file that decodes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's URI as the picker's result, and settle() then lets the form take it
        // in.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }
}
