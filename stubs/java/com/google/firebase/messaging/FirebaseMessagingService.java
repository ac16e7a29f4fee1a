// Stand-in for the FCM FirebaseMessagingService, which no registry serves: a plain Service the app subclasses.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Subclasses handle messages here; a run passes new RemoteMessage(map) as the host would. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
