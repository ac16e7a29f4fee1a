package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torronia.screenlocker.service.ScreenLockerService;

/**
 * Registered by ScreenLockerService: turns screen and keypad broadcasts into the service's
 * locker types, which ScreenLockerService hands to UnlockManager (unless a call is in progress).
 * Screen off builds the cover (1), screen on / user present / closed system dialogs make it
 * active unless it was unlocked since (2), and a changed keypad tears it down for a rebuild (15).
 */
public class LockerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            sendLockerType(context, (byte) 1);
        } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)
                || TextUtils.equals(action, Intent.ACTION_USER_PRESENT)
                || TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            sendLockerType(context, (byte) 2);
        } else if (TextUtils.equals(action, "action_key_pad_change")) {
            sendLockerType(context, (byte) 15);
        }
    }

    private void sendLockerType(Context context, byte lockerType) {
        Intent service = new Intent(context, ScreenLockerService.class);
        service.putExtra("locker_type", lockerType);
        context.startService(service);
    }
}
