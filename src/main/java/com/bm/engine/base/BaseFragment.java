/*
 * Supplies a shared base for fragments: it inflates the subclass's layout, passes the fragment and
 * the inflated root to Ioc_Util.injectView, and calls the subclass's Init only once the host
 * activity exists. Helpers drive a top bar made of a title and a left and a right TextView, which
 * are looked up by id in rootView. Clicks on the left and right views go through onClick to the
 * overridable onClickLeft and onClickRight. _PostEntry posts to a fixed base address plus a path
 * and hands the result back on the UI thread through onNetSuccess or onNetFailure, tagged with an
 * int action that the caller chooses. One toast and one loading dialog are kept in fields and
 * reused across calls.
 */
package com.bm.engine.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.engine.http.OkHttpEntry;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.OkHttpTools;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.utils.NetManager;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.ToolDialog;
import com.bm.engine.view.ToolToast;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.Ioc_Util;

import java.util.HashSet;

import okhttp3.Call;

/**
 * Fragment基类
 * 封装Fragment所需的一些方法
 * 所有全局方法尽量写在Base里
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView. Every top-bar helper returns early while it is still null, so the
     * helpers do nothing if called before the view is inflated.
     */
    protected View rootView;

    /**
     * Top-bar views are looked up again by id on every helper call rather than cached once at
     * creation.
     */
    TextView layTop_title, layTop_left_tv, layTop_right_tv;
    /**
     * 每个Fragment的打印标识
     */
    public String TAG = getClass().getSimpleName();
    /**
     * The current loading dialog, or null when none is held. hideLoading resets it to null after
     * dismissing it.
     */
    public ToolDialog mDialog;
    /**
     * Created on the first showToast call and reused for every later message.
     */
    public ToolToast mToast;
    HashSet<Integer> actionIds = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to container by the fragment
        // machinery. InitLayer must return a layout resource id.
        rootView = inflater.inflate(InitLayer(), container, false);
        Ioc_Util.injectView(BaseFragment.this, rootView);
        actionIds.clear();
        return rootView;
    }

    /**
     * 初始化界面
     */
    protected abstract void Init();

    protected abstract int InitLayer();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Init runs here rather than in onCreateView, so inside it subclasses can rely on both
        // rootView and getActivity().
        Init();
    }

    /**
     * 显示Toast显示<br>
     */
    public void showToast(String msg) {
        // Reuses the single toast. Below ICE_CREAM_SANDWICH the previous toast is cancelled first,
        // and a new toast is built only on the first call.
        if (mToast != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mToast.cancel();
            }
        } else {
            // Needs the fragment to be attached, since the context comes from getActivity().
            mToast = ToolToast.makeText(getActivity().getBaseContext(), msg);
        }
        mToast.show();
        // Setting the text after show updates the message of a reused toast. On the first call
        // makeText already received the text.
        mToast.setText(msg);
    }

    /**
     * 显示一个等待的对话框<br>
     */
    public void showLoading(String msg) {
        // Each call builds and shows a new dialog and stores it in mDialog. hideLoading can later
        // close only the one stored last.
        mDialog = new ToolDialog(getActivity(), msg);
        mDialog.show();
    }


    /**
     * 隐藏dialog
     */
    public void hideLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two top-bar ids are dispatched. The helpers below register this fragment as the
        // listener of those views, and any other id is ignored.
        switch (v.getId()) {
            case R.id.layTop_left_tv://返回
                onClickLeft();
                break;
            case R.id.layTop_right_tv://右
                onClickRight();
                break;
            default:
                break;
        }
    }

    /**
     * 层顶左边
     */
    public void onClickLeft() {
    }

    /**
     * 层Top_Right点击事件
     */
    public void onClickRight() {
    }

    /**
     * RadioGroup 选择 事件
     */

    public void OnRadioChecked(RadioGroup radioGroup, boolean isChecked) {

    }

    /**
     * OnChecked 选择 事件
     */
    public void OnChecked(CompoundButton compoundButton, boolean isChecked) {

    }

    /**
     * This default touch hook returns false, so the event is not reported as consumed.
     */
    public boolean OnTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * These are empty hooks for subclasses. Nothing in this class calls them.
     */
    public void OnClick(View view) {

    }

    public void OnLongClick(View view) {

    }

    /**
     * 设置左边图片
     */
    public void setLayTopLeftIv(int imgId) {
        // Unlike most helpers here, this one also returns quietly when the layout has no left
        // view.
        if (rootView == null) {
            return;
        }
        layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
        if (layTop_left_tv == null) {
            return;
        }
        layTop_left_tv.setOnClickListener(this);
        Drawable rightDrawable = getResources().getDrawable(imgId);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // minimum width and height.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        layTop_left_tv.setCompoundDrawables(rightDrawable, null, null, null);// 设置左侧图片
        layTop_left_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边图片
     */
    public void setLayTopRightIv(int imgId) {
        if (rootView == null) {
            return;
        }
        // The found view is not null-checked, so the layout must contain layTop_right_tv.
        layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
        Drawable rightDrawable = getResources().getDrawable(imgId);
        layTop_right_tv.setOnClickListener(this);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        layTop_right_tv.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧图片
        layTop_right_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边文字
     */
    public void setLayTopLeftTv(String left) {
        if (rootView == null) {
            return;
        }
        // The layout must contain layTop_left_tv. The view is made visible and clickable before
        // its text is set.
        layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
        layTop_left_tv.setVisibility(View.VISIBLE);
        layTop_left_tv.setOnClickListener(this);
        ToolsUtils.setText(layTop_left_tv, left);
    }


    /**
     * 设置右边文字
     */
    public void setLayTopRightTv(String right) {
        if (rootView == null) {
            return;
        }
        layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
        layTop_right_tv.setVisibility(View.VISIBLE);
        layTop_right_tv.setOnClickListener(this);
        ToolsUtils.setText(layTop_right_tv, right);
    }

    /**
     * 隐藏右边
     */
    public void setRight() {
        if (rootView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden view also gives up its space in the bar.
        layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
        layTop_right_tv.setVisibility(View.GONE);
    }

    /**
     * 显示右边
     */
    public void setRightVisible() {
        if (rootView == null) {
            return;
        }
        layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
        // Showing the view also re-attaches this fragment as its listener, so clicks reach
        // onClickRight.
        layTop_right_tv.setVisibility(View.VISIBLE);
        layTop_right_tv.setOnClickListener(this);
    }

    /**
     * 隐藏左边
     */
    public void setLeft() {
        if (rootView == null) {
            return;
        }
        layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
        layTop_left_tv.setVisibility(View.GONE);
    }

    /**
     * 显示左边
     */
    public void setLeftVisible() {
        if (rootView == null) {
            return;
        }
        layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
        layTop_left_tv.setVisibility(View.VISIBLE);
        layTop_left_tv.setOnClickListener(this);
    }

    /**
     * 右边设置
     * type 1 显示图片
     * type 2 显示文字
     * type 3 显示图片文字
     */
    public void setLayTopRight(String right, int imgId, int type) {
        if (rootView == null) {
            return;
        }
        // The listener is set for every type. Visibility and content change only for types 1 to 3,
        // and any other value leaves the view as it was.
        layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
        layTop_right_tv.setOnClickListener(this);
        if (type == 1) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            Drawable rightDrawable = getResources().getDrawable(imgId);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            layTop_right_tv.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧图片
            // Type 1 clears the text so only the icon shows. Type 2 removes any icon left by an
            // earlier call, and type 3 shows both icon and text.
            ToolsUtils.setText(layTop_right_tv, "");
        } else if (type == 2) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            layTop_right_tv.setCompoundDrawables(null, null, null, null);
            ToolsUtils.setText(layTop_right_tv, right);
        } else if (type == 3) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            Drawable rightDrawable = getResources().getDrawable(imgId);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            layTop_right_tv.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧图片
            ToolsUtils.setText(layTop_right_tv, right);
        }
    }

    /**
     * 显示标题
     */
    public void setLayTopTitle(String title) {
        if (rootView == null) {
            return;
        }
        // The title only gets text and visibility. It has no click handling.
        layTop_title = (TextView) rootView.findViewById(R.id.layTop_title);
        layTop_title.setVisibility(View.VISIBLE);
        ToolsUtils.setText(layTop_title, title);
    }

    /**
     * 网络请求成功后的调用
     *
     * @param data 返回的信息
     */
    protected void onNetSuccess(int action, ResponseEntry data) {
    }

    /**
     * This is a String variant of the success hook. _PostEntry only calls the ResponseEntry
     * variant.
     */
    protected void onNetSuccess(int action, String data) {
    }

    /**
     * 网络请求失败后的调用
     */
    protected void onNetFailure(Call call, Exception error) {
    }


    /**
     * 方单的加载网页
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void loadUrl(final WebView webView, String url) {
        // Enables JavaScript and DOM storage, uses GBK as the default text encoding, and serves
        // cached content before going to the network.
        WebSettings webSettings = webView.getSettings();
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        //开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("GBK");

        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Closes the loading dialog once the page reports 100 percent progress, so a
                // caller can call showLoading just before loadUrl.
                if(newProgress==100){
                    hideLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    protected void _PostEntry(String url, OkHttpParam param, final int action) {
        // Connectivity is checked first. With no network a toast is shown and no request is made,
        // so neither hook runs.
        NetManager netManager = new NetManager(getActivity().getApplication().getBaseContext());

        if (!netManager.isOpenNetwork()) {
            showToast("请检查您的网络");
            return;
        }

        // url is a path appended to the fixed base address. Both callbacks re-post their work to
        // the activity's UI thread before calling the hooks.
        OkHttpTools.getOkHttp()._Post("https://www.server.example/api" + url, param, new OkHttpEntry() {
            @Override
            public void onResponse(Call call, final ResponseEntry result) {
                // If the fragment is detached by the time the response arrives, the result is
                // dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed result that has no message gets a default failure text, so on
                        // failure getMsg() is never empty when a subclass shows it.
                        if (!result.isSuccess() && TextUtils.isEmpty(result.getMsg())) {
                            result.setMsg("操作失败");
                        }
                        // Both successes and server-reported failures reach onNetSuccess, so
                        // subclasses must check isSuccess themselves.
                        onNetSuccess(action, result);
                    }
                });
            }


            @Override
            public void onFailure(final Call call, final Exception e) {
                // Uses the same detach guard as responses, so a failure after detaching is dropped
                // silently.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onNetFailure(call, e);
                    }
                });

            }
        });
    }


}
