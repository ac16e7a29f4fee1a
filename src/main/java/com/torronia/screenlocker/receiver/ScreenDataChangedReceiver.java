/*
 * Turns three app-internal broadcast actions into lock-screen updates. Second PIN pad and theme
 * changes are passed to UnlockManager.onScreenOff, each with its own byte code. A wallpaper badge
 * change is posted on the EventBus as a ByteIntCommand. A null intent or any other action does
 * nothing.
 */
package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;

import org.greenrobot.eventbus.EventBus;

public class ScreenDataChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), "action_second_pin_pad_change")) {
                UnlockManager.getInstance().onScreenOff((byte) 16);
            } else if (TextUtils.equals(intent.getAction(), "action_theme_change")) {
                UnlockManager.getInstance().onScreenOff((byte) 17);
            } else if (TextUtils.equals(intent.getAction(), "action_wallpaper_red_change")) {
                // GuardianService sends this action when its daily wallpaper check finds a new
                // server update date.
                EventBus.getDefault().post(new ByteIntCommand(0, (byte) 5));
            }
        }
    }
}
