/*
 * These tests drive the user-centre screens against the stub server of ServerTestBase, logged in
 * as member "100". Each change is checked both in the server's stored member row, read through
 * member(), and in the local profile copy held by LocatData. Test code reads and seeds server.db
 * inside synchronized blocks, because the server answers on other threads. The helpers at the end
 * find views by shown text or type, work dialogs and wheel pickers, and trigger paging through a
 * private method by reflection. failOnceThenPage switches server.down to check that a page which
 * failed is requested again.
 */
package com.bm.engine.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.my.UserAboutActivity;
import com.bm.engine.dylan.my.UserInfoActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionCityActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionProvinceActivity;
import com.bm.engine.dylan.my.invoice.InvoiceListActivity;
import com.bm.engine.dylan.my.model.ModelListActivity;
import com.bm.engine.dylan.my.realname.RealNameActivity;
import com.bm.engine.dylan.my.address.MyAddressListActivity;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.dylan.post.PostsInfoActivity;
import com.bm.engine.ui.WebActivity;
import com.bm.engine.view.wheel.CustomWheelView;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.utils.LocatData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The user centre: the mine tab, the profile and its editors, brands, wallet, points, history, favourites, messages, about. */
public class UserCentreTest extends ServerTestBase {

    /**
     * The lock is held only while fetching the row, and callers read the returned object after the
     * lock is released.
     */
    private JSONObject member() {
        synchronized (server.db) {
            return server.db.member("100");
        }
    }

    @Test
    public void mineTabShowsTheMemberAndEachEntryOpensItsScreen() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_rb_5).performClick();
        settle();
        assertTrue(texts(main).contains("张机主"));
        Object[][] entries = {{R.id.ivHead, UserInfoActivity.class}, {R.id.rlWallet, UserWalletActivity.class},
                {R.id.rlIntegral, UserIntegralActivity.class}, {R.id.rlMColl, UserMCollActivity.class},
                {R.id.rlPColl, UserPCollActivity.class}, {R.id.rlRecord, UserRecordActivity.class},
                {R.id.rlMsg, MessageActivity.class}, {R.id.rlAbout, UserAboutActivity.class},
                {R.id.rl_renzheng, RealNameActivity.class}, {R.id.rl_invoice, InvoiceListActivity.class},
                {R.id.rl_my_jx, ModelListActivity.class}, {R.id.rlSetting, UserSettingActivity.class}};
        // Drains whatever start is already queued, so that inside the loop each nextStarted()
        // belongs to the click just made.
        nextStarted();
        // Each entry pairs a view id with the screen class its click must start.
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void profileFieldsAreChangedThroughTheirPickers() throws Exception {
        login();
        UserInfoActivity info = open(UserInfoActivity.class);
        assertTrue(texts(info).contains("张机主"));

        info.findViewById(R.id.rlSex).performClick();
        // Choosing 女 stores sex 0 on the server and in the local profile.
        tap(dialog(), "女");
        waitFor("sex", () -> member().getIntValue("sex") == 0 && LocatData.Init().getMember().getSex() == 0);

        info.findViewById(R.id.rlProperty).performClick();
        settle();
        // Wheel item 2 is saved as memberType 3, which is later shown as 配件店主.
        wheel(2);
        waitFor("member type", () -> member().getIntValue("memberType") == 3 && LocatData.Init().getMember().getMemberType() == 3);

        info.findViewById(R.id.rlYear).performClick();
        settle();
        // Wheel item 4 is saved as useYear "5", shown as 5年.
        wheel(4);
        waitFor("use years", () -> "5".equals(member().getString("useYear")) && "5".equals(LocatData.Init().getMember().getUseYear()));

        info.findViewById(R.id.rlAge).performClick();
        ((DatePicker) find(dialog(), DatePicker.class)).updateDate(1990, 4, 17);
        // DatePicker months count from zero, so month 4 is May and the saved value is
        // "1990-05-17". The server field is named "brithday".
        tap(dialog(), "确定");
        waitFor("birthday", () -> "1990-05-17".equals(member().getString("brithday")) && "1990-05-17".equals(LocatData.Init().getMember().getBrithday()));

        info.findViewById(R.id.rlChange).performClick();
        // Choosing 是 and confirming sets isBigRepair to 1.
        tap(dialog(), "是");
        tap(dialog(), "确定");
        waitFor("overhaul reminder", () -> member().getIntValue("isBigRepair") == 1 && LocatData.Init().getMember().getIsBigRepair() == 1);

        info.findViewById(R.id.rlDRegion).performClick();
        // The region row starts the province picker for a result, with the extra set to false.
        Intent toProvince = shadowOf(info).getNextStartedActivityForResult().intent;
        assertFalse(toProvince.getBooleanExtra("IntentKey.KEY", true));
        RegionProvinceActivity province = open(RegionProvinceActivity.class, toProvince);
        tap(province.getWindow().getDecorView(), "广东省");
        RegionCityActivity city = open(RegionCityActivity.class, nextStarted());
        tap(city.getWindow().getDecorView(), "深圳市");
        assertTrue(city.isFinishing());
        // Robolectric does not pass results between activities on its own, so the city screen's
        // result intent is handed back to the profile screen here.
        shadowOf(info).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // Province and city are joined without a separator and saved in "useAdderss".
        waitFor("region", () -> "广东省深圳市".equals(member().getString("useAdderss")) && texts(info).contains("广东省深圳市"));
        // every edit kept the others
        assertTrue(texts(info).contains("女") && texts(info).contains("配件店主") && texts(info).contains("5年"));
        assertEquals(0, member().getIntValue("sex"));
        assertEquals("1990-05-17", member().getString("brithday"));
        assertEquals(1, member().getIntValue("isBigRepair"));

        info.findViewById(R.id.rlAddress).performClick();
        assertEquals(MyAddressListActivity.class.getName(), nextStarted().getComponent().getClassName());
        info.findViewById(R.id.rlBrand).performClick();
        assertEquals(UserBrankActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void avatarIsUploadedFromAPickedPicture() throws Exception {
        login();
        UserInfoActivity info = open(UserInfoActivity.class);
        pickPicture(info, R.id.rlHead);
        // The upload gives the member a new avatar name that starts with "avatar1" but is not
        // "avatar100". The local avatar URL must end in that name plus ".png".
        waitFor("the avatar", () -> member().getString("avatar").startsWith("avatar1") && !"avatar100".equals(member().getString("avatar"))
                && LocatData.Init().getMember().getAvatar().endsWith(member().getString("avatar") + ".png"));
        assertEquals("修改成功", lastToast());
    }

    @Test
    public void bindingWeChatOrQqEndsWhereTheirClientsCannotBeHad() throws Exception {
        login();
        UserInfoActivity info = open(UserInfoActivity.class);
        info.findViewById(R.id.rlWeixin).performClick();
        settle();
        // No WeChat client exists in the test runtime, so a toast ends the binding. The QQ click
        // likewise leaves both keys empty.
        assertEquals("请安装微信后再使用此功能", lastToast());
        info.findViewById(R.id.rl_qq).performClick();
        settle();
        assertEquals("", member().getString("QQKey"));
        assertEquals("", member().getString("WeChatKey"));
    }

    @Test
    public void nicknameYearsAndHoursAreEditedInTheChangeScreen() throws Exception {
        // Seeds the overhaul flag so the last assertion can show that editing three other fields
        // does not reset it.
        member().put("isBigRepair", 1);
        login();
        // The controller is kept so that pause().resume() can make the profile screen refresh from
        // the local profile after each edit.
        ActivityController<UserInfoActivity> screen = start(UserInfoActivity.class);
        UserInfoActivity info = screen.get();
        String[] values = {"老张", "8", "10"};
        String[] keys = {"nickname", "useYearLimit", "useHours"};
        int[] rows = {R.id.rlNick, R.id.rlDYear, R.id.rlDHour};
        for (int i = 0; i < 3; i++) {
            info.findViewById(rows[i]).performClick();
            // The row's click starts UserChangeActivity with what to edit, and saving finishes
            // that screen.
            UserChangeActivity change = open(UserChangeActivity.class, nextStarted());
            ((EditText) change.findViewById(R.id.edChangeObj)).setText(values[i]);
            change.findViewById(R.id.tvSave).performClick();
            waitFor("the save", change::isFinishing);
            assertEquals(values[i], member().getString(keys[i]));
            screen.pause().resume();
            // Values are strings, so fastjson writes them quoted, e.g. "nickname":"老张".
            String saved = "\"" + keys[i] + "\":\"" + values[i] + "\"";
            waitFor("the profile", () -> com.alibaba.fastjson.JSON.toJSONString(LocatData.Init().getMember()).contains(saved));
        }
        // Use years are shown with a 年 suffix, e.g. 8年.
        assertTrue(texts(info).contains("老张") && texts(info).contains("8年"));
        assertEquals("the overhaul reminder is kept", 1, member().getIntValue("isBigRepair"));
    }

    @Test
    public void changeScreenRefusesEmptyTextCapsTheNicknameAndTakesNumbersForYearsAndHours() throws Exception {
        login();
        String[] hints = {"请输入昵称", "请输入设备使用年限", "请输入每天使用小时数"};
        for (int from = 0; from < 3; from++) {
            // poFrom 0, 1 and 2 select the nickname, years and hours forms. Each form refuses an
            // empty save with its own hint toast and stays open.
            UserChangeActivity change = open(UserChangeActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserChangeActivity.class).putExtra("poFrom", from));
            EditText field = change.findViewById(R.id.edChangeObj);
            change.findViewById(R.id.tvSave).performClick();
            settle();
            assertEquals(hints[from], lastToast());
            assertFalse(change.isFinishing());
            assertEquals(from == 0 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER, field.getInputType());
            if (from == 0) {
                // Twelve characters are typed, but the nickname field keeps only the first 10.
                field.setText("一二三四五六七八九十十一");
                assertEquals(10, field.getText().length());
            }
        }
        // Nothing was saved, so the seeded nickname is unchanged.
        assertEquals("张机主", member().getString("nickname"));
    }

    @Test
    public void followedBrandsAreListedAddedEditedAndDeleted() throws Exception {
        login();
        ActivityController<UserBrankActivity> screen = start(UserBrankActivity.class);
        UserBrankActivity brands = screen.get();
        // On the brand list, tvSave opens the add screen.
        brands.findViewById(R.id.tvSave).performClick();
        UserBrankAddActivity add = open(UserBrankAddActivity.class, nextStarted());
        ((EditText) add.findViewById(R.id.etName)).setText("小松");
        add.findViewById(R.id.tvSave).performClick();
        settle();
        // A name without a model is refused before any request is made.
        assertEquals("请输入机型", lastToast());
        ((EditText) add.findViewById(R.id.etModel)).setText("PC200");
        add.findViewById(R.id.tvSave).performClick();
        waitFor("the add", add::isFinishing);
        screen.pause().resume();
        waitFor("the list", () -> texts(brands).contains("PC200"));

        // row() finds the list row showing the model, and tap() clicks the button with this text
        // inside that row only.
        tap(row(brands, "PC200"), "编辑");
        UserBrankAddActivity edit = open(UserBrankAddActivity.class, nextStarted());
        assertEquals("小松", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etModel)).setText("PC360");
        edit.findViewById(R.id.tvSave).performClick();
        waitFor("the edit", edit::isFinishing);
        assertEquals("编辑成功", lastToast());
        screen.pause().resume();
        waitFor("the edited row", () -> texts(brands).contains("PC360"));

        tap(row(brands, "PC360"), "删除");
        tap(dialog(), "确定");
        waitFor("the delete", () -> !texts(brands).contains("PC360"));
        synchronized (server.db) {
            // After the delete, no followed brand row is left for the member.
            assertTrue(server.db.where("memberJx", "memberId", "100").isEmpty());
        }
    }

    @Test
    public void walletShowsTheBalanceAndItsRecordsPageByPageAndTheHelpPage() throws Exception {
        login();
        synchronized (server.db) {
            for (int i = 1; i <= 12; i++) {
                // Twelve debits of 1 to 12 total 78, and 422.00 is the balance the wallet must
                // show after them.
                server.db.balance(server.db.member("100"), -i, "订单支付" + i);
            }
        }
        UserWalletActivity wallet = open(UserWalletActivity.class);
        waitFor("the balance", () -> texts(wallet).contains("422.00"));
        assertTrue(texts(wallet).contains("订单支付12"));
        ListView list = wallet.findViewById(R.id.lvCommon);
        // The list has one header row, so 1 is subtracted to count records: 10 on the first page,
        // 12 after the second.
        assertEquals(10, list.getAdapter().getCount() - 1);
        pullUp(wallet.findViewById(R.id.abCommon));
        waitFor("page 2", () -> list.getAdapter().getCount() - 1 == 12);
        wallet.findViewById(R.id.layTop_right_tv).performClick();
        Intent help = nextStarted();
        // The help page is opened by its page code, which WebActivity passes on as pageCode in the
        // URL it loads.
        assertEquals("CJWT", help.getStringExtra("IntentKey.KEY"));
        WebActivity page = open(WebActivity.class, help);
        waitFor("the help page", () -> String.valueOf(shadowOf((WebView) page.findViewById(R.id.wvGG)).getLastLoadedUrl()).contains("pageCode=CJWT"));
    }

    @Test
    public void pointsShowTheTotalAndItsRecordsAndTheRulesPage() throws Exception {
        login();
        synchronized (server.db) {
            // A credit of 20 points, after which the total shown is 820.
            server.db.points(server.db.member("100"), 20, "签到");
        }
        UserIntegralActivity points = open(UserIntegralActivity.class);
        waitFor("the points", () -> texts(points).contains("820") && texts(points).contains("签到"));
        points.findViewById(R.id.layTop_right_tv).performClick();
        assertEquals("JFGZ", nextStarted().getStringExtra("IntentKey.KEY"));
    }

    @Test
    public void historyListsViewedGoodsAndIsClearedAll() throws Exception {
        login();
        // Fetching the goods info as member 100 makes the server record a view, so the goods then
        // appear in the history.
        view("3");
        view("5");
        UserRecordActivity record = open(UserRecordActivity.class);
        waitFor("the history", () -> texts(record).contains("机油滤芯") && texts(record).contains("柴油滤芯"));
        tap(record.getWindow().getDecorView(), "机油滤芯");
        Intent detail = nextStarted();
        assertEquals(MallDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // A history row opens the goods detail with the goods id in the extra.
        assertEquals("3", detail.getStringExtra("IntentKey.KEY"));
        record.findViewById(R.id.layTop_right_tv).performClick();
        // The top-right action clears the whole history, both on screen and on the server.
        waitFor("the clear", () -> !texts(record).contains("机油滤芯"));
        synchronized (server.db) {
            assertTrue(server.db.where("views", "memberId", "100").isEmpty());
        }
    }

    @Test
    public void favouriteGoodsAreListedAndOneIsAddedToTheCart() throws Exception {
        login();
        synchronized (server.db) {
            // The favourite's key joins the member id and the goods id, here "100/6".
            server.db.insert("favourites", JSONObject.parseObject("{\"key\":\"100/6\",\"memberId\":\"100\",\"goodsId\":\"6\"}"));
        }
        UserMCollActivity coll = open(UserMCollActivity.class);
        waitFor("the favourites", () -> texts(coll).contains("空气滤芯"));
        row(coll, "空气滤芯").findViewById(R.id.tvAdd).performClick();
        waitFor("the cart", () -> "产品已加入购物车".equals(lastToast()));
        synchronized (server.db) {
            assertEquals(1, server.db.where("carts", "memberId", "100").size());
        }
    }

    @Test
    public void favouritePostsAreListedAndOpenThePost() throws Exception {
        login();
        synchronized (server.db) {
            // Adding the member id to the post's collects makes it a favourite of member 100.
            server.db.find("posts", "postId", "1").getJSONArray("collects").add("100");
        }
        UserPCollActivity coll = open(UserPCollActivity.class);
        waitFor("the favourite post", () -> texts(coll).contains("320D液压无力怎么排查"));
        tap(coll.getWindow().getDecorView(), "320D液压无力怎么排查");
        assertEquals(PostsInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMessageOpensItsPageAndIsRead() throws Exception {
        login();
        MessageActivity messages = open(MessageActivity.class);
        waitFor("the messages", () -> texts(messages).contains("欢迎使用机车隆隆"));
        tap(messages.getWindow().getDecorView(), "欢迎使用机车隆隆");
        MsgDetailsActivity detail = open(MsgDetailsActivity.class, nextStarted());
        waitFor("the page", () -> String.valueOf(shadowOf((WebView) detail.findViewById(R.id.wv_view)).getLastLoadedUrl())
                .contains("/shop/app/systemMessage/getSystemMessageInfoById?memberId=100&messageId=1"));
        // Opening the message marks it read on the member row.
        assertTrue(member().getJSONArray("readMessages").contains("1"));
        pullUp(messages.findViewById(R.id.abCommon));
        settle();
        // There is only one page of messages, so pulling up gives the last-page toast.
        assertEquals("已经是最后一页了", lastToast());
    }

    @Test
    public void aboutLeadsToFeedbackWhichRefusesEmptyText() throws Exception {
        login();
        UserAboutActivity about = open(UserAboutActivity.class);
        about.findViewById(R.id.tvFeedback).performClick();
        UserFeekbackActivity feedback = open(UserFeekbackActivity.class, nextStarted());
        // Submit is disabled until the feedback text is non-empty.
        assertFalse(feedback.findViewById(R.id.tvSubmit).isClickable());
        ((EditText) feedback.findViewById(R.id.etFeekback)).setText("希望多上些配件");
        assertTrue(feedback.findViewById(R.id.tvSubmit).isClickable());
        feedback.findViewById(R.id.tvSubmit).performClick();
        waitFor("the feedback", feedback::isFinishing);
        assertEquals("反馈意见已提交", lastToast());
        synchronized (server.db) {
            // The stored feedback carries the logged-in account.
            assertEquals("13800000000", server.db.rows("feedback").get(0).getString("account"));
        }
        about.findViewById(R.id.tvHelp).performClick();
        assertEquals("SYBZ", nextStarted().getStringExtra("IntentKey.KEY"));
    }

    @Test
    public void realNameIsCheckedOnce() throws Exception {
        login();
        RealNameActivity real = open(RealNameActivity.class);
        waitFor("the state", () -> texts(real).contains("未认证"));
        ((EditText) real.findViewById(R.id.etRealName)).setText("张三");
        ((EditText) real.findViewById(R.id.etIdCard)).setText("11010519850601123x");
        real.findViewById(R.id.tvSubmit).performClick();
        waitFor("the check", () -> texts(real).contains("已认证"));
        // The lowercase final x of the ID card number is stored in uppercase.
        assertEquals("11010519850601123X", member().getString("idCard"));
        // Once the member is verified, the submit button is hidden.
        assertFalse(real.findViewById(R.id.tvSubmit).isShown());
    }

    @Test
    public void regionScreensOpenAsTheirCodeExpects() throws Exception {
        login();
        UserRegionActivity region = open(UserRegionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRegionActivity.class).putExtra("IntentKey.KEY", false));
        assertTrue(texts(region).contains("选择区域"));
        // Opened with no extras, the city screen still shows its title, and its back button
        // finishes it.
        UserRegionCityActivity city = open(UserRegionCityActivity.class);
        assertTrue(texts(city).contains("选择区域"));
        city.findViewById(R.id.layTop_left_tv).performClick();
        assertTrue(city.isFinishing());
    }

    @Test
    public void aFailedWalletPageIsAskedForAgain() throws Exception {
        login();
        synchronized (server.db) {
            for (int i = 1; i <= 12; i++) {
                server.db.balance(server.db.member("100"), -i, "订单支付" + i);
            }
        }
        UserWalletActivity wallet = open(UserWalletActivity.class);
        ListView list = wallet.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> list.getAdapter().getCount() - 1 == 10);
        // One header row, 12 records in all.
        failOnceThenPage(wallet, list, 1, 12);
    }

    @Test
    public void aFailedHistoryPageIsAskedForAgain() throws Exception {
        login();
        synchronized (server.db) {
            for (int i = 1; i <= 12; i++) {
                // goodsId i % 8 + 1 cycles through 1 to 8, e.g. i = 1 gives 2 and i = 8 gives 1,
                // so some goods repeat across the 12 views.
                server.db.insert("views", JSONObject.parseObject("{\"memberId\":\"100\",\"goodsId\":\"" + (i % 8 + 1)
                        + "\",\"ctime\":\"2024-05-01 08:00:00\"}"));
            }
        }
        UserRecordActivity record = open(UserRecordActivity.class);
        ListView list = record.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> list.getAdapter().getCount() == 10);
        failOnceThenPage(record, list, 0, 12);
    }

    @Test
    public void aFailedPageOfFavouritePostsIsAskedForAgain() throws Exception {
        login();
        synchronized (server.db) {
            for (int i = 1; i <= 12; i++) {
                // Post ids run "91" to "912", and each post lists member 100 in its collects.
                server.db.insert("posts", JSONObject.parseObject("{\"postId\":\"9" + i + "\",\"boardId\":\"1\",\"memberId\":\"201\","
                        + "\"postTitle\":\"收藏帖" + i + "\",\"htmlDesc\":\"正文\",\"images\":[],\"ctime\":\"2024-05-01 08:00:00\","
                        + "\"zans\":[],\"collects\":[\"100\"]}"));
            }
        }
        UserPCollActivity coll = open(UserPCollActivity.class);
        ListView list = coll.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> list.getAdapter().getCount() == 10);
        failOnceThenPage(coll, list, 0, 12);
    }

    @Test
    public void aFailedPointsPageIsAskedForAgain() throws Exception {
        login();
        synchronized (server.db) {
            for (int i = 1; i <= 12; i++) {
                server.db.points(server.db.member("100"), i, "签到" + i);
            }
        }
        UserIntegralActivity points = open(UserIntegralActivity.class);
        ListView list = points.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> list.getAdapter().getCount() - 1 == 10);
        failOnceThenPage(points, list, 1, 12);
    }

    @Test
    public void aFailedPageOfFavouriteGoodsIsAskedForAgain() throws Exception {
        login();
        synchronized (server.db) {
            for (int i = 1; i <= 12; i++) {
                server.db.insert("favourites", JSONObject.parseObject("{\"key\":\"100/" + i + "\",\"memberId\":\"100\",\"goodsId\":\""
                        + (i % 8 + 1) + "\"}"));
            }
        }
        UserMCollActivity coll = open(UserMCollActivity.class);
        ListView list = coll.findViewById(R.id.lvCommon);
        waitFor("page 1", () -> list.getAdapter().getCount() == 10);
        failOnceThenPage(coll, list, 0, 12);
    }

    // ---- helpers ----

    /** Pulls up while the server is down, then once it is back: the failed page comes, and a further pull says it was the last. */
    private void failOnceThenPage(Activity screen, ListView list, int headers, int all) throws Exception {
        // While the server is down the pull fails and adds no rows. The next pull with the server
        // back must fetch that same second page, bringing the count to all.
        server.down = true;
        pullUp(screen.findViewById(R.id.abCommon));
        settle();
        server.down = false;
        pullUp(screen.findViewById(R.id.abCommon));
        waitFor("the failed page", () -> list.getAdapter().getCount() - headers == all);
        // A third pull finds nothing more: the last-page toast appears and the count stays at all.
        pullUp(screen.findViewById(R.id.abCommon));
        settle();
        assertEquals("已经是最后一页了", lastToast());
        assertEquals(all, list.getAdapter().getCount() - headers);
    }

    /** Opens the screen and keeps its controller, to bring it back to the front later. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // setup() runs create, start and resume, and settle() lets the posted work and replies
        // finish before the test reads views.
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        settle();
        return c;
    }

    private void view(String goodsId) throws Exception {
        com.fenrobex.base.ApiService api = cn.bluemobi.dylan.http.Http.getApiService(com.fenrobex.base.ApiService.class);
        // Blocks until the reply arrives and reads its whole body; the content is discarded.
        api.getGoodsInfo("Goods", "GetGoodsInfo", "100", goodsId).toBlocking().first().string();
    }

    /** Picks a picture for the view as a user does: the sheet's album entry, then a file from the chooser. */
    public static void pickPicture(Activity activity, int viewId) throws Exception {
        // Grants the camera permission before the click so the picture sheet opens instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(viewId).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // nanoTime keeps each file name distinct. A blank 64×48 RGB PNG is written and returned as
        // if chosen from the album.
        File file = new File(activity.getCacheDir(), "picked" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    public static View dialog() {
        settle();
        // Settles first so that a dialog opened by the last click is already shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Turns the wheel of the bottom chooser to this item and presses 完成. */
    public static void wheel(int item) {
        View root = dialog();
        ((CustomWheelView) find(root, CustomWheelView.class)).setCurrentItem(item);
        tap(root, "完成");
    }

    /** The list row (a direct child of the screen's ListView) that shows this text. */
    public static View row(Activity activity, String text) {
        // Climbs from the text's view to the ancestor whose parent is the ListView. It assumes the
        // text is shown inside a ListView row.
        View v = find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the shown view with this text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        // Climbs to the nearest clickable ancestor, because labels inside rows are often not
        // clickable themselves.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Pulls the list up past its end, as a user does to load the next page. */
    public static void pullUp(View pullView) throws Exception {
        // getDeclaredMethod looks only in the view's own class, so footerLoading must be declared
        // there and not inherited.
        java.lang.reflect.Method m = pullView.getClass().getDeclaredMethod("footerLoading");
        m.setAccessible(true);
        m.invoke(pullView);
    }

    /** The first shown view under root with this text (a String) or of this type (a Class). */
    public static View find(View root, Object what) {
        // A hidden view and its whole subtree are skipped.
        if (!root.isShown()) {
            return null;
        }
        // A Class matches by isInstance; anything else matches a TextView whose text equals it
        // exactly.
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
