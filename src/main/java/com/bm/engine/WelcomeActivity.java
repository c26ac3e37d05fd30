/*
 * Second startup screen. If an advertisement image path is stored and the file exists, it shows
 * the image with a 3-step countdown and a skip control; otherwise it shows the default image and
 * routes after 1 s. Routing re-reads IS_FRIST each time: MainActivity when it is set, guide pages
 * when not. A Timer tick posts to a Handler so the countdown text changes on the main thread.
 */
package com.bm.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bm.engine.base.AppData;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.SharedTools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	ImageView iv_welcome, ivAdv;
	RelativeLayout rl_adv;
	/**
	 * Countdown value shown on each tick; the tick that shows 1 brings it to 0, which ends the
	 * countdown.
	 */
	int recLen = 3;
	TextView tvAdv;
	Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_ac_welcome);
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
		rl_adv = (RelativeLayout) findViewById(R.id.rl_adv);
		ivAdv = (ImageView) findViewById(R.id.ivAdv);
		tvAdv = (TextView) findViewById(R.id.tvAdv);
		tvAdv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the timer first stops later ticks from routing a second time.
				timer.cancel();
				isFirstOpen(WelcomeActivity.this);
			}
		});

		String picPath = LocatData.Init().getAdPath();
		// An empty path and a missing file take the same 1 s fallback.
		if (TextUtils.isEmpty(picPath)) {
			iv_welcome.setVisibility(View.VISIBLE);
			iv_welcome.postDelayed(new Runnable() {
				@Override
				public void run() {
					isFirstOpen(WelcomeActivity.this);
				}
			}, 1000);
		} else {
			File file = new File(picPath);
			if (!file.exists()) {
				iv_welcome.setVisibility(View.VISIBLE);
				iv_welcome.postDelayed(new Runnable() {
					@Override
					public void run() {
						isFirstOpen(WelcomeActivity.this);
					}
				}, 1000);
			} else {
				rl_adv.setVisibility(View.VISIBLE);
				ivAdv.setVisibility(View.VISIBLE);
				tvAdv.setVisibility(View.VISIBLE);
				XGlide.init(WelcomeActivity.this).display(ivAdv, picPath);
				// First tick after 1.5 s, then every second: it shows 3 at 1.5 s, 2 at 2.5 s and 1
				// at 3.5 s, and routing happens on that last tick.
				timer.schedule(task, 1500, 1000);
			}
		}
	}

	private void isFirstOpen(Context context) {
		SharedTools st = new SharedTools(WelcomeActivity.this, "");
		String isFirst = st.getString(AppData.IS_FRIST);
		if (!"".equals(isFirst) && isFirst != null) {
			goHome();
		} else {
			goGuide();
		}
	}

	private void goHome() {
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(WelcomeActivity.this, WelcomePageActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Created with the activity, so it runs on the main thread and may touch `tvAdv`; TimerTask
	 * runs on the Timer's own thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				tvAdv.setText(recLen + "");
				recLen--;
				if (recLen <= 0) {
					timer.cancel();
					isFirstOpen(WelcomeActivity.this);
				}
			}
		}
	};
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
}
