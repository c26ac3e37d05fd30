/*
 * Wraps one Baidu LocationClient set up for GPS and bd09ll coordinates, and forwards each fix to
 * the caller's listener through an inner listener.
 */
package com.bm.engine.dylan.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：start() 后把定位结果交给 listener。scanSpan 为定位间隔（毫秒），小于 1000 时只定位一次，
 * 收到结果后即停止。
 */
public class BaiduLocationUtil {

	private final LocationClient locationClient;
	private final int scanSpan;

	public BaiduLocationUtil(Context context, int scanSpan, final BDLocationListener listener) {
		this.scanSpan = scanSpan;
		// Passing the application context keeps the client from holding the calling screen.
		locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The client is stopped before the caller's listener runs, so in single-shot mode
				// no further fixes follow this one.
				if (BaiduLocationUtil.this.scanSpan < 1000) {
					stop();
				}
				listener.onReceiveLocation(location);
			}
		});
	}

	public void start() {
		locationClient.start();
	}

	private void stop() {
		locationClient.stop();
	}
}
