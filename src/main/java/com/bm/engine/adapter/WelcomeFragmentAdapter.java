/*
 * Feeds a ViewPager a fixed number of pages. FragmentPagerAdapter calls getItem only when the
 * fragment for that position is not already in the FragmentManager, and getItem then builds a new
 * WelcomeFragment for the position.
 */
package com.bm.engine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bm.engine.WelcomeFragment;

/**
 * 引导页：count 页，每页一个 WelcomeFragment(位置)
 */
public class WelcomeFragmentAdapter extends FragmentPagerAdapter {

	private final int count;

	public WelcomeFragmentAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		return new WelcomeFragment(position);
	}

	@Override
	public int getCount() {
		return count;
	}
}
