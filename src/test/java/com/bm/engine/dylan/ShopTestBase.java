package com.bm.engine.dylan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.ApiService;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import cn.bluemobi.dylan.http.Http;
import okhttp3.ResponseBody;
import rx.Observable;
import stubserver.OrderApi;

/** Cart and order steps shared by the cart/order tests: the seed member signed in, orders made through the server's calls. */
public abstract class ShopTestBase extends ServerTestBase {
    protected String me;

    @Before
    public void signIn() throws Exception {
        me = login().getMemberId();
    }

    protected static ApiService api() {
        return Http.getApiService(ApiService.class);
    }

    /** Makes the call as the app does and answers its data (the call must succeed). */
    protected static JSONObject call(Observable<ResponseBody> call) throws Exception {
        JSONObject env = JSON.parseObject(call.toBlocking().first().string());
        assertEquals(env.getString("msg"), 1, env.getIntValue("status"));
        return env.getJSONObject("data");
    }

    /** An order of num of the goods to the seed address by express, using this much balance ("0": unpaid). */
    protected String order(String goodsId, int num, String balance) throws Exception {
        return call(api().goodsConfirmOrder("Order", "Order_an_AddGoodsOrder", me, goodsId, "1", "0", balance, "1", "",
                "0", "0", "0", "0", "0", "0", String.valueOf(num))).getString("orderId");
    }

    /** An order of one 机油滤芯 (45.00 + 10.00 freight) paid by balance, shipped by the warehouse. */
    protected String shipped() throws Exception {
        String id = order("3", 1, "55");
        synchronized (server.db) {
            OrderApi.ship(server.db, id);
        }
        return id;
    }

    protected String received() throws Exception {
        String id = shipped();
        call(api().updateOrderState("Order", "Order_an_UpdateOrderState", me, id, "receipt"));
        return id;
    }

    /** The server's row of the order. */
    protected JSONObject row(String orderId) {
        synchronized (server.db) {
            return server.db.find("orders", "orderId", orderId);
        }
    }

    protected int status(String orderId) {
        return row(orderId).getIntValue("orderStatus");
    }

    /** The list row at this position (after the header views) as the list shows it. */
    protected static View shown(ListView lv, int position) {
        settle();
        View v = lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not shown", v);
        return v;
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Presses 确定 on the two-button dialog shown last. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_prompt_btn_right).performClick();
        settle();
    }

    /** The next screen started (skipping others) must be of this class. */
    protected static Intent started(Class<?> type) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** The screen the caller started last for a result (it must be of this class). */
    protected static Intent requested(Activity caller, Class<?> type) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return request;
    }

    /** Hands the picked screen's result back to the caller that requested it. */
    protected static void answer(Activity caller, Intent request, Activity picked) {
        shadowOf(caller).receiveResult(request, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        settle();
    }

    /** The first view under root of this class. */
    protected static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first view under root showing this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
