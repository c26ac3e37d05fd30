// Stand-in for the Baidu location SDK's LocationClient: each start() reports one fix, on the main thread, taken from the system properties app.lat, app.lng and app.city (default: 39.915, 116.404, 北京市).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /** The fix is posted, so it arrives after the caller's own start-up code; a stop() before then drops it. */
    public void start() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("app.lat", "39.915")),
                        Double.parseDouble(System.getProperty("app.lng", "116.404")),
                        System.getProperty("app.city", "北京市"));
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
