/*
 * Provides a base activity that passes itself to the application's addActivity and then calls the
 * subclass's Init right after super.onCreate. It manages a top bar with a title, a left view and
 * two right views found by id, and routes their clicks through onClick to overridable hooks. By
 * default the left hook closes the activity. _PostEntry posts to a fixed base address and delivers
 * results on the UI thread through onNetSuccess or onNetFailure, tagged with an action id chosen
 * by the caller. It also hides the soft keyboard when a touch-down lands outside the focused
 * EditText, and in onDestroy it unsubscribes the active entries of rxBusList.
 */
package com.bm.engine.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.engine.app.BaseApplication;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.OkHttpEntry;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.OkHttpTools;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.utils.DialogUtils;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.utils.NetManager;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.ToolDialog;
import com.bm.engine.view.ToolToast;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.IocFragmentActivity;

import java.util.ArrayList;

import okhttp3.Call;

import rx.Subscription;

/**
 * Activity 基类
 */
public abstract class BaseFragmentActivity extends IocFragmentActivity implements View.OnClickListener{
	/**
	 * 获取应用的实例，可以在任意activity里直接 获取 mApplication
	 */
	protected BaseApplication mApplication = BaseApplication.getInstance();
	/**
	 * The loading dialog in use, or null. showLoading closes any previous dialog before replacing
	 * it.
	 */
	public ToolDialog mDialog;
	public ToolToast mToast;
	/**
	 * layTop_right_one_tv is a second right-hand view whose clicks go to onClickRightOne, separate
	 * from layTop_right_tv.
	 */
	public TextView layTop_title,layTop_left_tv, layTop_right_one_tv, layTop_right_tv;
	/**
	 * Both this field and mActivity point to this activity from onCreate onward and are null
	 * before then.
	 */
	public Context mContext;
	public Activity mActivity;
	/**
	 * Subclasses add their subscriptions here. onDestroy unsubscribes every entry that is still
	 * active.
	 */
	protected ArrayList<Subscription> rxBusList = new ArrayList<>();

	/**
	 * <h3>在调用初始化界面之前添加</h3>\n
	 * Activity onCreate 阶段，加入一些基本的其他配置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		// Registers with the application before Init runs, so the activity is already in the
		// application's list while the subclass initialises.
		mApplication.addActivity(this);
		// The top-bar helpers use findViewById, so they only find their views after the subclass's
		// layout is in place.
		Init();
	}

	/**
	 * 初始化界面
	 */
	protected abstract  void Init();

	/**
	 * Treats url as an address, turns caching off, and keeps link navigation inside the WebView.
	 * It installs no progress client, so unlike loadUrl it never closes the loading dialog.
	 */
	protected void LoadWeb(WebView webView,String url){
		Log.d("WebViewurl","url="+url);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	/**
	 * On receipt, shows a logout dialog with a fixed message. Its button logs the user out and
	 * opens the login screen, using the context the broadcast was delivered with.
	 */
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			DialogUtils.dialogLogOut(context, "你的账号已在其它设备上登录，当前设备已下线", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginUtils.Logout();
					JumpUtils.gotoLogin(context);
				}
			});
		}
	};

	IntentFilter intentFilter;
	/**
	 * 显示Toast显示<br>
	 */
	public void showToast(String msg) {
		if (mToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mToast.cancel();
			}
		} else {
			// Built from the application's base context rather than from this activity.
			mToast = ToolToast.makeText(getApplication().getBaseContext(), msg);
		}
		mToast.show();
		mToast.setText(msg);
	}

	/**
	 * 显示一个等待的对话框<br>
	 */
	public void showLoading(String msg) {
		// Dismisses any dialog still held first, so repeated calls leave only the newest dialog
		// open.
		hideLoading();
		mDialog = new ToolDialog(this,msg);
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



	/**
	 * 通过view的 ID 获取 空间对像
	 */
	public <T extends View> T findView(Activity act, int id) {
		// This is an unchecked cast. T is inferred from the assignment target, so a wrong type
		// fails with a ClassCastException at the caller.
		return (T) act.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		// Three ids are dispatched. Any other id passes through with no action.
		switch (v.getId()) {
			case R.id.layTop_left_tv://返回
				onClickLeft();
				break;
			case R.id.layTop_right_one_tv://右
				onClickRightOne();
				break;
			case R.id.layTop_right_tv://右
				onClickRight();
				break;
		}
	}



	/**
	 * 层顶左边：返回（关闭本页）
	 */
	public void onClickLeft(){ finish(); };
	/**
	 * 层Top_Right点击事件
	 */
	public void onClickRight(){};
	/**
	 * Hook for the second right view, called from onClick.
	 */
	public void onClickRightOne(){};

	public void OnChecked(CompoundButton compoundButton, boolean isChecked) {}

	/**
	 * These are empty hooks. Nothing in this class calls them.
	 */
	public void OnClick(View view) {}

	public void OnLongClick(View view) {}

	public void OnRadioChecked(RadioGroup radioGroup, boolean isChecked) {}

	/**
	 * Returns false, so the event is not reported as consumed.
	 */
	public boolean OnTouch(View view, MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and stops every subscription still active in rxBusList from
		// delivering to this activity.
		clearSubscription();
	}

	/** 设置左侧的按钮*/
	public void setLayTopLeftIv(int src){
		layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
		// Helpers with this guard return quietly when the current layout lacks the view.
		if (layTop_left_tv==null) return;
		layTop_left_tv.setOnClickListener(this);
		Drawable leftDrawable = getResources().getDrawable(src);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height first.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
		layTop_left_tv.setCompoundDrawables(leftDrawable, null, null, null);// 设置左侧图片
		layTop_left_tv.setVisibility(View.VISIBLE);
	}

	/** 设置右侧的按钮*/
	public void setLayTopRightIv(int src){
		layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
		if (layTop_right_tv==null) return;
			layTop_right_tv.setOnClickListener(this);
		Drawable rightDrawable = getResources().getDrawable(src);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		layTop_right_tv.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧图片
		layTop_right_tv.setVisibility(View.VISIBLE);
	}


	/** 设置右侧的第二个按钮*/
	public void setLayTopRightOneIv(int src){
		// The second right view gets the same treatment, and its clicks reach onClickRightOne.
		layTop_right_one_tv = (TextView) findViewById(R.id.layTop_right_one_tv);
		if (layTop_right_one_tv==null) return;
		layTop_right_one_tv.setOnClickListener(this);
		Drawable rightOneDrawable = getResources().getDrawable(src);
		rightOneDrawable.setBounds(0, 0, rightOneDrawable.getMinimumWidth(), rightOneDrawable.getMinimumHeight());
		layTop_right_one_tv.setCompoundDrawables(null, null, rightOneDrawable, null);// 设置右侧图片
		layTop_right_one_tv.setVisibility(View.VISIBLE);
	}
	
	/** 设置左侧文字*/
	public void setLayTopLeftTv(String str){
		layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
		if (layTop_left_tv==null) return;
		layTop_left_tv.setOnClickListener(this);
		layTop_left_tv.setVisibility(View.VISIBLE);
		ToolsUtils.setText(layTop_left_tv, str);
	}

	/** 设置右侧文字*/
	public void  setLayTopRightTv(String str){
		layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
		if (layTop_right_tv==null) return;
		layTop_right_tv.setOnClickListener(this);
		layTop_right_tv.setVisibility(View.VISIBLE);
		ToolsUtils.setText(layTop_right_tv, str);
	}


	/** 设置右侧文字和它自己的点击事件*/
	public void setLayTopRightTv(String str, View.OnClickListener listener){
		// Runs the plain overload first, which makes this activity the listener, then replaces it
		// with the given listener. onClickRight therefore no longer fires for this view.
		setLayTopRightTv(str);
		if (layTop_right_tv==null) return;
		layTop_right_tv.setOnClickListener(listener);
	}


	/** 设置右侧第二个按钮的文字*/
	public void  setLayTopRightOneTv(String str){
		layTop_right_one_tv = (TextView) findViewById(R.id.layTop_right_one_tv);
		if (layTop_right_one_tv==null) return;
		layTop_right_one_tv.setOnClickListener(this);
		layTop_right_one_tv.setVisibility(View.VISIBLE);
		ToolsUtils.setText(layTop_right_one_tv, str);
	}



	/** Right隐藏*/
	public void setRight(){
		// No null guard here, so the layout must include layTop_right_tv.
		layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
		layTop_right_tv.setVisibility(View.GONE);
	}
	/** Right显示*/
	public void   setRightVisible(){
		layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
		layTop_right_tv.setVisibility(View.VISIBLE);
		layTop_right_tv.setOnClickListener(this);
	}
	/** Left隐藏*/
	public void setLeft(){
		layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
		layTop_left_tv.setVisibility(View.GONE);
	}
	/** Left显示*/
	public void   setLeftVisible(){
		layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
		layTop_left_tv.setVisibility(View.VISIBLE);
		layTop_left_tv.setOnClickListener(this);
	}

	/** 设置右侧样式(Drawable,文字,Drawable+文字)*/
	public void setLayTopRight(String str,int src,int type){
		// The listener is set for every type. Only types 1 to 3 change the view: 1 shows the icon
		// with empty text, 2 shows text and clears icons, and 3 shows both.
		layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
		if (layTop_right_tv==null) return;
		layTop_right_tv.setOnClickListener(this);
		if (type==1) {
			layTop_right_tv.setVisibility(View.VISIBLE);
			Drawable rightDrawable = getResources().getDrawable(src);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			layTop_right_tv.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧图片
			ToolsUtils.setText(layTop_right_tv, "");
		}else if(type == 2){
			layTop_right_tv.setVisibility(View.VISIBLE);
			layTop_right_tv.setCompoundDrawables(null,null,null,null);
			ToolsUtils.setText(layTop_right_tv, str);
		}else if(type == 3){
			layTop_right_tv.setVisibility(View.VISIBLE);
			Drawable rightDrawable = getResources().getDrawable(src);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			layTop_right_tv.setCompoundDrawables(null, null, rightDrawable, null);// 设置右侧图片
			ToolsUtils.setText(layTop_right_tv, str);
		}
	}




	/** 设置标题*/
	public void setLayTopTitle(String title) {
		layTop_title = (TextView) findViewById(R.id.layTop_title);
		if (layTop_title==null) return;
		layTop_title.setVisibility(View.VISIBLE);
		ToolsUtils.setText(layTop_title, title);
	}



	/**
	 * 网络请求成功后的调用
	 * @param data 返回的信息
	 */
	protected void onNetSuccess(int action, ResponseEntry data) {}
	/**
	 * This String variant of the success hook is not called by _PostEntry.
	 */
	protected void onNetSuccess(int action, String data) {}
	/**
	 * 网络请求失败后的调用
	 */
	protected void onNetFailure(Call call, Exception e) {}


	/**
	 * 加载 HTML 内容
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void loadUrl(WebView mWebView,String url) {
		// The string is loaded as HTML markup through loadData, not fetched as an address. UTF-8
		// is the default encoding, which matches the MIME type given below.
		WebSettings webSettings = mWebView.getSettings();
		//启用支持javascript
		webSettings.setJavaScriptEnabled(true);
		//开启DomStorage缓存
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.loadData(url, "text/html; charset=UTF-8", null);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked in the loaded HTML open in this same WebView.
				view.loadUrl(url);
				return true;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closes the loading dialog once loading reaches 100 percent.
				if(newProgress==100){
					hideLoading();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	protected void _PostEntry(String url, OkHttpParam param, final int action) {
		// With no network a toast is shown and no request is sent, so neither hook is called.
		NetManager netManager = new NetManager(getApplication().getBaseContext());

		if (!netManager.isOpenNetwork()) {
			showToast("请检查您的网络");
			return;
		}

		OkHttpTools.getOkHttp()._Post("https://www.server.example/api" + url, param, new OkHttpEntry() {
			@Override
			public void onResponse(Call call, final ResponseEntry result) {
				// Hooks are posted with this activity's runOnUiThread, so subclasses may touch
				// views in them.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed result without a message gets a default failure text, so
						// subclasses can show getMsg() directly.
						if (!result.isSuccess() && TextUtils.isEmpty(result.getMsg())) {
							result.setMsg("操作失败");
						}
						onNetSuccess(action, result);
					}
				});
			}

			@Override
			public void onFailure(final Call call, final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onNetFailure(call, e);
					}
				});

			}
		});
	}

//	==========自带隐藏键盘=======================================================================

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on to super, so hiding the
		// keyboard never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * on-screen rectangle.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			// Example: a field at (100, 200) sized 300 by 80 gives right 400 and bottom 280. A
			// touch at (450, 250) is outside, so the keyboard hides. The comparisons are strict,
			// so a touch exactly on an edge counts as outside.
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏输入法
	 * @param token 当前页面View的 getWindowToken()，用来告诉InputMethodManager是谁请求的
	 */
	protected void hideSoftInput(IBinder token) {
		// A null token, as from a view not attached to a window, skips the call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void clearSubscription() {
		// Null entries and entries already unsubscribed are skipped, so calling this more than
		// once is harmless.
		for (Subscription subscription : rxBusList) {
			if (subscription != null && !subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
		}
	}
}
