/*
 * Turns Wi-Fi on or off through WifiManager and tells the listener about the outcome. A refused
 * request is reported at once through onWifiToggleFailed, while actual state changes arrive later
 * from the WIFI_STATE_CHANGED broadcast once startListening has registered the receiver.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

public class WifiToggle extends ToolboxFeature {

    private WifiStateReceiver receiver;
    private IntentFilter intentFilter;

    private WifiManager wm;

    public WifiToggle(Context c) {
        init(c);
    }

    public void init(Context context) {
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        receiver = new WifiStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }
    /**
     * The enabled flag keeps register and unregister calls paired, so the receiver is registered
     * at most once.
     */
    public void startListening(Context context) {
        if (!enabled) {
            context.registerReceiver(receiver, intentFilter);
            enabled = true;
        }
    }
    public void stopListening(Context context) {
        if (enabled) {
            context.unregisterReceiver(receiver);
            enabled = false;
        }
    }

    public boolean isWifiEnabled(){
        return wm.isWifiEnabled();
    }

    public void toggleWifi(Context c) {
        final boolean wifiState = wm.isWifiEnabled();

        // Requests the opposite of the current state; true means the request was accepted, not
        // that the radio has switched yet.
        boolean success = wm.setWifiEnabled(!wifiState);
        if (!success) {
            if (listener != null) {
                listener.onWifiToggleFailed();
            }
        }
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            // The intent's state extra is not read; the listener gets no argument and can query
            // isWifiEnabled for the new state.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                if (listener != null) {
                    listener.onWifiStateChanged();
                }
            }
        }
    }
}
