/*
 * First screen of the app: it shows a splash layout for 3 seconds and then routes once. If the
 * stored IS_FRIST flag is non-empty it goes to WelcomeActivity; otherwise it goes to the guide
 * pages in WelcomePageActivity, whose start button sets that flag to "1".
 */
package com.bm.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bm.engine.base.AppData;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.SharedTools;

public class SplashActivity extends Activity {

	private static final long SPLASH_DELAY_MILLIS = 3000;
	String isFirst = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_splash);
		SharedTools st = new SharedTools(SplashActivity.this, "");
		// The flag is read once here, before the delay, so a change during the 3 s wait is not
		// seen.
		isFirst = st.getString(AppData.IS_FRIST);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both null and empty mean first launch and lead to the guide.
				if (!"".equals(isFirst) && isFirst != null) {
					goHome();
				} else {
					goGuide();
				}
			}
		}, SPLASH_DELAY_MILLIS);

	}
	private void goHome() {
			Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
			startActivity(intent);
			finish();
	}
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, WelcomePageActivity.class);
		startActivity(intent);
		finish();
	}
}
