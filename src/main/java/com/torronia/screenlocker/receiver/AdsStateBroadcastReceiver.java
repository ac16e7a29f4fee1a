package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torronia.screenlocker.event.EventDispatcher;

/**
 * Registered by the home screen: a change of the VIP (ad-free) state is passed on as event 13,
 * on which the screens showing the VIP entry refresh it.
 */
public class AdsStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "action_vip_state_change")) {
            EventDispatcher.getInstance().dispatch(13);
        }
    }
}
