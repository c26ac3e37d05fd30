/*
 * Hosts the first-run guide: a ViewPager filled by WelcomeFragmentAdapter with 3 pages and tied to
 * a circle page indicator. Activities launched from here, including MainActivity from the last
 * guide page's button, fade in and out through the startActivity override.
 */
package com.bm.engine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bm.engine.adapter.WelcomeFragmentAdapter;
import com.bm.engine.view.PageIndicatorListener;
import com.bm.fenrobex.R;

/**
 * 此类使用的是带有圆圈指示器的滑动页面来作为欢迎页面
 */
public class WelcomePageActivity extends FragmentActivity {
	ViewPager welcome_circle_pager;
	PageIndicatorListener welcome_circle_page_indicator;
	private WelcomeFragmentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_ac_welcome_page);
		welcome_circle_pager = (ViewPager) findViewById(R.id.welcome_circle_pager);
		welcome_circle_page_indicator = (PageIndicatorListener) findViewById(R.id.welcome_circle_page_indicator);

		// The page count 3 matches the three positions WelcomeFragment supports, 0 to 2.
		mAdapter = new WelcomeFragmentAdapter(getSupportFragmentManager(), 3);

		welcome_circle_pager.setAdapter(mAdapter);
		// The indicator needs the pager after its adapter is set.
		welcome_circle_page_indicator.setViewPager(welcome_circle_pager);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
