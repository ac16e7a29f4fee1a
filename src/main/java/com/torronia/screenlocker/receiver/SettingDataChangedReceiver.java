package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torronia.screenlocker.event.EventDispatcher;

/**
 * Registered by the home screen: a wallpaper applied from the lock screen is passed on as event
 * 4, on which the "my wallpapers" list reloads.
 */
public class SettingDataChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "action_home_wallpaper_add")) {
            EventDispatcher.getInstance().dispatch(4);
        }
    }
}
