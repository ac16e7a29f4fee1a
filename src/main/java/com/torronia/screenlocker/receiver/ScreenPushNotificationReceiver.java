/*
 * Relays a new-push broadcast to subscribers in the same process by wrapping its
 * PushNotificationInfo extra in a NotificationHolder and posting it on the EventBus. Broadcasts
 * with another action, or without the extra, are dropped.
 */
package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.module.model.NotificationHolder;

import org.greenrobot.eventbus.EventBus;

public class ScreenPushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // App有新推送
        if(intent.getAction().equals("com.torronia.screenlocker.action.push.notification")) {
            PushNotificationInfo pushData = intent.getParcelableExtra("push_notification_data");
            if (pushData != null) {
                EventBus.getDefault().post(new NotificationHolder(pushData));
            }
        }
    }
}
