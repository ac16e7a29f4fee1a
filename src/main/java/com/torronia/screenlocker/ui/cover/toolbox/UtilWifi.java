/*
 * Toggles Wi-Fi through WifiManager and reports state broadcasts and failed toggles to the
 * listener. The context passed at construction is kept for permission checks. startListening and
 * stopListening take their own context and register the WIFI_STATE_CHANGED receiver once, guarded
 * by the registered flag.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.torronia.screenlocker.utils.IntentUtils;

public class UtilWifi extends BaseShortcut {

    private Context context;
    private WifiManager wifiManager;
    private TestChange receiver;
    private IntentFilter filter;

    public UtilWifi(Context context) {
        initialize(context);
    }

    public void initialize(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        receiver = new TestChange();

        filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    }

    public void startListening(Context context) {
        if (!registered) {
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void stopListening(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Returns false unless the manager and the context exist and IntentUtils.hasPermission
     * confirms ACCESS_WIFI_STATE.
     */
    public boolean isWifiEnabled() {
        boolean flag = false;
        if (wifiManager != null && context != null
                && IntentUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            flag = wifiManager.isWifiEnabled();
        }
        return flag;
    }

    /**
     * Requests the opposite of the current state. A false return from setWifiEnabled is reported
     * as onWifiToggleFailed, while a success shows up later through the state broadcast.
     */
    public void toggleWifi(Context context) {
        boolean status = wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        if (!status) {
            // callback for status
            if (statusListener != null) {
                statusListener.onWifiToggleFailed();
            }
        }
    }

    /**
     * Passes no state with the callback, so the listener must read it itself, for example through
     * isWifiEnabled.
     */
    private class TestChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                if (statusListener != null) {
                    statusListener.onWifiStateChanged();
                }
            }
        }
    }
}
