// Stand-in for the Baidu location SDK's LocationClient, which no registry serves: never yields a fix, so the app falls back to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "BaiduLocationClient";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Marks the client started; no location is ever delivered to the listeners. */
    public void start() {
        started = true;
        Log.i(TAG, "start: no Baidu location service here, no fix will be delivered");
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** There is never a known location. */
    public BDLocation getLastKnownLocation() {
        return null;
    }
}
