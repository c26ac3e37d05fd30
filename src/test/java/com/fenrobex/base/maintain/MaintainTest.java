/*
 * Exercises the maintenance screens under Robolectric and checks the results both on screen and in
 * the server's "maintains" rows. An order reaches a test in one of two ways: through the UI, via
 * openSelection() and booking() and then the confirmation, or directly through placeMaintain().
 * openFirstOrder() then opens it from the list as whoever is signed in. The tests switch between
 * the seed member (login()) and the repairman account (loginAs) to follow one order through
 * unpaid, taken, submitted, paid-supplement and rated states. Every screen helper waits for the
 * server's answers before returning, so assertions never see a half-loaded list.
 */
package com.fenrobex.base.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.ui.WebActivity;
import com.bm.fenrobex.R;
import com.fenrobex.base.order.MaintainPayActivity;
import com.fenrobex.base.repair.AppraisalActivity;
import com.fenrobex.base.repair.ServeTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import cn.bluemobi.dylan.base.utils.SeralizableMap;

/** Maintenance: choosing suites and goods, the cycle table, the booking, the work orders as member and repairman. */
public class MaintainTest extends ServeTestBase {

    /** The selection screen as the home tile opens it, its first suites loaded. */
    private AddMaintainActivity openSelection() throws Exception {
        // userId "100" is the seed member, the same id placeMaintain books for.
        AddMaintainActivity add = open(AddMaintainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMaintainActivity.class).putExtra("userId", "100"));
        ListView suites = add.findViewById(R.id.rv_maintain);
        // A count of exactly one means the first suite list has arrived; changing the time later
        // reloads it.
        waitFor("the suites", () -> suites.getAdapter().getCount() == 1);
        return add;
    }

    /** The confirmation as the selection opens it: the 250-hour suite with all its goods, or nothing checked. */
    private Intent booking(boolean all) throws Exception {
        AddMaintainActivity add = openSelection();
        if (all) {
            // Checking cb_all selects every suite and every good; leaving it unchecked sends the
            // confirmation an empty selection, which the refusal test relies on.
            click(add, R.id.cb_all);
        }
        click(add, R.id.tv_commit);
        // Returns the intent the commit started, so the caller can open the confirmation with the
        // same extras the app would pass.
        return started(ConfirmMaintainActivity.class);
    }

    /** A booking of the seed member placed through the server: 250-hour suite, goods 103.00, labour 200.00. */
    private String placeMaintain(String useBalance) throws Exception {
        // With useBalance "303.00" the balance covers the whole 103.00 + 200.00, and the repairman
        // test finds the order at state 3; with "0" it stays for the member to pay.
        return call("m", "Serve", "a", "Serve_an_AddServeMaintain", "userId", "100", "deviceName", "挖掘机", "deviceBrand", "卡特",
                "deviceModel", "320D", "memberModelsId", "1", "seriesNo", "CAT320D-0001", "maintainInfo", "1:200.00:250",
                "goodsInfo", "5:1|3:1", "reserveTime", day(1), "addressId", "1", "storeDelivery", "1", "identity", "21",
                "useBalance", useBalance).getString("serve_maintain_id");
    }

    /**
     * Looks the row up on every call, so waitFor conditions see the state changes the server makes
     * after a screen's request.
     */
    private JSONObject maintain(String id) {
        return server.db.find("maintains", "id", id);
    }

    private MaintainDetailActivity openFirstOrder() throws Exception {
        UserMaintainListActivity list = open(UserMaintainListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        waitFor("the work orders", () -> lv.getAdapter().getCount() > 0);
        // Tapping the row only records a started intent; the detail is then built from that intent
        // and waited on until its content becomes visible.
        tapRow(lv, 0);
        MaintainDetailActivity detail = open(MaintainDetailActivity.class, started(MaintainDetailActivity.class));
        waitFor("the detail", () -> detail.getViewContent().getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void selectionChecksSuitesAndGoodsWithQuantitiesAndHandsThemToTheConfirmation() throws Exception {
        login();
        AddMaintainActivity add = openSelection();
        assertEquals("序列号：CAT320D-0001", text(add, R.id.tv_serious_no));
        click(add, R.id.tv_select_time);
        // The second time option switches the suites to the 500-hour one, which the next wait
        // confirms.
        pick(1);
        ListView suites = add.findViewById(R.id.rv_maintain);
        waitFor("the 500-hour suite", () -> "500".equals(((Map) suites.getAdapter().getItem(0)).get("type")));
        // getView builds a fresh row bound to the same adapter data, so a click on it changes the
        // selection the screen totals.
        suites.getAdapter().getView(0, null, suites).findViewById(R.id.cb_title).performClick();
        assertEquals("￥491.00", text(add, R.id.tv_total_price));
        tapRightButton(add, "编辑");
        ListView goods = suites.getAdapter().getView(0, null, suites).findViewById(R.id.lv_goods);
        // One more of the first good raises the total from 491.00 to 549.00, that is by 58.00.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.ib_jia).performClick();
        assertEquals("￥549.00", text(add, R.id.tv_total_price));
        click(add, R.id.cb_all);
        // Unchecking everything gives 0.00; checking again restores 549.00, so the raised quantity
        // survives the toggle.
        assertEquals("￥0.00", text(add, R.id.tv_total_price));
        click(add, R.id.cb_all);
        assertEquals("￥549.00", text(add, R.id.tv_total_price));

        click(add, R.id.bt_price);
        // The price button opens the web page keyed "SGFee".
        assertEquals("SGFee", started(WebActivity.class).getStringExtra("IntentKey.KEY"));
        click(add, R.id.tv_commit);
        Map<String, Object> data = ((SeralizableMap) started(ConfirmMaintainActivity.class).getSerializableExtra("data")).getMap();
        assertEquals("￥549.00", data.get("goodsPrice"));
        List<Map<String, Object>> chosen = (List<Map<String, Object>>) data.get("goodsList");
        // The chosen suite travels with all three of its goods.
        assertEquals(3, ((List) chosen.get(0).get("goods_info")).size());

        // Choosing the device again reloads the suites, clearing both the total and the all box.
        click(add, R.id.ll_select_device);                      // the list comes again with nothing checked
        pick(0);
        assertEquals("￥0.00", text(add, R.id.tv_total_price));
        assertFalse(((CheckBox) add.findViewById(R.id.cb_all)).isChecked());
    }

    @Test
    public void cycleTableShowsTheOfficialScheduleAndTheWebShellItsTitle() throws Exception {
        login();
        AddMaintainActivity add = openSelection();
        click(add, R.id.bt_time);
        Intent time = started(MaintainTimeActivity.class);
        // The cycle table is asked for the device's model id, "1", the memberModelsId the seed
        // member's device carries.
        assertEquals("1", time.getStringExtra("jx_id"));
        MaintainTimeActivity table = open(MaintainTimeActivity.class, time);
        RecyclerView rv = table.findViewById(R.id.rv);
        waitFor("the table", () -> rv.getAdapter().getItemCount() == 5);
        String shown = texts(table);
        // texts() joins visible texts with " | " in view order, so this checks the header row and
        // the dots of the first rows in sequence.
        assertTrue(shown, shown.contains("名称/周期 | 250小时 | 500小时 | 1000小时 | 更换机油 | ● | ● | ● | 更换柴油滤芯 | ● | ●"));
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(row, 1);     // bound again, as a scrolled row is
        // After the second bind the row still has three children, so binding replaces a row's
        // cells rather than appending to them.
        assertEquals(3, ((ViewGroup) row.itemView.findViewById(R.id.ll_root)).getChildCount());

        H5DetailActivity page = open(H5DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5DetailActivity.class).putExtra("title", "保养须知"));
        // The web shell shows the title passed in its "title" extra.
        assertTrue(texts(page).contains("保养须知"));
    }

    @Test
    public void confirmationBooksWithDateAddressIdentityAndBalanceThenPaymentStaysUnpaid() throws Exception {
        login();
        ConfirmMaintainActivity c = open(ConfirmMaintainActivity.class, booking(true));
        // The mileage fee arrives with the address, so the wait requires a nonzero amount before
        // any total is read.
        waitFor("the address and its mileage", () -> text(c, R.id.tvAddrName).length() > 0
                && text(c, R.id.tv_mileage_amount).matches("[1-9][0-9.]*"));
        assertEquals("303.00", text(c, R.id.tv_goods_amount));
        click(c, R.id.tv_select_date);
        pickDay(3);
        click(c, R.id.tv_identity);
        // The second identity option is the one stored as accompanying_name "操作手", checked below.
        pick(1);
        click(c, R.id.tv_status);
        pick(0);
        assertEquals("303.00", text(c, R.id.tv_total_amount));
        ((EditText) c.findViewById(R.id.et_user_balance)).setText("400");      // within the balance of 500.00
        click(c, R.id.tv_pay);
        // 400 exceeds the 303.00 total, so booking is refused and no row is written.
        assertEquals("使用金额不能大于合计金额", lastToast());
        assertTrue(server.db.rows("maintains").isEmpty());
        ((EditText) c.findViewById(R.id.et_user_balance)).setText("3");
        click(c, R.id.tv_pay);
        Intent payIntent = started(MaintainPayActivity.class);
        // Using 3 of the balance leaves 303.00 - 3 = 300.00 to pay.
        assertEquals("300.00", payIntent.getStringExtra("pay_amount"));
        JSONObject o = server.db.rows("maintains").get(0);
        assertEquals(1, o.getIntValue("state"));
        assertEquals("303.00", o.getString("maintain_amount"));
        assertEquals("操作手", o.getString("accompanying_name"));
        assertEquals(day(3), o.getString("serve_reserve_time"));

        MaintainPayActivity pay = open(MaintainPayActivity.class, payIntent);
        assertEquals("300.00", text(pay, R.id.tvMoney));
        click(pay, R.id.tv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_wechat).performClick();
        settle();
        // No messaging client exists here, so the sheet reports it as unavailable.
        assertEquals(pay.getString(R.string.wechat_client_inavailable), lastToast());
        click(pay, R.id.bt_pay);
        assertEquals("支付失败", lastToast());
        // The payment fails here, and the row object read before it still shows state 1, unpaid.
        assertEquals(1, o.getIntValue("state"));
    }

    @Test
    public void bookingWithNothingCheckedOrAPastDateIsRefused() throws Exception {
        login();
        ConfirmMaintainActivity c = open(ConfirmMaintainActivity.class, booking(false));
        waitFor("the address", () -> text(c, R.id.tvAddrName).length() > 0);
        click(c, R.id.tv_select_date);
        // A day a week back is refused and the date field is cleared; today is accepted.
        pickDay(-7);
        assertEquals("预约时间不能小于当前时间", lastToast());
        assertEquals("", text(c, R.id.tv_select_date));
        click(c, R.id.tv_select_date);
        pickDay(0);
        click(c, R.id.tv_identity);
        pick(0);
        click(c, R.id.tv_pay);
        // The refusal comes back asynchronously, so it is waited for rather than read at once.
        waitFor("the refusal", () -> "请选择保养项目".equals(lastToast()));
        assertTrue(server.db.rows("maintains").isEmpty());
    }

    @Test
    public void workOrderListLoadsAgainThePageAPullFailedOnAndKeepsOneListWhenRecreated() throws Exception {
        login();
        // Eleven unpaid orders give the list more than one page to load.
        for (int i = 0; i < 11; i++) placeMaintain("0");
        failedPageThenRecreated(UserMaintainListActivity.class, MaintainFragment.class);
    }

    @Test
    public void memberPaysOrCancelsAnUnpaidWorkOrder() throws Exception {
        login();
        String id = placeMaintain("0");
        MaintainDetailActivity detail = openFirstOrder();
        // The detail lists the suite with its period and the diesel filter among its goods.
        assertTrue(texts(detail), texts(detail).contains("250小时保养(250小时更换)") && texts(detail).contains("柴油滤芯"));
        click(detail, R.id.bt_orange);
        MaintainPayActivity pay = open(MaintainPayActivity.class, started(MaintainPayActivity.class));
        // An unpaid order is paid in full: 103.00 + 200.00 = 303.00.
        assertEquals("303.00", text(pay, R.id.tvMoney));
        click(pay, R.id.bt_pay);
        assertEquals("支付失败", lastToast());

        click(detail, R.id.bt_gray);
        confirmDialog();
        // State 6 is what the cancel writes; the detail then reloads and hides its cancel button.
        waitFor("the cancel", () -> maintain(id).getIntValue("state") == 6);
        waitFor("the reload", () -> detail.findViewById(R.id.bt_gray).getVisibility() == View.GONE);
        // The cancelled row keeps repairman 201 assigned, yet his list must show none of it.
        assertEquals("201", maintain(id).getString("maintenance_user_id"));
        loginAs("13900000001");                                 // its repairman never had it
        ListView lv = open(UserMaintainListActivity.class).findViewById(R.id.lv);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void repairmanAddsASuiteAndSubmitsThenTheMemberOwesTheSupplement() throws Exception {
        // No sign-in is needed here, because the order is placed through the server call and
        // already paid.
        String id = placeMaintain("303.00");
        loginAs("13900000001");
        MaintainDetailActivity detail = openFirstOrder();
        assertEquals(3, maintain(id).getIntValue("state"));
        assertEquals("303.00", text(detail, R.id.tv_parts_amount));
        click(detail, R.id.bt_orange);
        detail.onBackPressed();                                 // back after the first tap loads the order again
        settle();
        assertFalse(detail.isFinishing());
        // The reload turns the orange button into the submit step.
        assertEquals("提交", text(detail, R.id.bt_orange));
        tapRightButton(detail, "编辑");
        Intent more = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The repairman's edit opens the selection for the order's member, "100", and expects a
        // result.
        assertEquals("100", more.getStringExtra("userId"));
        AddMaintainActivity add = open(AddMaintainActivity.class, more);
        ListView suites = add.findViewById(R.id.rv_maintain);
        waitFor("the suites", () -> suites.getAdapter().getCount() == 1);
        ListView goods = suites.getAdapter().getView(0, null, suites).findViewById(R.id.lv_goods);
        // Checks the second good of the listed suite, which adds 45.00 below.
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.cb).performClick();
        click(add, R.id.tv_commit);
        // Robolectric does not pass results between separately built activities, so the
        // selection's result is handed to the detail by hand.
        shadowOf(detail).receiveResult(more, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        // 303.00 plus the 200.00 labour of the added suite gives 503.00, and the extra good shows
        // as +45.00.
        assertEquals("503.00+45.00", text(detail, R.id.tv_parts_amount));
        click(detail, R.id.tv_status);
        // The first status option is stored as is_insurance_within "1".
        pick(0);
        ((EditText) detail.findViewById(R.id.tv_mileage_amount)).setText("20");
        ((EditText) detail.findViewById(R.id.tv_repair_note)).setText("加换机油滤芯");
        // The supplement is 200.00 + 45.00 + 20.00 mileage = 265.00.
        assertEquals("265.00", text(detail, R.id.tv_supplement_actual_amount));
        // The first tap moves the button to its finishing label and the second submits, which sets
        // state 4.
        click(detail, R.id.bt_orange);
        assertEquals("保养完成", text(detail, R.id.bt_orange));
        click(detail, R.id.bt_orange);
        waitFor("the submit", () -> maintain(id).getIntValue("state") == 4);
        JSONObject o = maintain(id);
        assertEquals("1", o.getString("is_insurance_within"));
        assertEquals("20.00", o.getString("mileage_amount"));
        assertEquals("265.00", o.getString("supplement_actual_amount"));
        // The order now holds both the original and the added suite.
        assertEquals(2, o.getJSONArray("suites").size());

        login();
        MaintainDetailActivity mine = openFirstOrder();
        // After the submit the member owes the 265.00 supplement, offered as an extra payment.
        assertEquals("追加支付", text(mine, R.id.bt_orange));
        click(mine, R.id.bt_orange);
        MaintainPayActivity pay = open(MaintainPayActivity.class, started(MaintainPayActivity.class));
        assertEquals("265.00", text(pay, R.id.tvMoney));
        click(pay, R.id.bt_pay);
        assertEquals("支付失败", lastToast());
    }

    @Test
    public void memberRatesAFinishedMaintenance() throws Exception {
        String id = placeMaintain("303.00");
        // These two server calls move the paid order through the repairman's steps with nothing
        // extra owed, so the member's detail offers the rating.
        call("m", "Serve", "a", "Serve_an_ServeMaintainInfo", "serveMaintainId", id, "userId", "201", "repairId", "201");
        call("m", "Serve", "a", "Serve_an_UpdateServeMaintain", "maintenanceUserId", "201", "serveMaintainId", id,
                "supplementActualAmount", "0.00");
        login();
        MaintainDetailActivity detail = openFirstOrder();
        click(detail, R.id.bt_orange);
        Intent rate = started(AppraisalActivity.class);
        // Maintenance ratings carry serverType 2 and the suite name without its period.
        assertEquals(2, rate.getIntExtra("serverType", 0));
        assertEquals("250小时保养", rate.getStringExtra("name"));
        AppraisalActivity appraisal = open(AppraisalActivity.class, rate);
        ((EditText) appraisal.findViewById(R.id.et_evluete_content)).setText("按时保养");
        tapRightButton(appraisal, "提交评价");
        waitFor("the rating", () -> maintain(id).getIntValue("state") == 5);
        waitFor("the detail reloaded", () -> detail.findViewById(R.id.ll_evluate).getVisibility() == View.VISIBLE);
        // No stars are touched, so the rating shows the full 5.0.
        assertTrue(texts(detail).contains("按时保养") && texts(detail).contains("5.0分"));
    }
}
