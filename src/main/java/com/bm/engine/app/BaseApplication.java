/*
 * Keeps the list of live activities and sets up the HTTP library at startup. Lifecycle callbacks
 * add each activity when it is created and remove it when it is destroyed. Every read or write
 * takes the list's lock and first prunes finishing or destroyed entries. The finish methods
 * iterate over a copy, so removals made while activities finish do not disturb the loop.
 */
package com.bm.engine.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.bluemobi.dylan.http.Http;

import com.fenrobex.base.ApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用基类：持有唯一的 Activity 栈（AppManager 也读它），并在启动时初始化网络请求库。
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/**
	 * 打开着的 Activity，先打开的在前。已结束或已销毁的在每次读写时移出。
	 */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public BaseApplication() {
		// Set here, before any activity is constructed, so field initializers can read it.
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so every request built with Http uses this base
		// URL.
		Http.init(ApiService.BASE_URL);
		// Every activity joins the stack, also those whose base class does not call addActivity,
		// and leaves it when destroyed.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// addActivity skips duplicates, so an activity whose base class also calls
				// addActivity is listed once.
				addActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activityStack) {
					activityStack.remove(activity);
				}
			}
		});
	}

	/**
	 * 添加 Activity 到栈；已在栈中的不重复添加。
	 */
	public void addActivity(Activity activity) {
		synchronized (activityStack) {
			prune();
			if (!activityStack.contains(activity)) {
				activityStack.add(activity);
			}
		}
	}

	/**
	 * 返回该类最近打开且仍在运行的 Activity，没有时返回 null。
	 */
	public Activity getActivity(Class<?> cls) {
		synchronized (activityStack) {
			prune();
			// Walks from the end because later entries were opened more recently.
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				Activity activity = activityStack.get(i);
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
			return null;
		}
	}

	/**
	 * 结束该类的所有 Activity。
	 */
	public void finishActivity(Class<?> cls) {
		// finish only schedules destruction, so matching activities can remain listed until prune
		// or onActivityDestroyed removes them.
		for (Activity activity : snapshot()) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束栈中所有 Activity。
	 */
	public void finishAllActivity() {
		for (Activity activity : snapshot()) {
			activity.finish();
		}
		synchronized (activityStack) {
			// Cleared right away, so callers do not see finishing activities while their onDestroy
			// is still pending.
			activityStack.clear();
		}
	}

	private List<Activity> snapshot() {
		synchronized (activityStack) {
			prune();
			return new ArrayList<Activity>(activityStack);
		}
	}

	/**
	 * Removes entries through the iterator. Callers must already hold the list's lock.
	 */
	private void prune() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
	}
}
