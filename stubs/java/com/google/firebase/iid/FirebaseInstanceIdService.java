// Stand-in for FirebaseInstanceIdService, which no registry serves: a plain Service the app subclasses.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Subclasses read the new token here; a run calls it after FirebaseInstanceId.setToken. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
