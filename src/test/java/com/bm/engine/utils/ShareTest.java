/*
 * Drives the share sheet of the order payment screen and the goods detail screen under
 * Robolectric. share() opens the sheet from a screen's button and picks a platform, and tools()
 * reaches the object behind the sheet's click listeners so a test can deliver a platform's answer
 * itself. The first test expects only failure toasts until a completion is delivered. The second
 * expects a cancel to be reported while the goods' share count on the server stays at zero.
 */
package com.bm.engine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.order.MaintainPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

/** The share sheet of both SharedSdkTools: the platforms answer (no client here), and sharedOk() only on success. */
public class ShareTest extends ServerTestBase {
    /**
     * The five platform rows that every sheet must contain; share() checks each one before it
     * clicks the chosen target.
     */
    private static final int[] TARGETS = {R.id.rel_wechat, R.id.rel_wechat_monent, R.id.rel_sina, R.id.rel_qq, R.id.rel_qspace};

    /** Opens the share sheet with the screen's share button and picks a platform. */
    private static Dialog share(Activity screen, int button, int target) {
        screen.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        for (int id : TARGETS) {
            assertNotNull(sheet.findViewById(id));
        }
        sheet.findViewById(target).performClick();
        // Lets the asynchronous share attempt report back before its toast is read; the sheet must
        // already have closed once a platform was picked.
        settle();
        assertFalse(sheet.isShowing());
        // The closed dialog is returned because its views still carry the listeners that tools()
        // needs.
        return sheet;
    }

    /** The sheet's tools, which the platform answers as ShareSDK does (what a platform with its client would say). */
    private static PlatformActionListener tools(Dialog sheet) throws Exception {
        Object onShare = shadowOf((View) sheet.findViewById(R.id.rel_qq)).getOnClickListener();
        // The row's listener is an inner class of the share tool, so its synthetic this$0 field
        // holds the enclosing instance, which is the PlatformActionListener; any of the five rows
        // would lead to the same object.
        Field outer = onShare.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        return (PlatformActionListener) outer.get(onShare);
    }

    @Test
    public void thePayScreenSharesItsOrderAndSaysSoOnlyOnSuccess() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainPayActivity.class)
                .putExtra("supplement_payment_state", "0").putExtra("order_number", "BY0001").putExtra("orderId", "1")
                .putExtra("pay_amount", "300.00").putExtra("share_url", server.url() + "/shop/app/singlepage/getSinglepageInfor?pageCode=HDZX");
        MaintainPayActivity pay = open(MaintainPayActivity.class, intent);

        share(pay, R.id.tv_share, R.id.rel_qq);
        assertEquals("分享失败", lastToast());
        Dialog sheet = share(pay, R.id.tv_share, R.id.rel_wechat_monent);
        assertEquals("微信客户端未安装或版本过低", lastToast());
        assertFalse(ShadowToast.showedToast("分享成功"));

        // Completing for the QZone platform should raise its own success toast and then the
        // general one, which is why both checks below hold.
        tools(sheet).onComplete(ShareSDK.getPlatform(QZone.NAME), 9, new HashMap<String, Object>());
        settle();
        assertTrue(ShadowToast.showedToast("QQ空间分享成功"));
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void aFailedOrCancelledGoodsShareIsNotReported() throws Exception {
        MallDetailsActivity goods = open(MallDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallDetailsActivity.class).putExtra("IntentKey.KEY", "1"));
        waitFor("the goods", () -> !TextUtils.isEmpty(((TextView) goods.findViewById(R.id.tvName)).getText()));

        Dialog sheet = share(goods, R.id.iv_share, R.id.rel_sina);
        assertEquals("分享失败", lastToast());
        tools(sheet).onCancel(ShareSDK.getPlatform(SinaWeibo.NAME), 9);
        settle();
        assertEquals("取消分享", lastToast());
        // Reads the row while holding the db's lock, so the read does not overlap a request the
        // server is still handling.
        synchronized (server.db) {
            assertEquals(0, server.db.goodsRow("1").getIntValue("shareCount"));
        }
    }
}
