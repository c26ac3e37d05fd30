package com.bm.engine.dylan.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.fenrobex.ServerTestBase;

import java.util.ArrayList;
import java.util.List;

/** What the mall's tests share: rows as the screen shows them, taps on rows, pulls on the lists. */
public abstract class MallTestBase extends ServerTestBase {

    /** The texts of each row the list shows, joined by " ". */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(shown(list.getAdapter().getView(i, null, list)).trim());
        }
        return out;
    }

    /** The first text of each row (the goods' names). */
    protected static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (String row : rows(list)) {
            out.add(row.split(" ")[0]);
        }
        return out;
    }

    /** The texts of the visible views under root, joined by " ". */
    protected static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The screen started next, which must be of this type. */
    protected static Intent started(Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Taps the row at this position, as its adapter draws it. */
    protected static void tap(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        if (!row.performClick()) {
            list.performItemClick(row, position, position);
        }
        settle();
    }

    /** Drags a pull-to-refresh frame: down from its top (refresh) or up from its bottom (next page). */
    protected static void pull(ViewGroup frame, boolean down) {
        View content = frame.getChildAt(frame.getChildCount() - 1);
        for (int i = 0; i < 20 && content.canScrollVertically(down ? -1 : 1); i++) {
            ((AbsListView) content).scrollListBy(down ? -500 : 500);
            settle();
        }
        float from = down ? 10 : 900;
        float to = down ? 900 : 10;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
        settle();
    }

    /** Puts more goods of this kind on sale (copies of the seed goods 3, the oil filter). */
    protected void moreGoods(int count, boolean special) {
        synchronized (server.db) {
            for (int i = 0; i < count; i++) {
                JSONObject g = JSON.parseObject(server.db.goodsRow("3").toJSONString());
                g.put("goodsId", "3" + (100 + i));
                g.put("goodsName", "滤芯" + (100 + i));
                g.put("special", special);
                server.db.insert("goods", g);
            }
        }
    }
}
