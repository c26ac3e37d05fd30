package com.fenrobex.base.repair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.ui.mine.UserCentreTest;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.MemberModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.bluemobi.dylan.http.Http;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the repair and maintenance tests share: another account, server calls, pickers, taps. */
public abstract class ServeTestBase extends ServerTestBase {

    /** Signs in another seed account, as LoginActivity does on success. */
    protected static void loginAs(String phone) throws Exception {
        String body = Http.getApiService(ApiService.class).login("Cas", "Login", phone, PASSWORD).toBlocking().first().string();
        LoginUtils.putMember(JSON.parseObject(body).getJSONObject("data").toJavaObject(MemberModel.class));
    }

    /** A call to the server as the app makes it (fields m, a and the rest); its data. */
    protected JSONObject call(String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/index.php").post(form.build()).build())
                .execute().body().string();
        JSONObject env = JSON.parseObject(body);
        assertEquals(body, 1, env.getIntValue("status"));
        return env.getJSONObject("data");
    }

    protected static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps an option of the picker shown last. */
    protected static void pick(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
    }

    /** Sets the date picker shown last to that day and confirms it. */
    protected static void pickDay(int fromToday) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static Intent started(Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static void tapRow(ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle();
    }

    /** Taps the right-hand button of the two-button dialog shown last. */
    protected static void confirmDialog() {
        List<View> buttons = ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables();
        buttons.get(buttons.size() - 1).performClick();
        settle();
    }

    /** Pulls the list up past its footer, as a finger does, so that it loads the next page. */
    protected static void pullUp(View list) throws Exception {
        UserCentreTest.pullUp(list);
        settle();
    }

    /** Opens a work-order list of 11 rows: a pull that fails is asked for again, and the screen made anew keeps one list. */
    protected void failedPageThenRecreated(Class<? extends FragmentActivity> type, Class<? extends Fragment> list) throws Exception {
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type).setup();
        settle();
        ListView lv = screen.get().findViewById(R.id.lv);
        waitFor("the first page", () -> lv.getAdapter().getCount() == 10);
        server.down = true;
        pullUp(screen.get().findViewById(R.id.refresh));
        server.down = false;
        pullUp(screen.get().findViewById(R.id.refresh));
        assertEquals(11, lv.getAdapter().getCount());

        screen.recreate();
        settle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(list::isInstance).count());
    }

    /** The title bar's right button of a library screen. */
    protected static void tapRightButton(Activity a, String text) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
