/*
 * Handles the broadcast sent when a push notification is tapped. If the intent carries a
 * PushNotificationInfo extra, a new PushNotifier processes the click and an analytics "open" event
 * tagged with the push's request id is logged. Broadcasts with another action, or without the
 * extra, are ignored.
 */
package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.push.PushNotifier;
import com.torronia.screenlocker.module.firebase.Analytics;

public class PushClickedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 通知栏点击
        if(intent.getAction().equals("com.torronia.screenlocker.action.notification.clicked")) {
            PushNotificationInfo pushData = intent.getParcelableExtra("push_notification_data");
            if (pushData != null) {
                PushNotifier push = new PushNotifier();
                push.onPushClicked(pushData);
                Analytics.getInstance().logEvent("PushMessages", "open","X2+" + pushData.getReqid());
            }
        }
    }
}
