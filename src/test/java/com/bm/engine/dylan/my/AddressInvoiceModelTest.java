/*
 * Drives the address, invoice and device-model screens end to end under Robolectric against the
 * stub server. Each test logs in if it needs to, seeds rows for member "100", and works the forms
 * through views, picker dialogs and popups. It then checks both the screen and what the server
 * stored. Chained screens pass data through intents, which the shadows record. Results go back to
 * a waiting form by hand with receiveResult, against the request it started. Database reads and
 * writes here always hold the server.db lock.
 */
package com.bm.engine.dylan.my;

import static com.bm.engine.ui.mine.UserCentreTest.dialog;
import static com.bm.engine.ui.mine.UserCentreTest.find;
import static com.bm.engine.ui.mine.UserCentreTest.pickPicture;
import static com.bm.engine.ui.mine.UserCentreTest.pullUp;
import static com.bm.engine.ui.mine.UserCentreTest.row;
import static com.bm.engine.ui.mine.UserCentreTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.bm.engine.dylan.my.address.AddAddressActivity;
import com.bm.engine.dylan.my.address.GetLatLngActivity;
import com.bm.engine.dylan.my.address.MyAddressListActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionAraeActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionCityActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionProvinceActivity;
import com.bm.engine.dylan.my.invoice.AddInvoiceActivity;
import com.bm.engine.dylan.my.invoice.InvoiceListActivity;
import com.bm.engine.dylan.my.model.AddModelActivity;
import com.bm.engine.dylan.my.model.ModelListActivity;
import com.bm.engine.ui.mall.ChooseAddressActivity;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import cn.bluemobi.dylan.http.dialog.LoadingDialog;

import stubserver.Db;

/** Addresses (list, form, region and map point), invoices (list, normal and VAT forms) and device models. */
public class AddressInvoiceModelTest extends ServerTestBase {

    /**
     * Rows of a table for member "100", the member id every seeded row carries. Tests pick entries
     * by position, so their assertions depend on the order where returns.
     */
    private List<JSONObject> rows(String table) {
        synchronized (server.db) {
            return server.db.where(table, "memberId", "100");
        }
    }

    /**
     * Db.obj builds the row from alternating key and value arguments.
     */
    private void insert(String table, Object... kv) {
        synchronized (server.db) {
            server.db.insert(table, Db.obj(kv));
        }
    }

    /**
     * Sets the text directly, with no key events, and works for any TextView, including EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Picks the option at this index in the latest picker dialog. */
    private static void choose(int index) {
        // Settling first makes sure the dialog opened by the preceding click exists before the
        // latest alert dialog is read.
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Picks the first device, the second brand and the first model in the device form. */
    private static void pickExcavatorKomatsuPc200(AddModelActivity form) {
        // The order matters: the brand picker refuses to open until a device is chosen, and the
        // model list follows the chosen brand.
        form.findViewById(R.id.tv_select_device).performClick();
        choose(0);
        form.findViewById(R.id.tv_select_brand).performClick();
        choose(1);
        form.findViewById(R.id.tv_select_model).performClick();
        choose(0);
    }

    @Test
    public void addressListSetsTheDefaultDeletesAfterConfirmingAndEdits() throws Exception {
        // The second address is seeded beside the first seed address, which belongs to 张三. The
        // list shows province, city, area and street joined into one string.
        login();
        insert("addresses", "addressId", "2", "memberId", "100", "contacterName", "李四", "phone", "13800000001",
                "provinceName", "上海市", "cityName", "上海市", "areaName", "浦东新区", "address", "世纪大道1号", "isDefault", 0);
        MyAddressListActivity list = open(MyAddressListActivity.class);
        waitFor("the addresses", () -> texts(list).contains("上海市浦东新区世纪大道1号"));

        // Ticking 李四's box makes that row the default on the server and clears the flag on the
        // first row.
        row(list, "李四").findViewById(R.id.ckBox).performClick();
        waitFor("the new default", () -> "设置默认地址成功".equals(lastToast()) && rows("addresses").get(1).getIntValue("isDefault") == 1);
        assertEquals(0, rows("addresses").get(0).getIntValue("isDefault"));

        // Deleting needs the confirm dialog; the row leaves only after 确定 is tapped.
        tap(row(list, "张三"), "删除");
        tap(dialog(), "确定");
        waitFor("the delete", () -> !texts(list).contains("张三"));
        assertEquals(1, rows("addresses").size());

        tap(row(list, "李四"), "编辑");
        Intent edit = nextStarted();
        // The fallback passed is true, so the assertion also fails when the extra is missing;
        // editing is marked by false.
        assertFalse(edit.getBooleanExtra("IntentKey.KEY", true));
        AddAddressActivity form = open(AddAddressActivity.class, edit);
        assertEquals("世纪大道1号", ((EditText) form.findViewById(R.id.etAddress)).getText().toString());
        type(form, R.id.etAddress, "世纪大道2号");
        form.findViewById(R.id.tvSave).performClick();
        waitFor("the edit", form::isFinishing);
        // Only the street changed; after the delete, 李四's row is first, and its area is kept, so
        // saving sends the unchanged region too.
        assertEquals("世纪大道2号", rows("addresses").get(0).getString("address"));
        assertEquals("浦东新区", rows("addresses").get(0).getString("areaName"));
    }

    @Test
    public void anAddressIsAddedWithItsRegionAndMapPointAndNeedsEveryField() throws Exception {
        login();
        MyAddressListActivity list = open(MyAddressListActivity.class);
        tap(list.getWindow().getDecorView(), "新增地址");
        AddAddressActivity form = open(AddAddressActivity.class, nextStarted());
        type(form, R.id.etName, "王五");
        type(form, R.id.etPhone, "13900000009");
        type(form, R.id.etAddress, "天河路208号");
        // The name, phone and street are filled, so the missing region is what the save reports.
        form.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals("请选择所在地区", lastToast());

        form.findViewById(R.id.tvRegion).performClick();
        // Only the province screen is started for a result. City and area are each started by the
        // screen before them, so the area's result is delivered to the form against the province
        // request.
        Intent toProvince = shadowOf(form).getNextStartedActivityForResult().intent;
        tap(open(RegionProvinceActivity.class, toProvince).getWindow().getDecorView(), "广东省");
        tap(open(RegionCityActivity.class, nextStarted()).getWindow().getDecorView(), "广州市");
        RegionAraeActivity area = open(RegionAraeActivity.class, nextStarted());
        tap(area.getWindow().getDecorView(), "天河区");
        shadowOf(form).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("广东省广州市天河区", ((TextView) form.findViewById(R.id.tvRegion)).getText().toString());

        // The map steps run with app.lat and app.lng set, and the saved address carries those
        // values. The finally block clears them so no later test inherits the point.
        System.setProperty("app.lat", "23.13");
        System.setProperty("app.lng", "113.32");
        try {
            form.findViewById(R.id.tvLocation).performClick();
            Intent toMap = shadowOf(form).getNextStartedActivityForResult().intent;
            // The map receives the city picked in the region chain.
            assertEquals("广州市", toMap.getStringExtra("city"));
            GetLatLngActivity map = open(GetLatLngActivity.class, toMap);
            type(map, R.id.et_searcher, "天河城");
            settle();
            map.findViewById(R.id.bt_ok).performClick();
            shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        } finally {
            System.clearProperty("app.lat");
            System.clearProperty("app.lng");
        }
        form.findViewById(R.id.tvSave).performClick();
        waitFor("the add", form::isFinishing);
        // Entry 1 is the new address, after the seed one, and it is saved as not the default.
        JSONObject added = rows("addresses").get(1);
        assertEquals("天河区", added.getString("areaName"));
        assertEquals("23.13", added.getString("receiverLat"));
        assertEquals("113.32", added.getString("receiverLon"));
        assertEquals(0, added.getIntValue("isDefault"));
    }

    @Test
    public void chooseAddressLinksToTheAddressList() throws Exception {
        login();
        ChooseAddressActivity choose = open(ChooseAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class).putExtra("IntentKey.KEY", "1"));
        waitFor("the addresses", () -> texts(choose).contains("张三"));
        tap(choose.getWindow().getDecorView(), "地址管理");
        assertEquals(MyAddressListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void invoiceListPagesDeletesAndEdits() throws Exception {
        login();
        // Twelve invoices against pages of 10 give 10 rows, then 12 after one pull up. The ctime
        // seconds wrap with i % 10, so i = 12 gets :02.
        for (int i = 1; i <= 12; i++) {
            insert("invoices", "member_invoice_id", "" + (500 + i), "memberId", "100", "invoiceType", "1", "invoiceText", "抬头" + i,
                    "invoiceAddress", "地址", "invoicePhone", "010-1", "invoiceReceive", "1", "ctime", "2024-05-01 10:00:0" + (i % 10));
        }
        InvoiceListActivity list = open(InvoiceListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10 && texts(list).contains("抬头12"));
        pullUp(list.findViewById(R.id.refresh));
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);

        // Deleting one invoice leaves 11, both in the adapter and on the server.
        row(list, "抬头12").findViewById(R.id.iv_delete).performClick();
        tap(dialog(), "确定");
        waitFor("the delete", () -> lv.getAdapter().getCount() == 11);
        assertEquals(11, rows("invoices").size());

        row(list, "抬头11").findViewById(R.id.iv_edit).performClick();
        AddInvoiceActivity edit = open(AddInvoiceActivity.class, nextStarted());
        // The form fills in from a server load; the receiver address text appearing shows the load
        // has finished.
        waitFor("the invoice", () -> "北京朝阳仓".equals(((TextView) edit.findViewById(R.id.tv_receiver_address)).getText().toString()));
        assertEquals("抬头11", ((EditText) edit.findViewById(R.id.et_company_name)).getText().toString());
        type(edit, R.id.et_company_name, "新抬头");
        edit.findViewById(R.id.btn_success).performClick();
        waitFor("the edit", () -> edit.isFinishing() && texts(list).contains("新抬头"));
    }

    @Test
    public void normalAndVatInvoicesAreAddedAndVatNeedsItsPictures() throws Exception {
        login();
        InvoiceListActivity list = open(InvoiceListActivity.class);
        list.findViewById(R.id.bt_add).performClick();
        AddInvoiceActivity normal = open(AddInvoiceActivity.class, nextStarted());
        // The invoice type is chosen by tapping its label text.
        tap(normal.getWindow().getDecorView(), "普通发票");
        type(normal, R.id.et_company_name, "张三");
        type(normal, R.id.et_address, "北京市朝阳区");
        type(normal, R.id.et_phone, "13800000000");
        normal.findViewById(R.id.btn_success).performClick();
        settle();
        // Title, address and phone are set, so the receiver address is the next check to fail.
        assertEquals("请选择收票地址", lastToast());
        normal.findViewById(R.id.tv_receiver_address).performClick();
        // Picker index 1 is stored as invoiceReceive "2".
        choose(1);
        normal.findViewById(R.id.btn_success).performClick();
        waitFor("the normal invoice", () -> normal.isFinishing() && texts(list).contains("张三"));
        // No invoices are seeded here, so entry 0 is the one just added.
        assertEquals("1", rows("invoices").get(0).getString("invoiceType"));
        assertEquals("2", rows("invoices").get(0).getString("invoiceReceive"));

        list.findViewById(R.id.bt_add).performClick();
        AddInvoiceActivity vat = open(AddInvoiceActivity.class, nextStarted());
        tap(vat.getWindow().getDecorView(), "增值税专用发票");
        type(vat, R.id.et_company_name, "机车公司");
        type(vat, R.id.et_address, "北京市朝阳区建国路1号");
        type(vat, R.id.et_phone, "010-88888888");
        vat.findViewById(R.id.tv_receiver_address).performClick();
        choose(0);
        type(vat, R.id.et_invoice_no, "91110000000000000X");
        type(vat, R.id.et_bankName, "工商银行");
        vat.findViewById(R.id.btn_success).performClick();
        settle();
        // For a VAT invoice, the bank account is checked before the qualification pictures.
        assertEquals("请输入银行账号", lastToast());
        type(vat, R.id.et_bank_no, "6222000000000000");
        vat.findViewById(R.id.btn_success).performClick();
        settle();
        assertEquals("请上传资质", lastToast());
        // Each of the three picture slots is filled through the shared picker helper, settling
        // after each one.
        for (int id : new int[]{R.id.iv_zz, R.id.iv_yyzz, R.id.iv_rdb}) {
            pickPicture(vat, id);
            settle();
        }
        vat.findViewById(R.id.btn_success).performClick();
        waitFor("the VAT invoice", () -> vat.isFinishing() && texts(list).contains("机车公司"));
        JSONObject x = rows("invoices").get(1);
        assertEquals("2", x.getString("invoiceType"));
        assertEquals("6222000000000000", x.getString("invoiceBankAccount"));
        // Each picture field holds a key that must be present among the server's stored uploads.
        synchronized (server.db) {
            for (String k : new String[]{"taxpayer_qualification", "company_license", "information_seal"}) {
                assertTrue(k, server.db.uploads.containsKey(x.getString(k)));
            }
        }
    }

    @Test
    public void modelListSetsTheDefaultDeletesAfterConfirmingAndEdits() throws Exception {
        login();
        // The list names each device by its device, brand and model names joined together.
        insert("memberDevices", "member_models_id", "2", "memberId", "100", "device_id", "2", "device_brand_id", "4", "jx_id", "5",
                "buy_time", "2020-01-01", "series_no", "CLG-1", "image", "device2", "is_default", "0", "ctime", "2024-05-01 08:00:00");
        ModelListActivity list = open(ModelListActivity.class);
        waitFor("the models", () -> texts(list).contains("装载机柳工CLG856") && texts(list).contains("挖掘机卡特彼勒CAT320D"));

        row(list, "装载机柳工CLG856").findViewById(R.id.bt_default).performClick();
        // The default row hides its default button, so the wait also covers the redraw.
        waitFor("the new default", () -> "1".equals(rows("memberDevices").get(1).getString("is_default"))
                && !row(list, "装载机柳工CLG856").findViewById(R.id.bt_default).isShown());

        row(list, "挖掘机卡特彼勒CAT320D").findViewById(R.id.iv_delete).performClick();
        tap(dialog(), "确定");
        waitFor("the delete", () -> !texts(list).contains("挖掘机卡特彼勒CAT320D"));
        assertEquals(1, rows("memberDevices").size());

        row(list, "装载机柳工CLG856").findViewById(R.id.iv_edit).performClick();
        AddModelActivity edit = open(AddModelActivity.class, nextStarted());
        assertEquals("CLG-1", ((EditText) edit.findViewById(R.id.et_serial_number)).getText().toString());
        type(edit, R.id.et_serial_number, "CLG-2");
        // The edit form loads the stored nameplate photo asynchronously; saving before it is shown
        // could hit the missing-nameplate check.
        waitFor("the nameplate photo", () -> ((ImageView) edit.findViewById(R.id.iv_yyzz)).getDrawable() != null);
        edit.findViewById(R.id.btn_success).performClick();
        waitFor("the edit", edit::isFinishing);
        assertEquals("CLG-2", rows("memberDevices").get(0).getString("series_no"));
        // The purchase date was not touched, so the save must keep it.
        assertEquals("2020-01-01", rows("memberDevices").get(0).getString("buy_time"));
    }

    @Test
    public void aModelIsAddedThroughItsPickersWithACompressedNameplatePhoto() throws Exception {
        login();
        ModelListActivity list = open(ModelListActivity.class);
        list.findViewById(R.id.bt_add).performClick();
        AddModelActivity form = open(AddModelActivity.class, nextStarted());
        // Validation starts with the device, and the brand picker itself refuses to open before
        // one is chosen.
        form.findViewById(R.id.btn_success).performClick();
        assertEquals("请选择设备", lastToast());
        form.findViewById(R.id.tv_select_brand).performClick();
        assertEquals("请先选择设备", lastToast());

        pickExcavatorKomatsuPc200(form);
        assertTrue(texts(form).contains("挖掘机") && texts(form).contains("小松") && texts(form).contains("PC200-8"));
        form.findViewById(R.id.tv_select_date).performClick();
        ((DatePicker) find(dialog(), DatePicker.class)).updateDate(2021, 2, 15);
        tap(dialog(), "确定");
        type(form, R.id.et_serial_number, "PC-0001");
        form.findViewById(R.id.btn_success).performClick();
        assertEquals("请选择铭牌", lastToast());

        pickPicture(form, R.id.iv_yyzz);
        form.findViewById(R.id.btn_success).performClick();
        waitFor("the add", () -> form.isFinishing() && texts(list).contains("挖掘机小松PC200-8"));
        JSONObject added = rows("memberDevices").get(1);
        assertEquals("2021-03-15", added.getString("buy_time"));
        // In the stub data, "3" is the model id behind the device, brand and model picked above.
        assertEquals("3", added.getString("jx_id"));
        synchronized (server.db) {
            byte[] photo = server.db.uploads.get(added.getString("image"));
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the upload is the compressor's
            // output and not the raw pick.
            assertTrue("a JPEG from the compressor", photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);
        }
    }

    @Test
    public void aPickedMapPointOutlastsTheNextLocationFix() throws Exception {
        // The map is opened directly, with only the city extra.
        GetLatLngActivity map = open(GetLatLngActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GetLatLngActivity.class).putExtra("city", "广州市"));
        System.setProperty("app.lat", "23.13");
        System.setProperty("app.lng", "113.32");
        try {
            // The search is typed while the properties are set; they are cleared before the next
            // location fix.
            type(map, R.id.et_searcher, "天河城");
            settle();
        } finally {
            System.clearProperty("app.lat");
            System.clearProperty("app.lng");
        }
        // The private field mLocClient is read by reflection so a fresh fix can be started after
        // the pick.
        Field client = GetLatLngActivity.class.getDeclaredField("mLocClient");
        client.setAccessible(true);
        ((LocationClient) client.get(map)).start(); // the next fix, at the device (39.915, 116.404)
        settle();
        map.findViewById(R.id.bt_ok).performClick();
        Intent picked = shadowOf(map).getResultIntent();
        // The name is the point formatted with six decimals. Latitude and longitude must still be
        // the searched point, not the later fix.
        assertEquals("23.130000,113.320000 23.13 113.32",
                picked.getStringExtra("name") + " " + picked.getDoubleExtra("lat", 0) + " " + picked.getDoubleExtra("lng", 0));
    }

    @Test
    public void aFailedInvoicePageIsAskedForAgainAndARecreatedFormTakesAPicture() throws Exception {
        login();
        // Same twelve invoices, without receiver fields; only the paging is under test.
        for (int i = 1; i <= 12; i++) {
            insert("invoices", "member_invoice_id", "" + (500 + i), "memberId", "100", "invoiceType", "1", "invoiceText", "抬头" + i,
                    "ctime", "2024-05-01 10:00:0" + (i % 10));
        }
        InvoiceListActivity list = open(InvoiceListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        // While the server is down the next-page request fails. After it comes back, a second pull
        // must still reach 12, so the failed page is asked for again.
        server.down = true;
        pullUp(list.findViewById(R.id.refresh));
        settle();
        server.down = false;
        pullUp(list.findViewById(R.id.refresh));
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);

        // Built as a controller so the form can be recreated while the picture picker is open.
        ActivityController<AddInvoiceActivity> form = Robolectric.buildActivity(AddInvoiceActivity.class).setup();
        settle();
        tap(form.get().getWindow().getDecorView(), "增值税专用发票");
        // CAMERA is granted before the picture slot is clicked; the popup then offers the album
        // choice tapped next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.get().findViewById(R.id.iv_zz).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        Intent pick = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        // The form is recreated between starting the picker and receiving its result. The result
        // then reaches the new instance, which must not finish.
        form.recreate();
        settle();
        shadowOf(form.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(form.get().getCacheDir(), "a.png"))));
        settle();
        assertFalse(form.get().isFinishing());
    }

    @Test
    public void anotherDeviceDropsTheOldBrandAndModelAndAFailedCompressionEndsTheSave() throws Exception {
        login();
        AddModelActivity form = open(AddModelActivity.class);
        pickExcavatorKomatsuPc200(form);
        // Choosing another device drops the brand and model already picked, so the save asks for a
        // brand and neither old name is shown.
        form.findViewById(R.id.tv_select_device).performClick();
        choose(1);
        form.findViewById(R.id.btn_success).performClick();
        assertEquals("请选择品牌", lastToast());
        assertFalse(texts(form).contains("小松") || texts(form).contains("PC200-8"));

        form.findViewById(R.id.tv_select_brand).performClick();
        choose(0);
        form.findViewById(R.id.tv_select_model).performClick();
        choose(0);
        form.findViewById(R.id.tv_select_date).performClick();
        tap(dialog(), "确定");
        type(form, R.id.et_serial_number, "CLG-9");
        pickPicture(form, R.id.iv_yyzz);
        assertTrue(new File(form.getCacheDir(), "luban_disk_cache").createNewFile()); // the compressor cannot write its copy
        // Once compression fails, the save shows its toast, leaves no loading dialog open, and
        // adds no row; 1 is the seeded device.
        form.findViewById(R.id.btn_success).performClick();
        waitFor("the failed compression", () -> "图片压缩失败，请重新选择铭牌".equals(lastToast()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog && d.isShowing());
        }
        assertEquals(1, rows("memberDevices").size());
    }
}
