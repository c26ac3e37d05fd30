/*
 * Switches the fragments in one container from a RadioGroup, where the position of the checked
 * child is the fragment index. showTab runs a single transaction that shows or adds the chosen
 * fragment and hides every other added one, so tabs keep their state. A check on the last tab
 * while LocatData reports no login opens LoginActivity and sets the isLogin flag instead of
 * switching. Any switch that does go through is also passed to the optional extra listener with
 * its index.
 */
package com.bm.engine.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.engine.user.LoginActivity;
import com.fenrobex.base.utils.LocatData;

import java.util.List;

/**
 * 底部 RadioGroup 切换主页各 Tab 的 Fragment：第 i 个单选按钮显示第 i 个 Fragment（在 containerId 中
 * show/hide，已加入的保留状态）。最后一个 Tab（我的）需要登录：未登录时打开登录页、不切换，isLogin()
 * 为 true，直到界面重新选中当前 Tab。
 */
public class MainAdapter implements RadioGroup.OnCheckedChangeListener {

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup rgs;
	private int currentTab;
	private boolean isLogin;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public MainAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs, int startIndex) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.rgs = rgs;
		// Set before showTab, so currentTab keeps startIndex even when that index is out of range
		// and showTab returns early.
		this.currentTab = startIndex;
		// The button is checked before this adapter becomes the group's listener, so no
		// onCheckedChanged fires here; showTab below does the first display itself.
		if (rgs.getChildAt(startIndex) instanceof RadioButton) {
			((RadioButton) rgs.getChildAt(startIndex)).setChecked(true);
		}
		showTab(startIndex);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Finds the child whose id is checkedId. If no child matches, for example when the check
		// is cleared, nothing happens.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() != checkedId) {
				continue;
			}
			// With 4 fragments, index 3 is the tab that needs a login. The fragment shown and
			// currentTab stay as they were.
			if (i == fragments.size() - 1 && !LocatData.Init().isLogin()) {
				// 我的：先登录，回来时由界面重新选中当前 Tab
				isLogin = true;
				activity.startActivity(new Intent(activity, LoginActivity.class));
				return;
			}
			isLogin = false;
			showTab(i);
			if (onRgsExtraCheckedChangedListener != null) {
				onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
			}
			return;
		}
	}

	private void showTab(int index) {
		// A child index past the end of the fragment list changes nothing here, but the extra
		// listener is still told.
		if (index < 0 || index >= fragments.size()) {
			return;
		}
		// Uses one transaction for all show, add and hide steps, so only the chosen fragment is
		// visible after commit. A fragment is added to containerId only the first time it is
		// chosen.
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(containerId, fragment);
				}
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		currentTab = index;
	}

	/**
	 * 当前显示的 Tab 序号
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 是否因未登录而打开了登录页（选中的按钮还不是当前 Tab）
	 */
	public boolean isLogin() {
		return isLogin;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	/**
	 * index is the child position in the RadioGroup, which equals the fragment index.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
