/*
 * Abstract base activity that stores itself as mActivity and mContext, runs the subclass's Init
 * from onCreate, and unsubscribes the entries of rxBusList in onDestroy. _PostEntry sends a POST
 * through OkHttpTools only when NetManager reports the network open. It then switches back to the
 * UI thread and passes the response to onNetSuccess(int, ResponseEntry) or the error to
 * onNetFailure; both are empty hooks that subclasses override. dispatchTouchEvent hides the soft
 * keyboard when a touch starts outside the focused EditText.
 */
package com.fenrobex.base.repair.goods;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.suplazyer.ioc.IocFragmentActivity;
import com.bm.engine.utils.NetManager;
import com.bm.engine.http.OkHttpEntry;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.OkHttpTools;
import com.bm.engine.http.ResponseEntry;

import java.util.ArrayList;

import okhttp3.Call;

import rx.Subscription;

public abstract class BaseFragmentActivity extends IocFragmentActivity implements View.OnClickListener {

    public Activity mActivity;
    public Context mContext;

    public TextView layTop_title;
    public TextView layTop_left_tv;
    public TextView layTop_right_one_tv;
    public TextView layTop_right_tv;
    /**
     * Subscriptions that subclasses add here are unsubscribed in onDestroy; null entries and ones
     * already unsubscribed are skipped.
     */
    protected ArrayList<Subscription> rxBusList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Init runs after both fields are set, so subclasses can use mActivity and mContext inside
        // it.
        Init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除rxbus订阅
        clearSubscription();
    }

    protected abstract void Init();

    /**
     * Runs on the UI thread with the actionId given to _PostEntry, so one override can tell
     * several requests apart.
     */
    protected void onNetSuccess(int actionId, ResponseEntry data) {

    }

    protected void onNetSuccess(int actionId, String data) {

    }

    protected void onNetFailure(Call call, Exception e) {

    }

    /**
     * The url is appended to a fixed base address. With the network off the method returns without
     * sending and without calling either hook, so the caller gets no callback at all.
     */
    protected void _PostEntry(String url, OkHttpParam okHttpParam, final int actionId) {
        NetManager netManager = new NetManager(this.getApplication().getBaseContext());
        if (!netManager.isOpenNetwork()) {//没有开启网络
            return;
        }
        OkHttpTools.getOkHttp()._Post("http://www.shop-api.example/app" + url, okHttpParam, new OkHttpEntry() {
            @Override
            public void onResponse(Call call, final ResponseEntry result) {
                BaseFragmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed response with an empty message gets a default one, so overrides
                        // always have text to show; failed responses still arrive at onNetSuccess,
                        // not onNetFailure.
                        if (!result.isSuccess()) {
                            if (TextUtils.isEmpty(result.getMsg())) {
                                result.setMsg("操作失败");
                            }
                        }
                        onNetSuccess(actionId, result);
                    }
                });
            }

            @Override
            public void onFailure(final Call call, final Exception e) {
                BaseFragmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onNetFailure(call, e);
                    }
                });

            }
        });
    }

    private void clearSubscription() {
        for (Subscription sub : rxBusList) {
            if (null != sub && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard check runs once per gesture; the event is
        // always passed to super, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput(IBinder token) {
        // A null token, as when no view has focus, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 是否应该隐藏键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds; the comparisons are strict, so edges count as outside. Example: an EditText at
        // left 100 with width 200 spans 100 to 300, so a touch at x 300 hides the keyboard.
        if ((v != null) && (v instanceof EditText)) {

            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        } else {
            return false;
        }
    }
}
