/*
 * Receives Firebase Cloud Messaging messages and turns a non-empty data payload into a
 * PushNotificationInfo, which it hands to PushNotifier.handlePush. The payload map is converted to
 * JSON and back so each entry fills the matching property, while the "para" entry is parsed
 * separately as a list of PushParaInfo. Messages without data are only logged.
 */
package com.torronia.screenlocker.service;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.data.PushParaInfo;
import com.torronia.screenlocker.push.PushNotifier;
import com.torronia.screenlocker.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.logInfo("From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            handleMessageData(remoteMessage);
        }
    }

    private void handleMessageData(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        LogUtils.logInfo("Message data payload: " + data);
        if (data != null && data.size() > 0) {
            String para = data.get("para");
            Gson gson = new Gson();
            // Round-tripping through JSON maps each payload key onto the field of the same name;
            // Gson skips keys that have no matching field.
            PushNotificationInfo pushInfo = gson.fromJson(gson.toJson(data), PushNotificationInfo.class);
            if (pushInfo != null) {
                // "para" holds a JSON list parsed separately; a malformed value is skipped
                // here.
                if (!TextUtils.isEmpty(para)) {
                    try {
                        // The TypeToken keeps the generic list type so Gson builds PushParaInfo
                        // elements, not untyped maps.
                        List<PushParaInfo> infos = gson.fromJson(para, new TypeToken<List<PushParaInfo>>() {}.getType());
                        if (infos != null) {
                            pushInfo.setPushParaInfos(infos);
                        }
                    } catch (JsonParseException e) {
                        LogUtils.logInfo("Invalid para payload: " + e.getMessage());
                    }
                }

                PushNotifier push = new PushNotifier();
                push.handlePush(pushInfo);
            }
        }
    }
}
